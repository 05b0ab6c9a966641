package com.cyvidex.smarttrack.pojo.students.notify;

/**
 * Has no fields, so Gson serializes it as an empty JSON object.
 */
public class NotifyRequestBody{

	@Override
 	public String toString(){
		return 
			"NotifyRequestBody{" +
			"}";
		}
}
