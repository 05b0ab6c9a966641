/*
 * Gson serialises this as {"params": ...} around the claim Params. If params stays null, that key
 * is left out.
 */
package com.cyvidex.smarttrack.pojo.parent.claim;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the claim params under the "params" key.
 */
public class LostClaimRequestBody{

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
			"LostClaimRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
