/*
 * Gson writes this as {"params": ...} around the alerts Params. A null params leaves the key out
 * by default.
 */
package com.cyvidex.smarttrack.pojo.parent.alerts;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the alerts params under the "params" key.
 */
public class AlertsRequestBody{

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
			"AlertsRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
