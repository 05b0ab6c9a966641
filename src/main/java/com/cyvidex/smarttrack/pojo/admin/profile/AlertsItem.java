/*
 * Gson fills one alert from the dashboard JSON: time, title and message as strings, and the routes
 * it went to as RoutesItem objects. ResponseAllRouteAlerts reuses this shape for the alerts of all
 * routes.
 */
package com.cyvidex.smarttrack.pojo.admin.profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One alert on the admin dashboard, with the routes it was sent to.
 */
public class AlertsItem{

	/**
	 * Kept as the raw string the server sends; nothing here parses it.
	 */
	@SerializedName("time")
	private String time;

	@SerializedName("title")
	private String title;

	@SerializedName("message")
	private String message;

	/**
	 * Null when the JSON has no routes key; an empty array gives an empty list.
	 */
	@SerializedName("routes")
	private List<RoutesItem> routes;

	public void setTime(String time){
		this.time = time;
	}

	public String getTime(){
		return time;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		return message;
	}

	public void setRoutes(List<RoutesItem> routes){
		this.routes = routes;
	}

	public List<RoutesItem> getRoutes(){
		return routes;
	}

	@Override
 	public String toString(){
		return 
			"AlertsItem{" + 
			"time = '" + time + '\'' + 
			",title = '" + title + '\'' + 
			",message = '" + message + '\'' + 
			",routes = '" + routes + '\'' + 
			"}";
		}
}
