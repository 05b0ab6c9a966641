/*
 * Gson serialises this as {"params": ...} around the attendance Params. A params left null is
 * dropped from the JSON.
 */
package com.cyvidex.smarttrack.pojo.parent.attendance;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the attendance params under the "params" key.
 */
public class AttendanceRequestBody{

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
			"AttendanceRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
