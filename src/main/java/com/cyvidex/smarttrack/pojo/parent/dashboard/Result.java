/*
 * Wraps the list of student entries found under the "stu_lst" key.
 */
package com.cyvidex.smarttrack.pojo.parent.dashboard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result{

	/**
	 * The list is null when the key is missing, and the getter returns the same instance without
	 * copying it.
	 */
	@SerializedName("stu_lst")
	private List<StuLstItem> stuLst;

	public void setStuLst(List<StuLstItem> stuLst){
		this.stuLst = stuLst;
	}

	public List<StuLstItem> getStuLst(){
		return stuLst;
	}

	@Override
 	public String toString(){
		return 
			"Result{" + 
			"stu_lst = '" + stuLst + '\'' + 
			"}";
		}
}
