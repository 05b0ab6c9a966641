/*
 * Holds one verify_vehicle Params, which Gson writes as the nested object under "params". The
 * field is null until setParams is called.
 */
package com.cyvidex.smarttrack.pojo.verify_vehicle;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the bus QR params under the "params" key.
 */
public class VerifyVehicleRequestBody{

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
			"VerifyVehicleRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
