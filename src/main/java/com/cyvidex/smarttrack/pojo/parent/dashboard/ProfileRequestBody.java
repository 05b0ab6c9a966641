/*
 * Declares no fields, so Gson serializes it as an empty JSON object {}.
 */
package com.cyvidex.smarttrack.pojo.parent.dashboard;

public class ProfileRequestBody {

	@Override
	public String toString() {
		return "ProfileRequestBody{}";
	}
}
