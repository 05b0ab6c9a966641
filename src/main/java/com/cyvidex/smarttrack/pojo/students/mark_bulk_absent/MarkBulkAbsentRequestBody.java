/*
 * Holds one mark_bulk_absent Params, which Gson writes as the nested object under "params". The
 * field stays null until setParams has been called.
 */
package com.cyvidex.smarttrack.pojo.students.mark_bulk_absent;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the bulk-absent params under the "params" key.
 */
public class MarkBulkAbsentRequestBody{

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
			"MarkBulkAbsentRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
