/*
 * Holds the parameters of a request as Gson-mapped fields, each written under the snake_case key
 * in its @SerializedName, so changing an annotation changes the JSON key. The setters and getters
 * only store and return values, and any int left unset is sent as 0.
 */
package com.cyvidex.smarttrack.pojo.parent.ecp_request;

import com.google.gson.annotations.SerializedName;

public class Params {

	@SerializedName("student_id")
	private int studentId;

	/**
	 * Dates are kept as plain strings, so their format is whatever the caller supplies; nothing
	 * here parses or checks it.
	 */
	@SerializedName("date_to")
	private String dateTo;

	@SerializedName("ecp_type_id")
	private int ecpTypeId;

	@SerializedName("day_id")
	private int dayId;

	@SerializedName("date_from")
	private String dateFrom;

	public void setStudentId(int studentId){
		this.studentId = studentId;
	}

	public int getStudentId(){
		return studentId;
	}

	public void setDateTo(String dateTo){
		this.dateTo = dateTo;
	}

	public String getDateTo(){
		return dateTo;
	}

	public void setEcpTypeId(int ecpTypeId){
		this.ecpTypeId = ecpTypeId;
	}

	public int getEcpTypeId(){
		return ecpTypeId;
	}

	public void setDayId(int dayId){
		this.dayId = dayId;
	}

	public int getDayId(){
		return dayId;
	}

	public void setDateFrom(String dateFrom){
		this.dateFrom = dateFrom;
	}

	public String getDateFrom(){
		return dateFrom;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"student_id = '" + studentId + '\'' + 
			",date_to = '" + dateTo + '\'' + 
			",ecp_type_id = '" + ecpTypeId + '\'' + 
			",day_id = '" + dayId + '\'' + 
			",date_from = '" + dateFrom + '\'' + 
			"}";
		}
}
