/*
 * Gson writes this as {"params": ...} around the device-registration Params. A params left null is
 * dropped, so the body becomes {}.
 */
package com.cyvidex.smarttrack.pojo.parent.fcmregister;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the device registration params under the "params" key.
 */
public class FcmRegisterRequestBody{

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
			"FcmRegisterRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
