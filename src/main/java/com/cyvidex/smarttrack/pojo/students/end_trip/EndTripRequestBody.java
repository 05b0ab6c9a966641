package com.cyvidex.smarttrack.pojo.students.end_trip;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the end trip params under the "params" key.
 */
public class EndTripRequestBody{

	/**
	 * Null until setParams is called, and toString then shows params = 'null'.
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
			"EndTripRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
