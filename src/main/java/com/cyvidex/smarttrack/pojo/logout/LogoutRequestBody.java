/*
 * Declares no fields, so Gson serializes it as an empty JSON object {}.
 */
package com.cyvidex.smarttrack.pojo.logout;

public class LogoutRequestBody {

	@Override
	public String toString() {
		return
				"LogoutRequestBody{" +
						"}";
	}
}
