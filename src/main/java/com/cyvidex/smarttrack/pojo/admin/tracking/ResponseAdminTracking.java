package com.cyvidex.smarttrack.pojo.admin.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON-RPC response envelope for the vehicle locations of the chosen routes.
 */
public class ResponseAdminTracking{

	@SerializedName("result")
	private List<ResultItem> result;

	@SerializedName("id")
	private Object id;

	@SerializedName("jsonrpc")
	private String jsonrpc;

	@SerializedName("error")
	private Object error;

	public void setResult(List<ResultItem> result){
		this.result = result;
	}

	public List<ResultItem> getResult(){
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
			"ResponseAdminTracking{" + 
			"result = '" + result + '\'' + 
			",id = '" + id + '\'' + 
			",jsonrpc = '" + jsonrpc + '\'' + 
			",error = '" + error + '\'' + 
			"}";
		}
}
