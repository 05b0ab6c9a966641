/*
 * Holds one confirm_drop_attendance Params, which Gson writes as the nested object under "params".
 * The field stays null until setParams is called with a value.
 */
package com.cyvidex.smarttrack.pojo.students.confirm_drop_attendance;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the drop attendance confirmation params under the "params" key.
 */
public class ConfirmDropAttendanceRequestBody{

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
			"ConfirmDropAttendanceRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
