/*
 * Gson writes this body as {"params": {"date": ...}}. The Params type is the leave_applied one,
 * not the same-named absentees class.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the leaves applied params under the "params" key.
 */
public class LeaveAppliedRequestBody{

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
			"LeaveAppliedRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
