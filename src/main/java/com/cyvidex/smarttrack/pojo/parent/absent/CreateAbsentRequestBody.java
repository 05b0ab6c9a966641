/*
 * Gson serialises this as {"params": ...} around the absence Params. A null params is omitted, so
 * a body left unset serialises as {}.
 */
package com.cyvidex.smarttrack.pojo.parent.absent;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the absence params under the "params" key.
 */
public class CreateAbsentRequestBody{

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
			"CreateAbsentRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
