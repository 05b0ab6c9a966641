/*
 * Carries the one student id for the profile details call. It is a primitive int, so it is sent as
 * 0 if setStudentId is never called.
 */
package com.cyvidex.smarttrack.pojo.parent.profile;

import com.google.gson.annotations.SerializedName;

/**
 * Params for a student's profile details, keyed by "student_id".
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
