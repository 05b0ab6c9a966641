package com.cyvidex.smarttrack.pojo.students.drop_student;

import com.google.gson.annotations.SerializedName;

/**
 * Status and message of a write call. ResponseEndTrip and the other status replies reuse it.
 */
public class Result{

	/**
	 * Both fields are strings and stay null when their key is absent, so any status comparison
	 * must handle null.
	 */
	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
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
			"Result{" + 
			"status = '" + status + '\'' + 
			",message = '" + message + '\'' + 
			"}";
		}
}
