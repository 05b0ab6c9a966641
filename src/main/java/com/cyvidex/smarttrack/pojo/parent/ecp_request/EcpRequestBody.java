package com.cyvidex.smarttrack.pojo.parent.ecp_request;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the extracurricular program request params under the "params" key.
 */
public class EcpRequestBody{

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
			"EcpRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
