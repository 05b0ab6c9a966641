/*
 * One Params object sits under the single "params" key, so Gson writes the body as {"params":
 * {date, limit, offset}}.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the all-route attendance params under the "params" key.
 */
public class AllRouteAttendanceRequestBody{

	@SerializedName("params")
	private Params params;

	public void setParams(Params params){
		this.params = params;
	}

	public Params getParams(){
		return params;
	}

	/**
	 * Embeds the Params' own toString, so a log shows the nested values.
	 */
	@Override
 	public String toString(){
		return 
			"AllRouteAttendanceRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
