/*
 * Holds the school part of the profile result: its name plus the same street, street2 and city
 * keys that Address has. Here those keys sit directly in this object rather than in a nested one.
 */
package com.cyvidex.smarttrack.pojo.parent.profile;

import com.google.gson.annotations.SerializedName;

/**
 * The student's school and its address.
 */
public class School{

	@SerializedName("name")
	private String name;

	@SerializedName("street")
	private String street;

	@SerializedName("street2")
	private String street2;

	@SerializedName("city")
	private String city;

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setStreet(String street){
		this.street = street;
	}

	public String getStreet(){
		return street;
	}

	public void setStreet2(String street2){
		this.street2 = street2;
	}

	public String getStreet2(){
		return street2;
	}

	public void setCity(String city){
		this.city = city;
	}

	public String getCity(){
		return city;
	}

	@Override
 	public String toString(){
		// Each field is quoted as in Address, so a school with no second street line prints
		// street2 = 'null'.
		return 
			"School{" + 
			"name = '" + name + '\'' + 
			",street = '" + street + '\'' + 
			",street2 = '" + street2 + '\'' + 
			",city = '" + city + '\'' + 
			"}";
		}
}
