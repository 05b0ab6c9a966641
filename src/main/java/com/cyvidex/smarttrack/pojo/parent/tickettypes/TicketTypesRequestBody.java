/*
 * Has no fields, so it serializes to an empty JSON object.
 */
package com.cyvidex.smarttrack.pojo.parent.tickettypes;

public class TicketTypesRequestBody {

	@Override
 	public String toString(){
		return 
			"TicketTypesRequestBody{" + 
			"}";
		}
}
