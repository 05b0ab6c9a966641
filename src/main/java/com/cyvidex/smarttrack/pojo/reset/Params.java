/*
 * Carries the three strings the reset-password call sends: the login, the OTP and the new
 * password. Gson writes each one under the JSON key in its annotation, and callers set all three
 * before wrapping them.
 */
package com.cyvidex.smarttrack.pojo.reset;

import com.google.gson.annotations.SerializedName;

/**
 * Params for resetting a password with the OTP sent to the user.
 */
public class Params{

	@SerializedName("login")
	private String login;

	/**
	 * The OTP is kept as text, so a code with leading zeros, such as 0042, keeps them instead of
	 * becoming 42.
	 */
	@SerializedName("otp")
	private String otp;

	@SerializedName("password")
	private String password;

	public void setLogin(String login){
		this.login = login;
	}

	public String getLogin(){
		return login;
	}

	public void setOtp(String otp){
		this.otp = otp;
	}

	public String getOtp(){
		return otp;
	}

	public void setPassword(String password){
		this.password = password;
	}

	public String getPassword(){
		return password;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"login = '" + login + '\'' + 
			",otp = '" + otp + '\'' + 
			",password = '" + password + '\'' + 
			"}";
		}
}
