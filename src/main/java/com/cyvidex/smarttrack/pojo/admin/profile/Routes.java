/*
 * Route summary inside the profile Result: overall reached, total_bus and on_route counts,
 * followed by per-session Morning and AfterNoon counter sets. The top-level counts and the nested
 * ones are independent fields, and none is computed from another.
 */
package com.cyvidex.smarttrack.pojo.admin.profile;

import com.google.gson.annotations.SerializedName;

public class Routes{

	/**
	 * A missing key leaves each of these counts at 0.
	 */
	@SerializedName("reached")
	private int reached;

	@SerializedName("total_bus")
	private int totalBus;

	@SerializedName("on_route")
	private int onRoute;

	/**
	 * Null when the JSON omits morning or after_noon, so reading a session count needs a null
	 * check first.
	 */
	@SerializedName("morning")
	private Morning morning;

	@SerializedName("after_noon")
	private AfterNoon afterNoon;

	public void setReached(int reached){
		this.reached = reached;
	}

	public int getReached(){
		return reached;
	}

	public void setTotalBus(int totalBus){
		this.totalBus = totalBus;
	}

	public int getTotalBus(){
		return totalBus;
	}

	public void setOnRoute(int onRoute){
		this.onRoute = onRoute;
	}

	public int getOnRoute(){
		return onRoute;
	}

	public void setMorning(Morning morning){
		this.morning = morning;
	}

	public Morning getMorning(){
		return morning;
	}

	public void setAfterNoon(AfterNoon afterNoon){
		this.afterNoon = afterNoon;
	}

	public AfterNoon getAfterNoon(){
		return afterNoon;
	}

	/**
	 * Prints the JSON key names, with nested sessions in their own toString form.
	 */
	@Override
 	public String toString(){
		return 
			"Routes{" + 
			"reached = '" + reached + '\'' + 
			",total_bus = '" + totalBus + '\'' + 
			",on_route = '" + onRoute + '\'' + 
			",morning = '" + morning + '\'' + 
			",after_noon = '" + afterNoon + '\'' + 
			"}";
		}
}
