/*
 * One leave record as Gson maps it from JSON, and the element type of both lists in Result. Its
 * fields and keys match AfternoonItem and MorningItem in this package. All five values are
 * strings, stored as received, without parsing or checks.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied;

import com.google.gson.annotations.SerializedName;

public class StudentItem {

	@SerializedName("date")
	private String date;

	@SerializedName("route")
	private String route;

	@SerializedName("student")
	private String student;

	/**
	 * Kept apart from date, and neither string is converted into a date type here.
	 */
	@SerializedName("applied_on")
	private String appliedOn;

	/**
	 * A missing mobile key leaves this null rather than empty.
	 */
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
	 * Lists each JSON key with its value in single quotes; null fields print as null.
	 */
	@Override
 	public String toString(){
		return 
				"AfternoonItem{" +
						"date = '" + date + '\'' +
						",route = '" + route + '\'' +
						",student = '" + student + '\'' +
						",applied_on = '" + appliedOn + '\'' +
						",mobile = '" + mobile + '\'' +
						"}";
	}
}
