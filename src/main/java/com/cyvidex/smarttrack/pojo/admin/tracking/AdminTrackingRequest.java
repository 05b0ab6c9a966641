/*
 * Gson writes this as {"params": ...}, holding the package's Params object. A params left null is
 * dropped, because Gson skips null fields by default.
 */
package com.cyvidex.smarttrack.pojo.admin.tracking;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the tracking params under the "params" key.
 */
public class AdminTrackingRequest{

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
			"AdminTrackingRequest{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
