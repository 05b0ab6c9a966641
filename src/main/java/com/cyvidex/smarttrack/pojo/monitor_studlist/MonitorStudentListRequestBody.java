package com.cyvidex.smarttrack.pojo.monitor_studlist;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the monitor student list params under the "params" key.
 */
public class MonitorStudentListRequestBody{

	/**
	 * Gson omits null fields by default, so an unset params serializes as an empty object.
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
			"MonitorStudentListRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
