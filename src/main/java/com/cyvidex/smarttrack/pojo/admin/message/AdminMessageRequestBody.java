/*
 * Gson writes this body as {"params": {route_ids, title, message}}, using the Params class of the
 * message package.
 */
package com.cyvidex.smarttrack.pojo.admin.message;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the admin message params under the "params" key.
 */
public class AdminMessageRequestBody{

	@SerializedName("params")
	private Params params;

	public void setParams(Params params){
		this.params = params;
	}

	public Params getParams(){
		return params;
	}

	/**
	 * Nests the Params' own text inside the quotes.
	 */
	@Override
 	public String toString(){
		return 
			"AdminMessageRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
