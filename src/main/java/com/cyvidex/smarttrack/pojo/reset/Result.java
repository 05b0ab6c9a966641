package com.cyvidex.smarttrack.pojo.reset;

import com.google.gson.annotations.SerializedName;

/**
 * Outcome of a password call: a success text, or an error text when it failed.
 */
public class Result{

	/**
	 * Each field stays null when its key is absent, so test for null before reading either text.
	 */
	@SerializedName("success")
	private String success;

	@SerializedName("error")
	private String error;

	public void setSuccess(String success){
		this.success = success;
	}

	public String getSuccess(){
		return success;
	}

	public void setError(String error){
		this.error = error;
	}

	public String getError(){
		return error;
	}

	@Override
 	public String toString(){
		return 
			"Result{" + 
			"success = '" + success + '\'' + 
			",error = '" + error + '\'' + 
			"}";
		}
}
