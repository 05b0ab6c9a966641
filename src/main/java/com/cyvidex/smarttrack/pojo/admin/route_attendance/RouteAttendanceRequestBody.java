/*
 * Serialises as {"params": ...} around the package's Params object. Gson by default drops a null
 * params, so the body becomes {} if setParams is never called.
 */
package com.cyvidex.smarttrack.pojo.admin.route_attendance;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the route attendance params under the "params" key.
 */
public class RouteAttendanceRequestBody{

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
			"RouteAttendanceRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
