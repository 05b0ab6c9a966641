/*
 * Holds a date and a route id, which Gson writes under the "date" and "route_id" JSON keys of a
 * route attendance query.
 */
package com.cyvidex.smarttrack.pojo.admin.route_attendance;

import com.google.gson.annotations.SerializedName;

public class Params{

	@SerializedName("date")
	private String date;

	/**
	 * As a primitive int, routeId is always serialized, and reads as 0 if it was never set.
	 */
	@SerializedName("route_id")
	private int routeId;

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setRouteId(int routeId){
		this.routeId = routeId;
	}

	public int getRouteId(){
		return routeId;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"date = '" + date + '\'' + 
			",route_id = '" + routeId + '\'' + 
			"}";
		}
}
