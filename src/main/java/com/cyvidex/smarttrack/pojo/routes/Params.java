/*
 * Holds a partner id and a route type string for a routes request, serialized by Gson under
 * partner_id and route_type.
 */
package com.cyvidex.smarttrack.pojo.routes;

import com.google.gson.annotations.SerializedName;

public class Params{

	@SerializedName("partner_id")
	private int partnerId;

	@SerializedName("route_type")
	private String routeType;

	public void setPartnerId(int partnerId){
		this.partnerId = partnerId;
	}

	public int getPartnerId(){
		return partnerId;
	}

	public void setRouteType(String routeType){
		this.routeType = routeType;
	}

	public String getRouteType(){
		return routeType;
	}

	/**
	 * Prints both fields in quotes; a null routeType shows as 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"MarkAttendanceRequestParams{" + 
			"partner_id = '" + partnerId + '\'' + 
			",route_type = '" + routeType + '\'' + 
			"}";
		}
}
