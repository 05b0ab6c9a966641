/*
 * Holds one nfc_student_details Params, which Gson writes as the nested object under "params". The
 * field is null until setParams has been called.
 */
package com.cyvidex.smarttrack.pojo.students.nfc_student_details;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the NFC lookup params under the "params" key.
 */
public class NfcStudentDetailsRequestBody{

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
			"NfcStudentDetailsRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
