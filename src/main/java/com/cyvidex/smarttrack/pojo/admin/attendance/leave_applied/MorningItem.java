/*
 * One morning leave record as Gson maps it from JSON: the leave date, route, student, time of
 * application and mobile number, all as strings. It matches AfternoonItem and StudentItem in this
 * package field for field and key for key.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied;

import com.google.gson.annotations.SerializedName;

public class MorningItem{

	/**
	 * Any key missing from the JSON leaves its string field null.
	 */
	@SerializedName("date")
	private String date;

	@SerializedName("route")
	private String route;

	@SerializedName("student")
	private String student;

	/**
	 * Stored separately from date and never related to it in this class.
	 */
	@SerializedName("applied_on")
	private String appliedOn;

	@SerializedName("mobile")
	private String mobile;

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setRoute(String route){
		this.route = route;
	}

	public String getRoute(){
		return route;
	}

	public void setStudent(String student){
		this.student = student;
	}

	public String getStudent(){
		return student;
	}

	public void setAppliedOn(String appliedOn){
		this.appliedOn = appliedOn;
	}

	public String getAppliedOn(){
		return appliedOn;
	}

	public void setMobile(String mobile){
		this.mobile = mobile;
	}

	public String getMobile(){
		return mobile;
	}

	/**
	 * Uses the JSON key names as labels, each value quoted; nulls print as null.
	 */
	@Override
 	public String toString(){
		return 
			"MorningItem{" + 
			"date = '" + date + '\'' + 
			",route = '" + route + '\'' + 
			",student = '" + student + '\'' + 
			",applied_on = '" + appliedOn + '\'' + 
			",mobile = '" + mobile + '\'' + 
			"}";
		}
}
