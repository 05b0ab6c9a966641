/*
 * Gson maps the JSON-RPC keys onto these fields by their @SerializedName. Each response class
 * extends this with a concrete T, which lets Gson parse the result into that type.
 */
package com.cyvidex.smarttrack.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * JSON-RPC response envelope shared by the responses: the result of a call, or a top-level error.
 */
public class JsonRpcResponse<T>{

	@SerializedName("result")
	private T result;

	/**
	 * Typed as Object, so Gson builds whatever the JSON holds: a number arrives as a Double, an
	 * object as a map.
	 */
	@SerializedName("id")
	private Object id;

	@SerializedName("jsonrpc")
	private String jsonrpc;

	@SerializedName("error")
	private Object error;

	public void setResult(T result){
		this.result = result;
	}

	public T getResult(){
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
			getClass().getSimpleName() + "{" + 
			"result = '" + result + '\'' + 
			",id = '" + id + '\'' + 
			",jsonrpc = '" + jsonrpc + '\'' + 
			",error = '" + error + '\'' + 
			"}";
		}
}
