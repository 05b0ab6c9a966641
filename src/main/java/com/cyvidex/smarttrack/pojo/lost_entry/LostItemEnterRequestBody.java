/*
 * Gson writes this as {"params": ...} around the lost-item Params. If params stays null, the body
 * serialises as {}.
 */
package com.cyvidex.smarttrack.pojo.lost_entry;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the lost item params under the "params" key.
 */
public class LostItemEnterRequestBody{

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
			"LostItemEnterRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
