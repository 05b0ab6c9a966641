/*
 * Groups academic placement as Gson reads it: a grade and a section, each given as an id and a
 * name, plus a nested School object. It is held inside the profile Result, alongside Personal.
 */
package com.cyvidex.smarttrack.pojo.parent.profile;

import com.google.gson.annotations.SerializedName;

public class Academic{

	@SerializedName("section_id")
	private int sectionId;

	/**
	 * Deserialized from the nested school object. It is null when that key is absent, and toString
	 * then prints school = 'null'.
	 */
	@SerializedName("school")
	private School school;

	@SerializedName("grade_id")
	private int gradeId;

	@SerializedName("section_name")
	private String sectionName;

	@SerializedName("grade_name")
	private String gradeName;

	public void setSectionId(int sectionId){
		this.sectionId = sectionId;
	}

	public int getSectionId(){
		return sectionId;
	}

	public void setSchool(School school){
		this.school = school;
	}

	public School getSchool(){
		return school;
	}

	public void setGradeId(int gradeId){
		this.gradeId = gradeId;
	}

	public int getGradeId(){
		return gradeId;
	}

	public void setSectionName(String sectionName){
		this.sectionName = sectionName;
	}

	public String getSectionName(){
		return sectionName;
	}

	public void setGradeName(String gradeName){
		this.gradeName = gradeName;
	}

	public String getGradeName(){
		return gradeName;
	}

	@Override
 	public String toString(){
		return 
			"Academic{" + 
			"section_id = '" + sectionId + '\'' + 
			",school = '" + school + '\'' + 
			",grade_id = '" + gradeId + '\'' + 
			",section_name = '" + sectionName + '\'' + 
			",grade_name = '" + gradeName + '\'' + 
			"}";
		}
}
