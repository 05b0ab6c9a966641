package com.cyvidex.smarttrack.pojo.logout;

import com.google.gson.annotations.SerializedName;

/**
 * JSON-RPC response envelope for logout; nothing in the result is read.
 */
public class ResponseLogout{

	@SerializedName("result")
	private Object result;

	@SerializedName("id")
	private Object id;

	@SerializedName("jsonrpc")
	private String jsonrpc;

	@SerializedName("error")
	private Object error;

	public void setResult(Object result){
		this.result = result;
	}

	public Object getResult(){
		return result;
	}

	public void setId(Object id){
		this.id = id;
	}

	public Object getId(){
		return id;
	}

	public void setJsonrpc(String jsonrpc){
		this.jsonrpc = jsonrpc;
	}

	public String getJsonrpc(){
		return jsonrpc;
	}

	public void setError(Object error){
		this.error = error;
	}

	public Object getError(){
		return error;
	}

	@Override
 	public String toString(){
		return 
			"ResponseLogout{" + 
			"result = '" + result + '\'' + 
			",id = '" + id + '\'' + 
			",jsonrpc = '" + jsonrpc + '\'' + 
			",error = '" + error + '\'' + 
			"}";
		}
}
