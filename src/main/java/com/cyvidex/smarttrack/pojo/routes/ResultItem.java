/*
 * Holds one route as Gson reads it from the route list: a numeric id and a display name. Unlike
 * the shift and ticket type items, its toString prints both fields.
 */
package com.cyvidex.smarttrack.pojo.routes;

import com.google.gson.annotations.SerializedName;

/**
 * One route in the monitor's route list.
 */
public class ResultItem{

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
			"ResultItem{" + 
			"id = '" + id + '\'' + 
			",name = '" + name + '\'' + 
			"}";
		}
}
