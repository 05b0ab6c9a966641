/*
 * Holds one feedback question as Gson reads it from the list result: a numeric id and the question
 * text, each bound to the JSON key named in its annotation.
 */
package com.cyvidex.smarttrack.pojo.parent.feedback;

import com.google.gson.annotations.SerializedName;

/**
 * One feedback question.
 */
public class ResultItem{

	@SerializedName("id")
	private int id;

	@SerializedName("question")
	private String question;

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setQuestion(String question){
		this.question = question;
	}

	public String getQuestion(){
		return question;
	}

	@Override
 	public String toString(){
		return 
			"ResultItem{" + 
			"id = '" + id + '\'' + 
			",question = '" + question + '\'' + 
			"}";
		}
}
