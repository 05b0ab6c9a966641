/*
 * Top-level absentee payload that Gson builds from an object with afternoon and morning arrays,
 * turning each element into an AfternoonItem or a MorningItem.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance.absentees;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result{

	/**
	 * Stays null, not empty, when the key is absent, so it needs a null check before iteration.
	 */
	@SerializedName("afternoon")
	private List<AfternoonItem> afternoon;

	@SerializedName("morning")
	private List<MorningItem> morning;

	public void setAfternoon(List<AfternoonItem> afternoon){
		this.afternoon = afternoon;
	}

	public List<AfternoonItem> getAfternoon(){
		return afternoon;
	}

	public void setMorning(List<MorningItem> morning){
		this.morning = morning;
	}

	public List<MorningItem> getMorning(){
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
