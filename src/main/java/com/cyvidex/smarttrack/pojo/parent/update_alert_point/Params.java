/*
 * Carries three integers for a request, pick_alert, drop_alert and student_id, each written by
 * Gson under its annotated key.
 */
package com.cyvidex.smarttrack.pojo.parent.update_alert_point;

import com.google.gson.annotations.SerializedName;

public class Params {

	/**
	 * No range check is made here, and a value that is never set is sent as 0.
	 */
	@SerializedName("pick_alert")
	private int pickAlert;

	@SerializedName("drop_alert")
	private int dropAlert;

	@SerializedName("student_id")
	private int studentId;

	public void setPickAlert(int pickAlert){
		this.pickAlert = pickAlert;
	}

	public int getPickAlert(){
		return pickAlert;
	}

	public void setDropAlert(int dropAlert){
		this.dropAlert = dropAlert;
	}

	public int getDropAlert(){
		return dropAlert;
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
			"pick_alert = '" + pickAlert + '\'' + 
			",drop_alert = '" + dropAlert + '\'' + 
			",student_id = '" + studentId + '\'' + 
			"}";
		}
}
