package com.cyvidex.smarttrack.pojo.admin.routes;

import com.google.gson.annotations.SerializedName;

/**
 * One route in the all-routes list; toString gives the route name shown in the spinner.
 */
public class ResultItem{

	@SerializedName("route_id")
	private int routeId;

	@SerializedName("route_name")
	private String routeName;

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

	/**
	 * MaterialSpinner shows each item by its toString, so this returns the route name alone.
	 */
	@Override
 	public String toString(){
		// This returns null when "route_name" was missing, and routeId never appears in the shown
		// text.
		return routeName;
		}
}
