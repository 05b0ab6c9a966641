/*
 * Has no fields, so Gson writes it as an empty JSON object.
 */
package com.cyvidex.smarttrack.pojo.parent.feedback.submit;

public class FeedbackSubmitRequestBody{

	@Override
 	public String toString(){
		return 
			"FeedbackSubmitRequestBody{" +
			"}";
		}
}
