/*
 * Gson writes this body as {"params": {"date": ...}}; the date is the only value the absentees
 * request carries.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance.absentees;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the absentees params under the "params" key.
 */
public class AbsenteesRequestBody{

	@SerializedName("params")
	private Params params;

	public void setParams(Params params){
		this.params = params;
	}

	public Params getParams(){
		return params;
	}

	/**
	 * Prints the nested Params through its own toString.
	 */
	@Override
 	public String toString(){
		return 
			"AbsenteesRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
