/*
 * No fields, so Gson writes an instance as an empty JSON object.
 */
package com.cyvidex.smarttrack.pojo.parent.shifts;

public class ShiftsRequestBody {

	@Override
 	public String toString(){
		return 
			"ShiftsRequestBody{" + 
			"}";
		}
}
