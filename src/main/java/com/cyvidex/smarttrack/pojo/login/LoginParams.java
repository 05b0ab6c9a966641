/*
 * Gson writes the three fields under "db", "login" and "password". The setters store the text
 * exactly as given, with no trimming and no check for empty values.
 */
package com.cyvidex.smarttrack.pojo.login;

import com.google.gson.annotations.SerializedName;

/**
 * Login credentials: school database code, user login and password.
 */
public class LoginParams{

	/**
	 * Each field stays null until its setter runs, and Gson omits null fields, so a body that
	 * skips a setter call lacks that key entirely.
	 */
	@SerializedName("db")
	private String db;

	@SerializedName("login")
	private String login;

	@SerializedName("password")
	private String password;

	public void setDb(String db){
		this.db = db;
	}

	public String getDb(){
		return db;
	}

	public void setLogin(String login){
		this.login = login;
	}

	public String getLogin(){
		return login;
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
			"LoginParams{" + 
			"db = '" + db + '\'' + 
			",login = '" + login + '\'' + 
			",password = '" + password + '\'' + 
			"}";
		}
}
