/*
 * Gson writes this object as {"params": ...}, nesting the package's Params object under that key.
 * If params is never set it stays null, and Gson by default leaves the key out.
 */
package com.cyvidex.smarttrack.pojo.admin.route_alerts;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the route alerts params under the "params" key.
 */
public class RouteAlertsRequestBody{

	@SerializedName("params")
	private Params params;

	public void setParams(Params params){
		this.params = params;
	}

	public Params getParams(){
		return params;
	}

	@Override
 	public String toString(){
		return 
			"RouteAlertsRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
