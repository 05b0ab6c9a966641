/*
 * Nests the login parameters under a "params" key.
 */
package com.cyvidex.smarttrack.pojo.login;

import com.google.gson.annotations.SerializedName;

public class LoginRequestBody {

	/**
	 * The accessor names differ from the field name, but Gson reads the field itself, so only this
	 * annotation sets the JSON key.
	 */
	@SerializedName("params")
	private LoginParams params;

	public void setLoginParams(LoginParams params) {
		this.params = params;
	}

	public LoginParams getLoginParams() {
		return params;
	}

	@Override
	public String toString() {
		return
				"LoginRequestBody{" +
						"params = '" + params + '\'' +
						"}";
	}
}
