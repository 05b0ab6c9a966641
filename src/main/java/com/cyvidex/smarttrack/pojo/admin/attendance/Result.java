/*
 * Top-level attendance payload: Gson fills four lists of RouteItem from the noon_reached,
 * morning_reached, morning_on_route and noon_on_route keys, and each getter hands back the same
 * list object it holds.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

	/**
	 * A key absent from the JSON leaves its list null rather than empty, so iterating it needs a
	 * null check first.
	 */
	@SerializedName("noon_reached")
	private List<RouteItem> noonReached;

	@SerializedName("morning_reached")
	private List<RouteItem> morningReached;

	@SerializedName("morning_on_route")
	private List<RouteItem> morningOnRoute;

	@SerializedName("noon_on_route")
	private List<RouteItem> noonOnRoute;

	public void setNoonReached(List<RouteItem> noonReached){
		this.noonReached = noonReached;
	}

	public List<RouteItem> getNoonReached(){
		return noonReached;
	}

	public void setMorningReached(List<RouteItem> morningReached){
		this.morningReached = morningReached;
	}

	public List<RouteItem> getMorningReached(){
		return morningReached;
	}

	public void setMorningOnRoute(List<RouteItem> morningOnRoute){
		this.morningOnRoute = morningOnRoute;
	}

	public List<RouteItem> getMorningOnRoute(){
		return morningOnRoute;
	}

	public void setNoonOnRoute(List<RouteItem> noonOnRoute){
		this.noonOnRoute = noonOnRoute;
	}

	public List<RouteItem> getNoonOnRoute(){
		return noonOnRoute;
	}

	/**
	 * List contents print through each RouteItem's own toString, and a null list prints as 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"Result{" +
			"noon_reached = '" + noonReached + '\'' + 
			",morning_reached = '" + morningReached + '\'' + 
			",morning_on_route = '" + morningOnRoute + '\'' + 
			",noon_on_route = '" + noonOnRoute + '\'' + 
			"}";
		}
}
