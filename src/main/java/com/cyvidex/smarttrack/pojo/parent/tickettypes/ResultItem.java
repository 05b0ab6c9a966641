package com.cyvidex.smarttrack.pojo.parent.tickettypes;

import com.google.gson.annotations.SerializedName;

/**
 * One support ticket type; toString gives the name shown in the spinner.
 */
public class ResultItem{

	/**
	 * A missing id is read as 0, not null.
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

	/**
	 * MaterialSpinner shows each item by its toString, so this returns the name alone.
	 */
	@Override
 	public String toString(){
		// A missing name makes this return null rather than text.
		return name;
		}
}
