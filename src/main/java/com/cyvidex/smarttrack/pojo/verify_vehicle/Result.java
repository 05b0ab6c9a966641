/*
 * Response for the vehicle check, mapping license_plate, message, vehicle_id and status from JSON
 * through Gson's annotated keys.
 */
package com.cyvidex.smarttrack.pojo.verify_vehicle;

import com.google.gson.annotations.SerializedName;

public class Result{

	@SerializedName("license_plate")
	private String licensePlate;

	@SerializedName("message")
	private String message;

	/**
	 * Stays 0 when the key is missing, so callers cannot tell a 0 apart from an absent id.
	 */
	@SerializedName("vehicle_id")
	private int vehicleId;

	@SerializedName("status")
	private String status;

	public void setLicensePlate(String licensePlate){
		this.licensePlate = licensePlate;
	}

	public String getLicensePlate(){
		return licensePlate;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		return message;
	}

	public void setVehicleId(int vehicleId){
		this.vehicleId = vehicleId;
	}

	public int getVehicleId(){
		return vehicleId;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	/**
	 * Quotes every value, the int id included, and prints null Strings as 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"Result{" + 
			"license_plate = '" + licensePlate + '\'' + 
			",message = '" + message + '\'' + 
			",vehicle_id = '" + vehicleId + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
