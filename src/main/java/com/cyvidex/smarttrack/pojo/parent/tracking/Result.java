/*
 * Holds the vehicle location reply as Gson reads it: a status string and a latitude and longitude
 * pair stored as doubles.
 */
package com.cyvidex.smarttrack.pojo.parent.tracking;

import com.google.gson.annotations.SerializedName;

/**
 * Vehicle location reply; a status other than success means no location.
 */
public class Result{

	@SerializedName("status")
	private String status;

	/**
	 * Primitive doubles default to 0.0, so a reply without coordinates reads as 0.0, 0.0 and is
	 * told apart only by status.
	 */
	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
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

	@Override
 	public String toString(){
		return 
			"Result{" + 
			"status = '" + status + '\'' + 
			",latitude = '" + latitude + '\'' + 
			",longitude = '" + longitude + '\'' + 
			"}";
		}
}
