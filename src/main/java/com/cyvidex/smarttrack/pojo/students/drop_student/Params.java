/*
 * Carries one drop confirmation: the line id it applies to, a time string, a free-text message and
 * the confirm text. Gson writes each of them under its annotated key.
 */
package com.cyvidex.smarttrack.pojo.students.drop_student;

import com.google.gson.annotations.SerializedName;

/**
 * Params for confirming a student's drop; dropConfirm is the text "Yes" or "No", not a boolean.
 */
public class Params{

	/**
	 * This is a primitive int, so a line id that is never set is sent as 0.
	 */
	@SerializedName("line_id")
	private int lineId;

	/**
	 * The caller chooses the format of this time string; this class does not check or convert it.
	 */
	@SerializedName("time")
	private String time;

	@SerializedName("message")
	private String message;

	@SerializedName("drop_confirm")
	private String dropConfirm;

	public void setLineId(int lineId){
		this.lineId = lineId;
	}

	public int getLineId(){
		return lineId;
	}

	public void setTime(String time){
		this.time = time;
	}

	public String getTime(){
		return time;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		return message;
	}

	public void setDropConfirm(String dropConfirm){
		this.dropConfirm = dropConfirm;
	}

	public String getDropConfirm(){
		return dropConfirm;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"line_id = '" + lineId + '\'' + 
			",time = '" + time + '\'' + 
			",message = '" + message + '\'' + 
			",drop_confirm = '" + dropConfirm + '\'' + 
			"}";
		}
}
