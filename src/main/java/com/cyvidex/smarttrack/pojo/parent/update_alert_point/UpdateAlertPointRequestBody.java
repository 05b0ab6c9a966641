/*
 * Holds one update_alert_point Params, which Gson writes as the nested object under "params". The
 * field is null until setParams has been called.
 */
package com.cyvidex.smarttrack.pojo.parent.update_alert_point;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the alert point params under the "params" key.
 */
public class UpdateAlertPointRequestBody{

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
			"UpdateAlertPointRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
