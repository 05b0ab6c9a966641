package com.cyvidex.smarttrack.pojo.parent.tracking;

import com.google.gson.annotations.SerializedName;

/**
 * Params for the vehicle location of a student's bus.
 */
public class Params{

	/**
	 * An unset student id is sent as 0, since an int has no null value.
	 */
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
