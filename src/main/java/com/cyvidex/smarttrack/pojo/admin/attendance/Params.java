/*
 * Carries one date with a limit and an offset for paging, which Gson writes as date, limit and
 * offset.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance;

import com.google.gson.annotations.SerializedName;

/**
 * Params for a page of all routes' attendance on one date (yyyy-MM-dd).
 */
public class Params{

	@SerializedName("date")
	private String date;

	/**
	 * Both paging values are ints, so one left unset is sent as 0 rather than omitted.
	 */
	@SerializedName("limit")
	private int limit;

	@SerializedName("offset")
	private int offset;

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setLimit(int limit){
		this.limit = limit;
	}

	public int getLimit(){
		return limit;
	}

	public void setOffset(int offset){
		this.offset = offset;
	}

	public int getOffset(){
		return offset;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"date = '" + date + '\'' + 
			",limit = '" + limit + '\'' + 
			",offset = '" + offset + '\'' + 
			"}";
		}
}
