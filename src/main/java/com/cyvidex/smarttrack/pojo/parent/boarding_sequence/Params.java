/*
 * Sends only the student id under "student_id". Because it is an int, it goes out as 0 when never
 * set.
 */
package com.cyvidex.smarttrack.pojo.parent.boarding_sequence;

import com.google.gson.annotations.SerializedName;

/**
 * Params for a student's boarding points.
 */
public class Params{

	@SerializedName("student_id")
	private int studentId;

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
			"student_id = '" + studentId + '\'' + 
			"}";
		}
}
