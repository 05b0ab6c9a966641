/*
 * Carries the login text alone. Gson writes it under "login" and leaves the key out when login is
 * null; the setter stores the text with no trimming.
 */
package com.cyvidex.smarttrack.pojo.forgot;

import com.google.gson.annotations.SerializedName;

/**
 * Params for the forgot-password call: the user login.
 */
public class Params{

	@SerializedName("login")
	private String login;

	public void setLogin(String login){
		this.login = login;
	}

	public String getLogin(){
		return login;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"login = '" + login + '\'' + 
			"}";
		}
}
