/*
 * Holds the pending, absent and present groups of a route attendance response, each filled by Gson
 * from the JSON key named in its annotation.
 */
package com.cyvidex.smarttrack.pojo.admin.route_attendance;

import com.google.gson.annotations.SerializedName;

public class Result{

	/**
	 * Each of the three groups stays null when its key is missing from the JSON, so callers must
	 * check before reading into it.
	 */
	@SerializedName("pending")
	private Pending pending;

	@SerializedName("absent")
	private Absent absent;

	@SerializedName("present")
	private Present present;

	public void setPending(Pending pending){
		this.pending = pending;
	}

	public Pending getPending(){
		return pending;
	}

	public void setAbsent(Absent absent){
		this.absent = absent;
	}

	public Absent getAbsent(){
		return absent;
	}

	public void setPresent(Present present){
		this.present = present;
	}

	public Present getPresent(){
		return present;
	}

	@Override
 	public String toString(){
		return 
			"Result{" + 
			"pending = '" + pending + '\'' + 
			",absent = '" + absent + '\'' + 
			",present = '" + present + '\'' + 
			"}";
		}
}
