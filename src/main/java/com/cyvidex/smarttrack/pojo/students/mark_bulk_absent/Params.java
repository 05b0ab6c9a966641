/*
 * Request parameters for a bulk attendance change, applying one status, reason and time to every
 * id in line_ids. Gson serializes each field under its annotated key.
 */
package com.cyvidex.smarttrack.pojo.students.mark_bulk_absent;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Params{

	@SerializedName("reason")
	private String reason;

	@SerializedName("time")
	private String time;

	@SerializedName("line_ids")
	private List<Integer> lineIds;

	@SerializedName("status")
	private String status;

	public void setReason(String reason){
		this.reason = reason;
	}

	public String getReason(){
		return reason;
	}

	public void setTime(String time){
		this.time = time;
	}

	public String getTime(){
		return time;
	}

	public void setLineIds(List<Integer> lineIds){
		this.lineIds = lineIds;
	}

	public List<Integer> getLineIds(){
		return lineIds;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	/**
	 * Puts status before line_ids, unlike the field order, and prints the list through its own
	 * toString, so two ids look like '[3, 7]'.
	 */
	@Override
 	public String toString(){
		return 
			"Params{" +
			"reason = '" + reason + '\'' + 
			",time = '" + time + '\'' + 
			",status = '" + status + '\''+
			",line_ids = '" + lineIds + '\'' +
			"}";
		}
}
