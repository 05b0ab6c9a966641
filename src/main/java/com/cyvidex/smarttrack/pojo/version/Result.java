/*
 * Response carrying the iOS and Android version strings plus an error string, each read by Gson
 * from its annotated key.
 */
package com.cyvidex.smarttrack.pojo.version;

import com.google.gson.annotations.SerializedName;

public class Result{

	/**
	 * Versions are kept as plain strings, and this class does no parsing or comparison. Any key
	 * missing from the JSON leaves its field null.
	 */
	@SerializedName("ios_version")
	private String iosVersion;

	@SerializedName("android_version")
	private String androidVersion;

	@SerializedName("error")
	private String error;

	public void setIosVersion(String iosVersion){
		this.iosVersion = iosVersion;
	}

	public String getIosVersion(){
		return iosVersion;
	}

	public void setAndroidVersion(String androidVersion){
		this.androidVersion = androidVersion;
	}

	public String getAndroidVersion(){
		return androidVersion;
	}

	public void setError(String error){
		this.error = error;
	}

	public String getError(){
		return error;
	}

	@Override
 	public String toString(){
		return 
			"Result{" + 
			"ios_version = '" + iosVersion + '\'' + 
			",android_version = '" + androidVersion + '\'' + 
			",error = '" + error + '\'' + 
			"}";
		}
}
