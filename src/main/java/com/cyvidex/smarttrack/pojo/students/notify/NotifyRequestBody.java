/*
 * Holds the notify Params (attendance id and message), which Gson writes as the nested object
 * under "params". It is null until set.
 */
package com.cyvidex.smarttrack.pojo.students.notify;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the notify params under the "params" key.
 */
public class NotifyRequestBody{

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
			"NotifyRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
