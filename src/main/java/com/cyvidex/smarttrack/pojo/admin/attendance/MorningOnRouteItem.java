/*
 * Holds one route entry parsed by Gson: each @SerializedName links a private field to a snake_case
 * JSON key, and the getters and setters read and write those fields with no checks. toString
 * rebuilds a readable line using the same keys.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance;

import com.google.gson.annotations.SerializedName;

public class MorningOnRouteItem {
	/**
	 * Times stay as raw strings; nothing here parses or validates them, so null or malformed text
	 * passes through unchanged.
	 */
	@SerializedName("start_time")
	private String startTime;

	@SerializedName("trip_time")
	private String tripTime;

	/**
	 * Ints stay at 0 when the JSON omits the key, since Gson only assigns keys it finds.
	 */
	@SerializedName("total")
	private int total;

	/**
	 * Held as an int, so a non-numeric or decimal route_id in the payload makes Gson fail the
	 * parse instead of storing a value.
	 */
	@SerializedName("route_id")
	private int routeId;

	@SerializedName("route_name")
	private String routeName;

	@SerializedName("conductor_mobile")
	private String conductorMobile;

	@SerializedName("end_time")
	private String endTime;

	@SerializedName("type")
	private String type;

	/**
	 * No rule ties present to total here; a payload with present above total is stored as given.
	 */
	@SerializedName("present")
	private int present;

	@SerializedName("conductor")
	private String conductor;

	@SerializedName("status")
	private String status;

	public void setStartTime(String startTime){
		this.startTime = startTime;
	}

	public String getStartTime(){
		return startTime;
	}

	public void setTripTime(String tripTime){
		this.tripTime = tripTime;
	}

	public String getTripTime(){
		return tripTime;
	}

	public void setTotal(int total){
		this.total = total;
	}

	public int getTotal(){
		return total;
	}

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

	public void setConductorMobile(String conductorMobile){
		this.conductorMobile = conductorMobile;
	}

	public String getConductorMobile(){
		return conductorMobile;
	}

	public void setEndTime(String endTime){
		this.endTime = endTime;
	}

	public String getEndTime(){
		return endTime;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setPresent(int present){
		this.present = present;
	}

	public int getPresent(){
		return present;
	}

	public void setConductor(String conductor){
		this.conductor = conductor;
	}

	public String getConductor(){
		return conductor;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	/**
	 * Concatenation prints a null string as null and quotes ints too, so total 12 appears as total
	 * = '12'.
	 */
	@Override
 	public String toString(){
		return 
			"MorningOnRouteItem{" +
			"start_time = '" + startTime + '\'' + 
			",trip_time = '" + tripTime + '\'' + 
			",total = '" + total + '\'' + 
			",route_id = '" + routeId + '\'' + 
			",route_name = '" + routeName + '\'' + 
			",conductor_mobile = '" + conductorMobile + '\'' + 
			",end_time = '" + endTime + '\'' + 
			",type = '" + type + '\'' + 
			",present = '" + present + '\'' + 
			",conductor = '" + conductor + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
