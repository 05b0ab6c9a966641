/*
 * Pairs a filter string with a list of integer route ids, serialized as "filter" and "routes".
 */
package com.cyvidex.smarttrack.pojo.admin.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouteIds{

	@SerializedName("filter")
	private String filter;

	@SerializedName("routes")
	private List<Integer> routes;

	public void setFilter(String filter){
		this.filter = filter;
	}

	public String getFilter(){
		return filter;
	}

	/**
	 * The list is kept by reference, so later changes the caller makes to it show up in what gets
	 * serialized.
	 */
	public void setRoutes(List<Integer> routes){
		this.routes = routes;
	}

	public List<Integer> getRoutes(){
		return routes;
	}

	@Override
 	public String toString(){
		return 
			"RouteIds{" + 
			"filter = '" + filter + '\'' + 
			",routes = '" + routes + '\'' + 
			"}";
		}
}
