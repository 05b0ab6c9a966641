/*
 * Carries no fields, so Gson serializes an instance as an empty JSON object.
 */
package com.cyvidex.smarttrack.pojo.parent.feedback;

public class FeedbackRequestBody {

	@Override
 	public String toString(){
		return 
			"FeedbackRequestBody{" + 
			"}";
		}
}
