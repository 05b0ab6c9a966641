package com.cyvidex.smarttrack.pojo.admin.message;

import com.google.gson.annotations.SerializedName;

/**
 * Params of an admin message: the routes it goes to (under "route_ids", as in the tracking
 * request), its title and its text.
 */
public class Params{

	/**
	 * A single Routes object, not a list. Its own fields decide the JSON under "route_ids".
	 */
	@SerializedName("route_ids")
	private Routes routeIds;

	/**
	 * A null title or message is omitted by Gson's default rather than sent as null.
	 */
	@SerializedName("title")
	private String title;

	@SerializedName("message")
	private String message;

	public void setRouteIds(Routes routeIds){
		this.routeIds = routeIds;
	}

	public Routes getRouteIds(){
		return routeIds;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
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
			"Params{" + 
			"route_ids = '" + routeIds + '\'' + 
			",title = '" + title + '\'' + 
			",message = '" + message + '\'' + 
			"}";
		}
}
