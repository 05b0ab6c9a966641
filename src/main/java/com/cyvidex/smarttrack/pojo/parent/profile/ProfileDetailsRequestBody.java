/*
 * Holds one profile Params, the student id, which Gson writes as the nested object under "params".
 * The field is null until setParams is called.
 */
package com.cyvidex.smarttrack.pojo.parent.profile;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the profile details params under the "params" key.
 */
public class ProfileDetailsRequestBody{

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
			"ProfileDetailsRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
