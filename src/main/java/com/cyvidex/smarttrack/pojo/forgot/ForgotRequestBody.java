/*
 * Gson serialises this as {"params": {...}} around the forgot-password Params. A null params is
 * left out of the JSON.
 */
package com.cyvidex.smarttrack.pojo.forgot;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the forgot-password params under the "params" key.
 */
public class ForgotRequestBody{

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
			"ForgotRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
