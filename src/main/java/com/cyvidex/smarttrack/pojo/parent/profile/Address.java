/*
 * Holds the home address that Gson reads from the "address" object inside the personal block. It
 * has three free-text strings, and each is null when the JSON leaves out its key.
 */
package com.cyvidex.smarttrack.pojo.parent.profile;

import com.google.gson.annotations.SerializedName;

/**
 * A home address in the personal part of the profile.
 */
public class Address{

	@SerializedName("street")
	private String street;

	@SerializedName("street2")
	private String street2;

	@SerializedName("city")
	private String city;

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
		// Each field is printed quoted, so an address with no second line prints street2 = 'null'.
		return 
			"Address{" + 
			"street = '" + street + '\'' + 
			",street2 = '" + street2 + '\'' + 
			",city = '" + city + '\'' + 
			"}";
		}
}
