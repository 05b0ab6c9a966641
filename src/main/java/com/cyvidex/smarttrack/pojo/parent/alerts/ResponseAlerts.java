package com.cyvidex.smarttrack.pojo.parent.alerts;

import com.cyvidex.smarttrack.pojo.parent.dashboard.AlertItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON-RPC response envelope for the parent's alerts; the items have the dashboard's AlertItem
 * shape.
 */
public class ResponseAlerts{

	@SerializedName("result")
	private List<AlertItem> result;

	@SerializedName("id")
	private Object id;

	@SerializedName("jsonrpc")
	private String jsonrpc;

	@SerializedName("error")
	private Object error;

	public void setResult(List<AlertItem> result){
		this.result = result;
	}

	public List<AlertItem> getResult(){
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
			"ResponseAlerts{" + 
			"result = '" + result + '\'' + 
			",id = '" + id + '\'' + 
			",jsonrpc = '" + jsonrpc + '\'' + 
			",error = '" + error + '\'' + 
			"}";
		}
}
