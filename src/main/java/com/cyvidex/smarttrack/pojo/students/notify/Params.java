/*
 * Carries the attendance id of the trip and the message text, which Gson writes under
 * "attendance_id" and "message".
 */
package com.cyvidex.smarttrack.pojo.students.notify;

import com.google.gson.annotations.SerializedName;

/**
 * Params for a message to the parents of one trip (attendance).
 */
public class Params{

	/**
	 * This is a primitive int, so if setAttendanceId is never called the message is sent with
	 * attendance id 0.
	 */
	@SerializedName("attendance_id")
	private int attendanceId;

	@SerializedName("message")
	private String message;

	public void setAttendanceId(int attendanceId){
		this.attendanceId = attendanceId;
	}

	public int getAttendanceId(){
		return attendanceId;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		return message;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"attendance_id = '" + attendanceId + '\'' + 
			",message = '" + message + '\'' + 
			"}";
		}
}
