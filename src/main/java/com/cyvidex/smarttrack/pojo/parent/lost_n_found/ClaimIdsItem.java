/*
 * One partner entry in a claim list, mapped by Gson from the partner_id and partner_name keys.
 */
package com.cyvidex.smarttrack.pojo.parent.lost_n_found;

import com.google.gson.annotations.SerializedName;

public class ClaimIdsItem{

	@SerializedName("partner_id")
	private int partnerId;

	@SerializedName("partner_name")
	private String partnerName;

	public void setPartnerId(int partnerId){
		this.partnerId = partnerId;
	}

	public int getPartnerId(){
		return partnerId;
	}

	public void setPartnerName(String partnerName){
		this.partnerName = partnerName;
	}

	public String getPartnerName(){
		return partnerName;
	}

	/**
	 * Because this constructor is declared, the class has no no-argument constructor, so code that
	 * builds items by hand must pass both values.
	 */
	public ClaimIdsItem(int partnerId, String partnerName) {
		this.partnerId = partnerId;
		this.partnerName = partnerName;
	}

	@Override
 	public String toString(){
		return 
			"ClaimIdsItem{" + 
			"partner_id = '" + partnerId + '\'' + 
			",partner_name = '" + partnerName + '\'' + 
			"}";
		}
}
