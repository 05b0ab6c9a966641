/*
 * Same structure as AttendanceStatus: a Morning and an AfterNoon set of counters, read from the
 * leaves object of the profile Result.
 */
package com.cyvidex.smarttrack.pojo.admin.profile;

import com.google.gson.annotations.SerializedName;

public class Leaves{

	@SerializedName("morning")
	private Morning morning;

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

	/**
	 * Nested objects print through their own toString, and a missing session prints as null.
	 */
	@Override
 	public String toString(){
		return 
			"Leaves{" +
			"morning = '" + morning + '\'' + 
			",after_noon = '" + afterNoon + '\'' + 
			"}";
		}
}
