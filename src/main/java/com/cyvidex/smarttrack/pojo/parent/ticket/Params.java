/*
 * Carries the fields of a ticket request, which Gson writes under the snake_case key in each
 * annotation: a numeric ticket type, a partner id, and a subject and description as free text.
 */
package com.cyvidex.smarttrack.pojo.parent.ticket;

import com.google.gson.annotations.SerializedName;

public class Params {

	/**
	 * If left unset, this int is sent as 0 rather than left out, since by default Gson skips only
	 * null fields.
	 */
	@SerializedName("ticket_type")
	private int ticketType;

	@SerializedName("partner_id")
	private int partnerId;

	@SerializedName("subject")
	private String subject;

	@SerializedName("description")
	private String description;

	public void setTicketType(int ticketType){
		this.ticketType = ticketType;
	}

	public int getTicketType(){
		return ticketType;
	}

	public void setPartnerId(int partnerId){
		this.partnerId = partnerId;
	}

	public int getPartnerId(){
		return partnerId;
	}

	public void setSubject(String subject){
		this.subject = subject;
	}

	public String getSubject(){
		return subject;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getDescription(){
		return description;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"ticket_type = '" + ticketType + '\'' + 
			",partner_id = '" + partnerId + '\'' + 
			",subject = '" + subject + '\'' + 
			",description = '" + description + '\'' + 
			"}";
		}
}
