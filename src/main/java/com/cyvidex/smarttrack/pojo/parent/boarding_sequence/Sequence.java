package com.cyvidex.smarttrack.pojo.parent.boarding_sequence;

import com.google.gson.annotations.SerializedName;

/**
 * One stop in a route's boarding sequence; toString gives the "no - name" text shown in the
 * spinner.
 */
public class Sequence{

	@SerializedName("no")
	private int no;

	@SerializedName("name")
	private String name;

	public void setNo(int no){
		this.no = no;
	}

	public int getNo(){
		return no;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	/**
	 * MaterialSpinner shows each item by its toString, so this returns the same "no - name" text
	 * as the student's current pick and drop points.
	 */
	@Override
 	public String toString(){
		// For no 3 and name "Main Gate" this gives "3 - Main Gate"; a missing name shows as "3 -
		// null".
		return no + " - " + name;
		}
}
