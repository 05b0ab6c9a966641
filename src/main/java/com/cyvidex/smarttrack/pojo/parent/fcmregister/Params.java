/*
 * Holds the three strings sent to register this device for push messages. Gson reads and writes
 * each one under the JSON key named in its annotation, and callers fill them through the setters.
 */
package com.cyvidex.smarttrack.pojo.parent.fcmregister;

import com.google.gson.annotations.SerializedName;

/**
 * Params for registering the device's push token.
 */
public class Params{

	@SerializedName("device_id")
	private String deviceId;

	@SerializedName("token")
	private String token;

	@SerializedName("device")
	private String device;

	public void setDeviceId(String deviceId){
		this.deviceId = deviceId;
	}

	public String getDeviceId(){
		return deviceId;
	}

	public void setToken(String token){
		this.token = token;
	}

	public String getToken(){
		return token;
	}

	public void setDevice(String device){
		this.device = device;
	}

	public String getDevice(){
		return device;
	}

	@Override
 	public String toString(){
		// Every value is printed inside single quotes, so a token that was never set shows as
		// token = 'null'.
		return 
			"Params{" + 
			"device_id = '" + deviceId + '\'' + 
			",token = '" + token + '\'' + 
			",device = '" + device + '\'' + 
			"}";
		}
}
