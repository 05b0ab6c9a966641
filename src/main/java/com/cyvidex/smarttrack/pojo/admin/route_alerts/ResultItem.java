/*
 * Holds one alert row that Gson fills from the JSON result list by the key in each SerializedName.
 * The accessors only read and write the fields and do no checks, and sentTime stays text that is
 * never parsed here.
 */
package com.cyvidex.smarttrack.pojo.admin.route_alerts;

import com.google.gson.annotations.SerializedName;

/**
 * One alert sent to a route; sentTime is the server's date-time text.
 */
public class ResultItem{

	@SerializedName("name")
	private String name;

	@SerializedName("message")
	private String message;

	@SerializedName("sent_time")
	private String sentTime;

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		return message;
	}

	public void setSentTime(String sentTime){
		this.sentTime = sentTime;
	}

	public String getSentTime(){
		return sentTime;
	}

	/**
	 * Quotes every value and labels sentTime by its JSON key, so name "A", message "B" and a null
	 * sentTime print as ResultItem{name = 'A',message = 'B',sent_time = 'null'}.
	 */
	@Override
 	public String toString(){
		return 
			"ResultItem{" + 
			"name = '" + name + '\'' + 
			",message = '" + message + '\'' + 
			",sent_time = '" + sentTime + '\'' + 
			"}";
		}
}
