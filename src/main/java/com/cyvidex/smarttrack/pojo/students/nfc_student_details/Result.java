/*
 * Response for a student lookup, pairing the student's name, id, mobile and attendance line with a
 * message and a status string. Gson maps each of these from its annotated key.
 */
package com.cyvidex.smarttrack.pojo.students.nfc_student_details;

import com.google.gson.annotations.SerializedName;

public class Result{

	@SerializedName("student_name")
	private String studentName;

	/**
	 * Held as a single int, not a list. Like student_id, it stays 0 when the key is missing, so a
	 * 0 cannot be told apart from an absent value.
	 */
	@SerializedName("attendance_line")
	private int attendanceLine;

	@SerializedName("mobile")
	private String mobile;

	@SerializedName("student_id")
	private int studentId;

	/**
	 * Both message and status are free strings, and nothing here checks or restricts their values.
	 */
	@SerializedName("message")
	private String message;

	@SerializedName("status")
	private String status;

	public void setStudentName(String studentName){
		this.studentName = studentName;
	}

	public String getStudentName(){
		return studentName;
	}

	public void setAttendanceLine(int attendanceLine){
		this.attendanceLine = attendanceLine;
	}

	public int getAttendanceLine(){
		return attendanceLine;
	}

	public void setMobile(String mobile){
		this.mobile = mobile;
	}

	public String getMobile(){
		return mobile;
	}

	public void setStudentId(int studentId){
		this.studentId = studentId;
	}

	public int getStudentId(){
		return studentId;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		return message;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	@Override
 	public String toString(){
		return 
			"Result{" + 
			"student_name = '" + studentName + '\'' + 
			",attendance_line = '" + attendanceLine + '\'' + 
			",mobile = '" + mobile + '\'' + 
			",student_id = '" + studentId + '\'' + 
			",message = '" + message + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
