/*
 * Holds one attendance record from a JSON response: a date, boarding point, route id, shift, pick
 * and drop times, and a status. Gson fills each field from the key named in its annotation.
 */
package com.cyvidex.smarttrack.pojo.parent.attendance;

import com.google.gson.annotations.SerializedName;

public class ResultItem{

	@SerializedName("date")
	private String date;

	@SerializedName("boarding_point")
	private String boardingPoint;

	/**
	 * routeId is the only numeric field, so a missing route_id leaves it at 0 while every other
	 * field stays null.
	 */
	@SerializedName("route_id")
	private int routeId;

	/**
	 * Pick and drop times stay raw strings; nothing here parses or validates them, so callers must
	 * handle their format and a null value.
	 */
	@SerializedName("pick_time")
	private String pickTime;

	@SerializedName("shift")
	private String shift;

	@SerializedName("drop_time")
	private String dropTime;

	/**
	 * status is text here, unlike the int status in the dashboard Route class.
	 */
	@SerializedName("status")
	private String status;

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setBoardingPoint(String boardingPoint){
		this.boardingPoint = boardingPoint;
	}

	public String getBoardingPoint(){
		return boardingPoint;
	}

	public void setRouteId(int routeId){
		this.routeId = routeId;
	}

	public int getRouteId(){
		return routeId;
	}

	public void setPickTime(String pickTime){
		this.pickTime = pickTime;
	}

	public String getPickTime(){
		return pickTime;
	}

	public void setShift(String shift){
		this.shift = shift;
	}

	public String getShift(){
		return shift;
	}

	public void setDropTime(String dropTime){
		this.dropTime = dropTime;
	}

	public String getDropTime(){
		return dropTime;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	@Override
 	public String toString(){
		return 
			"ResultItem{" + 
			"date = '" + date + '\'' + 
			",boarding_point = '" + boardingPoint + '\'' + 
			",route_id = '" + routeId + '\'' + 
			",pick_time = '" + pickTime + '\'' + 
			",shift = '" + shift + '\'' + 
			",drop_time = '" + dropTime + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
