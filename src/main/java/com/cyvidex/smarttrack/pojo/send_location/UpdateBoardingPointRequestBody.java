/*
 * Holds one send_location Params, which Gson writes as the nested object under "params". The field
 * is null until setParams has been called on it.
 */
package com.cyvidex.smarttrack.pojo.send_location;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the boarding point params under the "params" key.
 */
public class UpdateBoardingPointRequestBody{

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
			"UpdateBoardingPointRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
