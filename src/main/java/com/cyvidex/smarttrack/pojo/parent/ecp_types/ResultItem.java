package com.cyvidex.smarttrack.pojo.parent.ecp_types;

import com.google.gson.annotations.SerializedName;

/**
 * One extracurricular program type; toString gives the name shown in the spinner.
 */
public class ResultItem{

	/**
	 * The id is boxed, so a missing "id" stays null, and unboxing it to int throws
	 * NullPointerException.
	 */
	@SerializedName("id")
	private Integer id;

	@SerializedName("name")
	private String name;

	public void setId(Integer id){
		this.id = id;
	}

	public Integer getId(){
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
		return name;
		}
}
