/*
 * Holds one attendance line as Gson reads it from JSON, with each field bound to the snake_case
 * key named in its SerializedName annotation. Instances arrive inside the attendanceLines list of
 * Result in this package, and the setters let the same object be filled by hand.
 */
package com.cyvidex.smarttrack.pojo.students.mark_bulk_absent;

import com.google.gson.annotations.SerializedName;

public class AttendanceLinesItem{

	/**
	 * Gson fills the int, boolean and String fields straight from JSON. A missing key leaves an
	 * int at 0, a boolean at false and a String at null, so a 0 here cannot be told apart from an
	 * absent value.
	 */
	@SerializedName("bp_sequence")
	private int bpSequence;

	@SerializedName("reason")
	private String reason;

	@SerializedName("student_name")
	private String studentName;

	@SerializedName("alert_before")
	private int alertBefore;

	@SerializedName("bp_location")
	private String bpLocation;

	@SerializedName("pickup_location")
	private String pickupLocation;

	@SerializedName("student_id")
	private int studentId;

	@SerializedName("drop_location")
	private String dropLocation;

	/**
	 * Read through isParentInformed rather than a get accessor, which follows the boolean getter
	 * convention.
	 */
	@SerializedName("parent_informed")
	private boolean parentInformed;

	@SerializedName("line_id")
	private int lineId;

	@SerializedName("student_mobile")
	private String studentMobile;

	@SerializedName("attendance_status")
	private String attendanceStatus;

	/**
	 * Setters and getters pass values in and out unchanged, with no range or null checks.
	 */
	public void setBpSequence(int bpSequence){
		this.bpSequence = bpSequence;
	}

	public int getBpSequence(){
		return bpSequence;
	}

	public void setReason(String reason){
		this.reason = reason;
	}

	public String getReason(){
		return reason;
	}

	public void setStudentName(String studentName){
		this.studentName = studentName;
	}

	public String getStudentName(){
		return studentName;
	}

	public void setAlertBefore(int alertBefore){
		this.alertBefore = alertBefore;
	}

	public int getAlertBefore(){
		return alertBefore;
	}

	public void setBpLocation(String bpLocation){
		this.bpLocation = bpLocation;
	}

	public String getBpLocation(){
		return bpLocation;
	}

	public void setPickupLocation(String pickupLocation){
		this.pickupLocation = pickupLocation;
	}

	public String getPickupLocation(){
		return pickupLocation;
	}

	public void setStudentId(int studentId){
		this.studentId = studentId;
	}

	public int getStudentId(){
		return studentId;
	}

	public void setDropLocation(String dropLocation){
		this.dropLocation = dropLocation;
	}

	public String getDropLocation(){
		return dropLocation;
	}

	public void setParentInformed(boolean parentInformed){
		this.parentInformed = parentInformed;
	}

	public boolean isParentInformed(){
		return parentInformed;
	}

	public void setLineId(int lineId){
		this.lineId = lineId;
	}

	public int getLineId(){
		return lineId;
	}

	public void setStudentMobile(String studentMobile){
		this.studentMobile = studentMobile;
	}

	public String getStudentMobile(){
		return studentMobile;
	}

	public void setAttendanceStatus(String attendanceStatus){
		this.attendanceStatus = attendanceStatus;
	}

	public String getAttendanceStatus(){
		return attendanceStatus;
	}

	/**
	 * Builds a debug string labelled with the JSON key names rather than the Java names. Every
	 * value is wrapped in single quotes, numbers and booleans included, so a null String prints as
	 * 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"AttendanceLinesItem{" + 
			"bp_sequence = '" + bpSequence + '\'' + 
			",reason = '" + reason + '\'' + 
			",student_name = '" + studentName + '\'' + 
			",alert_before = '" + alertBefore + '\'' + 
			",bp_location = '" + bpLocation + '\'' + 
			",pickup_location = '" + pickupLocation + '\'' + 
			",student_id = '" + studentId + '\'' + 
			",drop_location = '" + dropLocation + '\'' + 
			",parent_informed = '" + parentInformed + '\'' + 
			",line_id = '" + lineId + '\'' + 
			",student_mobile = '" + studentMobile + '\'' + 
			",attendance_status = '" + attendanceStatus + '\'' + 
			"}";
		}
}
