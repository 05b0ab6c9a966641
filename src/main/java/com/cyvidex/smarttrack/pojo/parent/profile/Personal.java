/*
 * Holds the personal block of the profile result as Gson reads it: name, student code, photo, a
 * nested Address, and the emirates_id and mobile strings. Every field except the address is text.
 * Any key missing from the JSON leaves its field null.
 */
package com.cyvidex.smarttrack.pojo.parent.profile;

import com.google.gson.annotations.SerializedName;

/**
 * Personal part of the profile result; photo is Base64 text.
 */
public class Personal{

	@SerializedName("name")
	private String name;

	@SerializedName("student_code")
	private String studentCode;

	@SerializedName("photo")
	private String photo;

	/**
	 * This is a nested object that may be null, so check it before reading street or city from it.
	 */
	@SerializedName("address")
	private Address address;

	@SerializedName("emirates_id")
	private String emiratesId;

	@SerializedName("mobile")
	private String mobile;

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setStudentCode(String studentCode){
		this.studentCode = studentCode;
	}

	public String getStudentCode(){
		return studentCode;
	}

	public void setPhoto(String photo){
		this.photo = photo;
	}

	public String getPhoto(){
		return photo;
	}

	public void setAddress(Address address){
		this.address = address;
	}

	public Address getAddress(){
		return address;
	}

	public void setEmiratesId(String emiratesId){
		this.emiratesId = emiratesId;
	}

	public String getEmiratesId(){
		return emiratesId;
	}

	public void setMobile(String mobile){
		this.mobile = mobile;
	}

	public String getMobile(){
		return mobile;
	}

	@Override
 	public String toString(){
		// The whole photo string is included, so for a large image the output is as long as the
		// Base64 text.
		return 
			"Personal{" + 
			"name = '" + name + '\'' + 
			",student_code = '" + studentCode + '\'' + 
			",photo = '" + photo + '\'' + 
			",address = '" + address + '\'' + 
			",emirates_id = '" + emiratesId + '\'' + 
			",mobile = '" + mobile + '\'' + 
			"}";
		}
}
