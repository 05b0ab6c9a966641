/*
 * Holds one ticket Params, which Gson writes as the nested object under "params". The field
 * remains null until setParams is called.
 */
package com.cyvidex.smarttrack.pojo.parent.ticket;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the support ticket params under the "params" key.
 */
public class CreateTicketRequestBody{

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
			"CreateTicketRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
