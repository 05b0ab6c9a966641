/*
 * Holds one reset Params, which Gson writes as the nested object under "params". It stays null
 * until setParams is called.
 */
package com.cyvidex.smarttrack.pojo.reset;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the reset-password params under the "params" key.
 */
public class ResetRequestBody{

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
			"ResetRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
