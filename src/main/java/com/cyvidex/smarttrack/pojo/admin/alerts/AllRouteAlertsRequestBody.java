/*
 * Request body with no fields, so toString always returns the same fixed text.
 */
package com.cyvidex.smarttrack.pojo.admin.alerts;

public class AllRouteAlertsRequestBody {

	@Override
 	public String toString(){
		return 
			"AllRouteAlertsRequestBody{" + 
			"}";
		}
}
