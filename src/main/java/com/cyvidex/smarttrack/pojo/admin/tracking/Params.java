/*
 * Wraps a RouteIds object under the "route_ids" key of a tracking request.
 */
package com.cyvidex.smarttrack.pojo.admin.tracking;

import com.google.gson.annotations.SerializedName;

public class Params{

	/**
	 * A null routeIds is left out of the JSON under Gson's default settings.
	 */
	@SerializedName("route_ids")
	private RouteIds routeIds;

	public void setRouteIds(RouteIds routeIds){
		this.routeIds = routeIds;
	}

	public RouteIds getRouteIds(){
		return routeIds;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"route_ids = '" + routeIds + '\'' + 
			"}";
		}
}
