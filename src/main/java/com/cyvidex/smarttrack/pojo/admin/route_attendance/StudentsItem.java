/*
 * Gson fills studentId from "student_id" and the student's name text from "student". A missing id
 * stays 0, and a missing name stays null.
 */
package com.cyvidex.smarttrack.pojo.admin.route_attendance;

import com.google.gson.annotations.SerializedName;

/**
 * One student in a route attendance group.
 */
public class StudentsItem{

	@SerializedName("student_id")
	private int studentId;

	@SerializedName("student")
	private String student;

	public void setStudentId(int studentId){
		this.studentId = studentId;
	}

	public int getStudentId(){
		return studentId;
	}

	public void setStudent(String student){
		this.student = student;
	}

	public String getStudent(){
		return student;
	}

	/**
	 * Uses the JSON key names as labels. Id 7 and name "Ravi" give StudentsItem{student_id =
	 * '7',student = 'Ravi'}.
	 */
	@Override
 	public String toString(){
		return 
			"StudentsItem{" + 
			"student_id = '" + studentId + '\'' + 
			",student = '" + student + '\'' + 
			"}";
		}
}
