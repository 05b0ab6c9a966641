/*
 * Groups a Morning and an AfterNoon set of counters for attendance, under the JSON keys morning
 * and after_noon, and has the same shape as Leaves.
 */
package com.cyvidex.smarttrack.pojo.admin.profile;

import com.google.gson.annotations.SerializedName;

public class AttendanceStatus{

	@SerializedName("morning")
	private Morning morning;

	/**
	 * The key must be spelled after_noon; JSON that uses afternoon would leave this field null.
	 */
	@SerializedName("after_noon")
	private AfterNoon afterNoon;

	public void setMorning(Morning morning){
		this.morning = morning;
	}

	public Morning getMorning(){
		return morning;
	}

	public void setAfterNoon(AfterNoon afterNoon){
		this.afterNoon = afterNoon;
	}

	public AfterNoon getAfterNoon(){
		return afterNoon;
	}

	@Override
 	public String toString(){
		return 
			"AttendanceStatus{" +
			"morning = '" + morning + '\'' + 
			",after_noon = '" + afterNoon + '\'' + 
			"}";
		}
}
