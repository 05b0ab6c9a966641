/*
 * Holds a date with raw pick and drop time strings, and turns them into local forms through
 * TimeUtils.
 */
package com.cyvidex.smarttrack.pojo.parent.dashboard;

import com.cyvidex.smarttrack.utils.DateTime;
import com.cyvidex.smarttrack.utils.TimeUtils;
import com.google.gson.annotations.SerializedName;

public class Attendance{

	@SerializedName("date")
	private String date;

	@SerializedName("pick_time")
	private String pickTime;

	@SerializedName("drop_time")
	private String dropTime;

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setPickTime(String pickTime){
		this.pickTime = pickTime;
	}

	public String getPickTime(){
		return pickTime;
	}

	public void setDropTime(String dropTime){
		this.dropTime = dropTime;
	}

	public String getDropTime(){
		return dropTime;
	}

	/**
	 * Returns "" for a null date, so no null ever reaches the formatter.
	 */
	public String getLocalDate(){
		return date == null ? "" : TimeUtils.getFormattedDateLocal(date);
	}

	/**
	 * Joins date and time with one space: date "d" and pickTime "t" give "d t". A null in either
	 * value becomes the text "null" through string concatenation.
	 */
	public DateTime getLocalPickDateTime(){
		return TimeUtils.getFormattedDateTimeLocal(date + " " + pickTime);
	}

	/**
	 * Built the same way as the pick value, but with dropTime.
	 */
	public DateTime getLocalDropDateTime(){
		return TimeUtils.getFormattedDateTimeLocal(date + " " + dropTime);
	}

	@Override
 	public String toString(){
		return 
			"Attendance{" + 
			"date = '" + date + '\'' + 
			",pick_time = '" + pickTime + '\'' + 
			",drop_time = '" + dropTime + '\'' + 
			"}";
		}
}
