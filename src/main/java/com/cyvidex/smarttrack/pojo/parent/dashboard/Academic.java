/*
 * Holds a school, a grade and a section, each as an int id and a display name taken from separate
 * JSON keys.
 */
package com.cyvidex.smarttrack.pojo.parent.dashboard;

import com.google.gson.annotations.SerializedName;

public class Academic{

	/**
	 * The ids default to 0 when absent while the names stay null, so a present id does not
	 * guarantee that its matching name is set, or the reverse.
	 */
	@SerializedName("section_id")
	private int sectionId;

	@SerializedName("school_id")
	private int schoolId;

	@SerializedName("grade_id")
	private int gradeId;

	@SerializedName("section_name")
	private String sectionName;

	@SerializedName("school_name")
	private String schoolName;

	@SerializedName("grade_name")
	private String gradeName;

	public void setSectionId(int sectionId){
		this.sectionId = sectionId;
	}

	public int getSectionId(){
		return sectionId;
	}

	public void setSchoolId(int schoolId){
		this.schoolId = schoolId;
	}

	public int getSchoolId(){
		return schoolId;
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

	public void setSchoolName(String schoolName){
		this.schoolName = schoolName;
	}

	public String getSchoolName(){
		return schoolName;
	}

	public void setGradeName(String gradeName){
		this.gradeName = gradeName;
	}

	public String getGradeName(){
		return gradeName;
	}

	/**
	 * Prints all six fields, ids first and then names, in declaration order.
	 */
	@Override
 	public String toString(){
		return 
			"Academic{" + 
			"section_id = '" + sectionId + '\'' + 
			",school_id = '" + schoolId + '\'' + 
			",grade_id = '" + gradeId + '\'' + 
			",section_name = '" + sectionName + '\'' + 
			",school_name = '" + schoolName + '\'' + 
			",grade_name = '" + gradeName + '\'' + 
			"}";
		}
}
