/*
 * Gson writes limit, offset and route_id for one route's page of alerts; the routeId field maps to
 * the snake_case key.
 */
package com.cyvidex.smarttrack.pojo.admin.route_alerts;

import com.google.gson.annotations.SerializedName;

/**
 * Params for a page of one route's alerts.
 */
public class Params{

	/**
	 * All three fields are ints, so any value left unset is sent as 0 rather than omitted.
	 */
	@SerializedName("limit")
	private int limit;

	@SerializedName("offset")
	private int offset;

	@SerializedName("route_id")
	private int routeId;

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

	public void setRouteId(int routeId){
		this.routeId = routeId;
	}

	public int getRouteId(){
		return routeId;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"limit = '" + limit + '\'' + 
			",offset = '" + offset + '\'' + 
			",route_id = '" + routeId + '\'' + 
			"}";
		}
}
