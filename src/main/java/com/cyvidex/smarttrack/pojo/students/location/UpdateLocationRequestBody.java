package com.cyvidex.smarttrack.pojo.students.location;

/**
 * Has no fields, so Gson serializes it as an empty JSON object.
 */
public class UpdateLocationRequestBody{

	@Override
 	public String toString(){
		return 
			"UpdateLocationRequestBody{" +
			"}";
		}
}
