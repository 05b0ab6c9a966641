package com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied;

import com.google.gson.annotations.SerializedName;

/**
 * Params for the leaves applied for one date (yyyy-MM-dd).
 */
public class Params{

	/**
	 * Sent as given; nothing here checks the yyyy-MM-dd form.
	 */
	@SerializedName("date")
	private String date;

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"date = '" + date + '\'' + 
			"}";
		}
}
