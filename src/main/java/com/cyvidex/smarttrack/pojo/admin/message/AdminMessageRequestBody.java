package com.cyvidex.smarttrack.pojo.admin.message;

/**
 * Has no fields, so Gson serializes it as an empty JSON object.
 */
public class AdminMessageRequestBody{

	@Override
 	public String toString(){
		return 
			"AdminMessageRequestBody{" +
			"}";
		}
}
