/*
 * Has no fields, so Gson serializes it as an empty JSON object.
 */
package com.cyvidex.smarttrack.pojo.version;

public class VersionRequestBody{

	@Override
 	public String toString(){
		return 
			"VersionRequestBody{" +
			"}";
		}
}
