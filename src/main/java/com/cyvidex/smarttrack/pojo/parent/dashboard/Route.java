/*
 * Holds a route's state as the dashboard receives it: date, boarding point, arrival and ETA text,
 * reached and boarded markers, student status, type, and a numeric status. Gson fills each field
 * from its annotated key.
 */
package com.cyvidex.smarttrack.pojo.parent.dashboard;

import com.google.gson.annotations.SerializedName;

public class Route{

	@SerializedName("date")
	private String date;

	@SerializedName("boarding_point")
	private String boardingPoint;

	/**
	 * reachedBpAt, eta, reached and boarded are kept as raw strings; nothing here parses them or
	 * checks their format.
	 */
	@SerializedName("reached_bp_at")
	private String reachedBpAt;

	/**
	 * A missing route_id leaves 0, which cannot be told apart from a real route id of 0.
	 */
	@SerializedName("route_id")
	private int routeId;

	@SerializedName("eta")
	private String eta;

	@SerializedName("reached")
	private String reached;

	@SerializedName("student_status")
	private String studentStatus;

	@SerializedName("type")
	private String type;

	@SerializedName("boarded")
	private String boarded;

	/**
	 * status is an int, unlike the string studentStatus, so a missing key reads as 0.
	 */
	@SerializedName("status")
	private int status;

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

	public void setReachedBpAt(String reachedBpAt){
		this.reachedBpAt = reachedBpAt;
	}

	public String getReachedBpAt(){
		return reachedBpAt;
	}

	public void setRouteId(int routeId){
		this.routeId = routeId;
	}

	public int getRouteId(){
		return routeId;
	}

	public void setEta(String eta){
		this.eta = eta;
	}

	public String getEta(){
		return eta;
	}

	public void setReached(String reached){
		this.reached = reached;
	}

	public String getReached(){
		return reached;
	}

	public void setStudentStatus(String studentStatus){
		this.studentStatus = studentStatus;
	}

	public String getStudentStatus(){
		return studentStatus;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setBoarded(String boarded){
		this.boarded = boarded;
	}

	public String getBoarded(){
		return boarded;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public int getStatus(){
		return status;
	}

	/**
	 * Prints all ten fields in declaration order.
	 */
	@Override
 	public String toString(){
		return 
			"Route{" + 
			"date = '" + date + '\'' + 
			",boarding_point = '" + boardingPoint + '\'' + 
			",reached_bp_at = '" + reachedBpAt + '\'' + 
			",route_id = '" + routeId + '\'' + 
			",eta = '" + eta + '\'' + 
			",reached = '" + reached + '\'' + 
			",student_status = '" + studentStatus + '\'' + 
			",type = '" + type + '\'' + 
			",boarded = '" + boarded + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
