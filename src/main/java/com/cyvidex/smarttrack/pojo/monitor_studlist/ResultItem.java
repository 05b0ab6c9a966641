/*
 * Gson fills one student row of the monitor's list. type is kept as raw text, so any value other
 * than the three named ones passes through unchecked, and comparisons must match the case exactly.
 */
package com.cyvidex.smarttrack.pojo.monitor_studlist;

import com.google.gson.annotations.SerializedName;

/**
 * One student in the monitor's list; type is "both", "pick" or "drop".
 */
public class ResultItem{

	@SerializedName("student_id")
	private int studentId;

	@SerializedName("student_name")
	private String studentName;

	/**
	 * A missing key leaves type null. Writing "pick".equals(getType()) therefore avoids the
	 * NullPointerException that getType().equals("pick") would throw.
	 */
	@SerializedName("type")
	private String type;

	public void setStudentId(int studentId){
		this.studentId = studentId;
	}

	public int getStudentId(){
		return studentId;
	}

	public void setStudentName(String studentName){
		this.studentName = studentName;
	}

	public String getStudentName(){
		return studentName;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	@Override
 	public String toString(){
		return 
			"ResultItem{" + 
			"student_id = '" + studentId + '\'' + 
			",student_name = '" + studentName + '\'' + 
			",type = '" + type + '\'' + 
			"}";
		}
}
