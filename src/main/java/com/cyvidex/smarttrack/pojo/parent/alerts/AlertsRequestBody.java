package com.cyvidex.smarttrack.pojo.parent.alerts;

/**
 * Has no fields, so Gson serializes it as an empty JSON object.
 */
public class AlertsRequestBody{

	@Override
 	public String toString(){
		return 
			"AlertsRequestBody{" +
			"}";
		}
}
