/*
 * Gson writes student_id, limit and offset as plain ints, so all three are always sent and each is
 * 0 if its setter is never called.
 */
package com.cyvidex.smarttrack.pojo.parent.alerts;

import com.google.gson.annotations.SerializedName;

/**
 * Params for a page of one student's alerts.
 */
public class Params{

	@SerializedName("student_id")
	private int studentId;

	/**
	 * Read as a standard limit/offset pair, limit 10 with offset 20 asks for the third page of
	 * ten: the offset is the page index 2 times the limit 10.
	 */
	@SerializedName("limit")
	private int limit;

	@SerializedName("offset")
	private int offset;

	public void setStudentId(int studentId){
		this.studentId = studentId;
	}

	public int getStudentId(){
		return studentId;
	}

	public void setLimit(int limit){
		this.limit = limit;
	}

	public int getLimit(){
		return limit;
	}

	public void setOffset(int offset){
		this.offset = offset;
	}

	public int getOffset(){
		return offset;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"student_id = '" + studentId + '\'' + 
			",limit = '" + limit + '\'' + 
			",offset = '" + offset + '\'' + 
			"}";
		}
}
