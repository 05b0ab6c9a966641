/*
 * Gson fills name and mobile from the dashboard JSON. mobile is kept as text, so leading zeros and
 * a plus sign survive exactly as sent, and a missing key leaves it null.
 */
package com.cyvidex.smarttrack.pojo.parent.dashboard;

import com.google.gson.annotations.SerializedName;

/**
 * Contact of the student's school admin.
 */
public class AdminContact{

	@SerializedName("name")
	private String name;

	@SerializedName("mobile")
	private String mobile;

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setMobile(String mobile){
		this.mobile = mobile;
	}

	public String getMobile(){
		return mobile;
	}

	@Override
 	public String toString(){
		return 
			"AdminContact{" + 
			"name = '" + name + '\'' + 
			",mobile = '" + mobile + '\'' + 
			"}";
		}
}
