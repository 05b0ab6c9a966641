/*
 * Holds the location Params (route id, position and time), which Gson writes as the nested object
 * under "params". It is null until setParams is called.
 */
package com.cyvidex.smarttrack.pojo.students.location;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the vehicle location params under the "params" key.
 */
public class UpdateLocationRequestBody{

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
			"UpdateLocationRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
