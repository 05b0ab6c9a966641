/*
 * Top of the admin profile payload as Gson reads it: name, image, status and partner id, plus
 * nested routes, leaves and attendance_status objects and a list of alerts. Routes, Leaves and
 * AttendanceStatus each carry Morning and AfterNoon counter sets, so one session's figures can sit
 * in three places. Any nested object missing from the JSON stays null, so reading a counter deep
 * in the tree needs a null check at each level.
 */
package com.cyvidex.smarttrack.pojo.admin.profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result{

	/**
	 * Null when the alerts key is missing; an empty JSON array gives an empty list.
	 */
	@SerializedName("alerts")
	private List<AlertsItem> alerts;

	/**
	 * The raw image string from the JSON, not resolved or checked in this class.
	 */
	@SerializedName("image")
	private String image;

	@SerializedName("routes")
	private Routes routes;

	/**
	 * An int, so a missing partner_id reads as 0.
	 */
	@SerializedName("partner_id")
	private int partnerId;

	@SerializedName("leaves")
	private Leaves leaves;

	@SerializedName("name")
	private String name;

	@SerializedName("attendance_status")
	private AttendanceStatus attendanceStatus;

	/**
	 * Kept as a raw string; nothing here checks it against a set of allowed values.
	 */
	@SerializedName("status")
	private String status;

	public void setAlerts(List<AlertsItem> alerts){
		this.alerts = alerts;
	}

	public List<AlertsItem> getAlerts(){
		return alerts;
	}

	public void setImage(String image){
		this.image = image;
	}

	public String getImage(){
		return image;
	}

	public void setRoutes(Routes routes){
		this.routes = routes;
	}

	public Routes getRoutes(){
		return routes;
	}

	public void setPartnerId(int partnerId){
		this.partnerId = partnerId;
	}

	public int getPartnerId(){
		return partnerId;
	}

	public void setLeaves(Leaves leaves){
		this.leaves = leaves;
	}

	public Leaves getLeaves(){
		return leaves;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setAttendanceStatus(AttendanceStatus attendanceStatus){
		this.attendanceStatus = attendanceStatus;
	}

	public AttendanceStatus getAttendanceStatus(){
		return attendanceStatus;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	/**
	 * Nested objects and the alerts list print through their own toString, so the output spans the
	 * whole tree.
	 */
	@Override
 	public String toString(){
		return 
			"Result{" + 
			"alerts = '" + alerts + '\'' + 
			",image = '" + image + '\'' + 
			",routes = '" + routes + '\'' + 
			",partner_id = '" + partnerId + '\'' + 
			",leaves = '" + leaves + '\'' + 
			",name = '" + name + '\'' + 
			",attendance_status = '" + attendanceStatus + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
