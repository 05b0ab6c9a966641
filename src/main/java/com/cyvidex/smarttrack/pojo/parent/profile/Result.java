/*
 * Top-level profile payload that Gson fills from two nested objects, academic and personal. Either
 * one stays null when its key is missing, so callers should check it before chaining getters such
 * as getAcademic().getSchool().
 */
package com.cyvidex.smarttrack.pojo.parent.profile;

import com.google.gson.annotations.SerializedName;

public class Result{

	@SerializedName("academic")
	private Academic academic;

	@SerializedName("personal")
	private Personal personal;

	public void setAcademic(Academic academic){
		this.academic = academic;
	}

	public Academic getAcademic(){
		return academic;
	}

	public void setPersonal(Personal personal){
		this.personal = personal;
	}

	public Personal getPersonal(){
		return personal;
	}

	@Override
 	public String toString(){
		return 
			"Result{" + 
			"academic = '" + academic + '\'' + 
			",personal = '" + personal + '\'' + 
			"}";
		}
}
