/*
 * Holds one afternoon entry of an absentee listing as Gson maps it from JSON, with each field
 * bound to the snake_case key named in its @SerializedName annotation. Result in this package
 * collects these in its afternoon list, next to MorningItem entries of the same shape.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance.absentees;

import com.google.gson.annotations.SerializedName;

public class AfternoonItem{

	/**
	 * When the JSON has no such key, Gson leaves an int field at 0, so a zero route or student id
	 * looks the same as a missing one.
	 */
	@SerializedName("route_id")
	private int routeId;

	@SerializedName("route_name")
	private String routeName;

	@SerializedName("student")
	private String student;

	/**
	 * Kept as the raw string from the JSON; nothing here parses or checks its format.
	 */
	@SerializedName("marked_time")
	private String markedTime;

	@SerializedName("mobile")
	private String mobile;

	@SerializedName("student_id")
	private int studentId;

	public void setRouteId(int routeId){
		this.routeId = routeId;
	}

	public int getRouteId(){
		return routeId;
	}

	public void setRouteName(String routeName){
		this.routeName = routeName;
	}

	public String getRouteName(){
		return routeName;
	}

	public void setStudent(String student){
		this.student = student;
	}

	public String getStudent(){
		return student;
	}

	public void setMarkedTime(String markedTime){
		this.markedTime = markedTime;
	}

	public String getMarkedTime(){
		return markedTime;
	}

	public void setMobile(String mobile){
		this.mobile = mobile;
	}

	public String getMobile(){
		return mobile;
	}

	public void setStudentId(int studentId){
		this.studentId = studentId;
	}

	public int getStudentId(){
		return studentId;
	}

	/**
	 * Uses the JSON key names, not the Java field names, and wraps each value in single quotes; a
	 * null string prints as null.
	 */
	@Override
 	public String toString(){
		return 
			"AfternoonItem{" + 
			"route_id = '" + routeId + '\'' + 
			",route_name = '" + routeName + '\'' + 
			",student = '" + student + '\'' + 
			",marked_time = '" + markedTime + '\'' + 
			",mobile = '" + mobile + '\'' + 
			",student_id = '" + studentId + '\'' + 
			"}";
		}
}
