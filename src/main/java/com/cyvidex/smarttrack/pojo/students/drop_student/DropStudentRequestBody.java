/*
 * Holds the drop_student Params (line id, time, message and drop_confirm), which Gson writes as
 * the nested object under "params". It is null until set.
 */
package com.cyvidex.smarttrack.pojo.students.drop_student;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the drop confirmation params under the "params" key.
 */
public class DropStudentRequestBody{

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
			"DropStudentRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
