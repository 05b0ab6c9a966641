/*
 * Declares no fields, so Gson serializes it as an empty JSON object {}.
 */
package com.cyvidex.smarttrack.pojo.admin.routes;

public class AllRoutesRequestBody {

	@Override
	public String toString() {
		return "AllRoutesRequestBody{}";
	}
}
