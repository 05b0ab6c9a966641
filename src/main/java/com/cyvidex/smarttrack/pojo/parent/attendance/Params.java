/*
 * Gson writes the date text and the student id. The date string is passed on unchanged, so the
 * caller must build it in the required pattern, including leading zeros such as 05 for
 * single-digit days and months.
 */
package com.cyvidex.smarttrack.pojo.parent.attendance;

import com.google.gson.annotations.SerializedName;

/**
 * Params for a student's attendance on one date (yyyy-MM-dd).
 */
public class Params{

	@SerializedName("date")
	private String date;

	@SerializedName("student_id")
	private int studentId;

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setStudentId(int studentId){
		this.studentId = studentId;
	}

	public int getStudentId(){
		return studentId;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"date = '" + date + '\'' + 
			",student_id = '" + studentId + '\'' + 
			"}";
		}
}
