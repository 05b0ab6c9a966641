/*
 * Holds one lost_n_found Params, which Gson writes as the nested object under "params". The field
 * stays null until setParams is called.
 */
package com.cyvidex.smarttrack.pojo.parent.lost_n_found;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the found items params under the "params" key.
 */
public class LostItemsRequestBody{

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
			"LostItemsRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
