/*
 * Six integer counters for the morning session, read by Gson from the keys absent, present, today,
 * tomorrow, reached and on_route. AttendanceStatus, Leaves and the profile Routes all reuse it,
 * and each may fill only part of it, since absent keys stay at zero.
 */
package com.cyvidex.smarttrack.pojo.admin.profile;

import com.google.gson.annotations.SerializedName;

public class Morning{

	/**
	 * Gson leaves an int at 0 when its key is missing, so a zero may stand for a real count or for
	 * a missing key.
	 */
	@SerializedName("absent")
	private int absent;

	@SerializedName("present")
	private int present;

	@SerializedName("today")
	private int today;

	@SerializedName("tomorrow")
	private int tomorrow;

	@SerializedName("reached")
	private int reached;

	/**
	 * Bound to the key on_route; the Java field name drops the underscore.
	 */
	@SerializedName("on_route")
	private int onRoute;

	public void setAbsent(int absent){
		this.absent = absent;
	}

	public int getAbsent(){
		return absent;
	}

	public void setPresent(int present){
		this.present = present;
	}

	public int getPresent(){
		return present;
	}

	public void setToday(int today){
		this.today = today;
	}

	public int getToday(){
		return today;
	}

	public void setTomorrow(int tomorrow){
		this.tomorrow = tomorrow;
	}

	public int getTomorrow(){
		return tomorrow;
	}

	public void setReached(int reached){
		this.reached = reached;
	}

	public int getReached(){
		return reached;
	}

	public void setOnRoute(int onRoute){
		this.onRoute = onRoute;
	}

	public int getOnRoute(){
		return onRoute;
	}

	/**
	 * Prints on_route under its JSON key, with each count in single quotes.
	 */
	@Override
 	public String toString(){
		return 
			"Morning{" +
			"absent = '" + absent + '\'' + 
			",present = '" + present + '\'' + 
			",today = '" + today + '\'' + 
			",tomorrow = '" + tomorrow + '\'' + 
			",reached = '" + reached + '\'' + 
			",on_route = '" + onRoute + '\'' + 
			"}";
		}
}
