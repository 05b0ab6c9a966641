package com.cyvidex.smarttrack.pojo.students.notify;

import com.cyvidex.smarttrack.pojo.students.drop_student.Result;
import com.google.gson.annotations.SerializedName;

/**
 * JSON-RPC response envelope for notifying parents; it reuses the Result type from drop_student.
 */
public class ResponseNotify{

	@SerializedName("result")
	private Result result;

	@SerializedName("id")
	private Object id;

	@SerializedName("jsonrpc")
	private String jsonrpc;

	@SerializedName("error")
	private Object error;

	public void setResult(Result result){
		this.result = result;
	}

	public Result getResult(){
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
			"ResponseNotify{" + 
			"result = '" + result + '\'' + 
			",id = '" + id + '\'' + 
			",jsonrpc = '" + jsonrpc + '\'' + 
			",error = '" + error + '\'' + 
			"}";
		}
}
