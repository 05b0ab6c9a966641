/*
 * Gson writes the student id, date text, shift id and reason under their keys. The date is sent as
 * whatever string was set, with no parsing or format check here.
 */
package com.cyvidex.smarttrack.pojo.parent.absent;

import com.google.gson.annotations.SerializedName;

/**
 * Params for reporting a student absent on one date and shift.
 */
public class Params{

	/**
	 * studentId and shiftId are ints and are always written, as 0 if never set. Only the String
	 * fields, date and reason, are dropped when null.
	 */
	@SerializedName("student_id")
	private int studentId;

	@SerializedName("date")
	private String date;

	@SerializedName("shift_id")
	private int shiftId;

	@SerializedName("reason")
	private String reason;

	public void setStudentId(int studentId){
		this.studentId = studentId;
	}

	public int getStudentId(){
		return studentId;
	}

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setShiftId(int shiftId){
		this.shiftId = shiftId;
	}

	public int getShiftId(){
		return shiftId;
	}

	public void setReason(String reason){
		this.reason = reason;
	}

	public String getReason(){
		return reason;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"student_id = '" + studentId + '\'' + 
			",date = '" + date + '\'' + 
			",shift_id = '" + shiftId + '\'' + 
			",reason = '" + reason + '\'' + 
			"}";
		}
}
