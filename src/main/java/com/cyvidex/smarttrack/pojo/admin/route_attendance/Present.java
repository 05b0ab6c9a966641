/*
 * Gson fills the present group's count and student list. Both come straight from the JSON, and the
 * list size and count are not compared or recomputed here.
 */
package com.cyvidex.smarttrack.pojo.admin.route_attendance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Students of one route who are present, with their count.
 */
public class Present{

	/**
	 * A missing "count" gives 0, and a missing "students" gives null. An empty JSON array gives an
	 * empty list, which is not the same as null.
	 */
	@SerializedName("count")
	private int count;

	@SerializedName("students")
	private List<StudentsItem> students;

	public void setCount(int count){
		this.count = count;
	}

	public int getCount(){
		return count;
	}

	public void setStudents(List<StudentsItem> students){
		this.students = students;
	}

	public List<StudentsItem> getStudents(){
		return students;
	}

	@Override
 	public String toString(){
		return 
			"Present{" + 
			"count = '" + count + '\'' + 
			",students = '" + students + '\'' + 
			"}";
		}
}
