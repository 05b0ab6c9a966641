package com.cyvidex.smarttrack.pojo.admin.alerts;

import com.cyvidex.smarttrack.pojo.admin.profile.AlertsItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON-RPC response envelope for the alerts of all routes; the items have the admin dashboard's
 * AlertsItem shape (time, title, message and the routes each alert was sent to).
 */
public class ResponseAllRouteAlerts{

	@SerializedName("result")
	private List<AlertsItem> result;

	@SerializedName("id")
	private Object id;

	@SerializedName("jsonrpc")
	private String jsonrpc;

	@SerializedName("error")
	private Object error;

	public void setResult(List<AlertsItem> result){
		this.result = result;
	}

	public List<AlertsItem> getResult(){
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
			"ResponseAllRouteAlerts{" + 
			"result = '" + result + '\'' + 
			",id = '" + id + '\'' + 
			",jsonrpc = '" + jsonrpc + '\'' + 
			",error = '" + error + '\'' + 
			"}";
		}
}
