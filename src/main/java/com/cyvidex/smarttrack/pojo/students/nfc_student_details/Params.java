/*
 * Request parameters holding only the nfc_id string, which Gson writes under that key; toString
 * shows it in single quotes.
 */
package com.cyvidex.smarttrack.pojo.students.nfc_student_details;

import com.google.gson.annotations.SerializedName;

public class Params{

	@SerializedName("nfc_id")
	private String nfcId;

	public void setNfcId(String nfcId){
		this.nfcId = nfcId;
	}

	public String getNfcId(){
		return nfcId;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"nfc_id = '" + nfcId + '\'' + 
			"}";
		}
}
