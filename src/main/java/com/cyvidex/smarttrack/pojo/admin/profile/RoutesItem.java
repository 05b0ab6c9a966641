/*
 * Gson builds one of these for each entry in an alert's routes array, with the route's numeric id
 * and its name.
 */
package com.cyvidex.smarttrack.pojo.admin.profile;

import com.google.gson.annotations.SerializedName;

/**
 * A route an admin alert was sent to.
 */
public class RoutesItem{

	/**
	 * An int, so a missing id parses as 0.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("name")
	private String name;

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	@Override
 	public String toString(){
		return 
			"RoutesItem{" + 
			"id = '" + id + '\'' + 
			",name = '" + name + '\'' + 
			"}";
		}
}
