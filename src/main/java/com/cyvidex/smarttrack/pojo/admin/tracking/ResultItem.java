/*
 * Gson fills one vehicle entry of the tracking list from the keys in each SerializedName. Route id
 * and name identify the entry, latitude and longitude place it, and present and total are counts
 * sent by the server. Nothing here checks that present is at most total.
 */
package com.cyvidex.smarttrack.pojo.admin.tracking;

import com.google.gson.annotations.SerializedName;

/**
 * Location and attendance count of one route's vehicle.
 */
public class ResultItem{

	@SerializedName("route_id")
	private int routeId;

	@SerializedName("route_name")
	private String routeName;

	/**
	 * The coordinates are primitive doubles, so a missing key gives 0.0 rather than null, and that
	 * reads like a real point at 0, 0.
	 */
	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	/**
	 * Both counts are ints, so present / total in Java truncates: 12 / 30 is 0. Multiply first, as
	 * in 12 * 100 / 30, which gives 40, or cast to double, and guard against a total of 0.
	 */
	@SerializedName("present")
	private int present;

	@SerializedName("total")
	private int total;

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

	public void setLatitude(double latitude){
		this.latitude = latitude;
	}

	public double getLatitude(){
		return latitude;
	}

	public void setLongitude(double longitude){
		this.longitude = longitude;
	}

	public double getLongitude(){
		return longitude;
	}

	public void setPresent(int present){
		this.present = present;
	}

	public int getPresent(){
		return present;
	}

	public void setTotal(int total){
		this.total = total;
	}

	public int getTotal(){
		return total;
	}

	/**
	 * Quotes every value. Route 3 named "East" at 12.5, 77.6 with 12 of 30 present prints as
	 * ResultItem{route_id = '3',route_name = 'East',latitude = '12.5',longitude = '77.6',present =
	 * '12',total = '30'}.
	 */
	@Override
 	public String toString(){
		return 
			"ResultItem{" + 
			"route_id = '" + routeId + '\'' + 
			",route_name = '" + routeName + '\'' + 
			",latitude = '" + latitude + '\'' + 
			",longitude = '" + longitude + '\'' + 
			",present = '" + present + '\'' + 
			",total = '" + total + '\'' + 
			"}";
		}
}
