package com.cyvidex.smarttrack.pojo.routes;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the route list params under the "params" key.
 */
public class RoutesRequestBody{

	/**
	 * Null until setParams is called, and toString then shows params = 'null'.
	 */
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
			"RoutesRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
