/*
 * Leave payload that Gson builds from an object with afternoon and morning arrays; both lists hold
 * StudentItem, so a single element type serves either session.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result{

	/**
	 * Null when the key is absent from the JSON; an empty array gives an empty list.
	 */
	@SerializedName("afternoon")
	private List<StudentItem> afternoon;

	@SerializedName("morning")
	private List<StudentItem> morning;

	public void setAfternoon(List<StudentItem> afternoon){
		this.afternoon = afternoon;
	}

	public List<StudentItem> getAfternoon(){
		return afternoon;
	}

	public void setMorning(List<StudentItem> morning){
		this.morning = morning;
	}

	public List<StudentItem> getMorning(){
		return morning;
	}

	@Override
 	public String toString(){
		return 
			"Result{" + 
			"afternoon = '" + afternoon + '\'' + 
			",morning = '" + morning + '\'' + 
			"}";
		}
}
