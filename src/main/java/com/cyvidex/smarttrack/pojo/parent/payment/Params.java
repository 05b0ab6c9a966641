/*
 * Carries the partner whose fees are listed, plus the page window. Gson writes them under
 * "partner_id", "limit" and "offset".
 */
package com.cyvidex.smarttrack.pojo.parent.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Params for a page of fee payments of one partner.
 */
public class Params{

	/**
	 * All three fields are primitive ints, so any that are left unset go out as 0. A partner id of
	 * 0 is still sent.
	 */
	@SerializedName("partner_id")
	private int partnerId;

	@SerializedName("limit")
	private int limit;

	@SerializedName("offset")
	private int offset;

	public void setPartnerId(int partnerId){
		this.partnerId = partnerId;
	}

	public int getPartnerId(){
		return partnerId;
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
			"partner_id = '" + partnerId + '\'' + 
			",limit = '" + limit + '\'' + 
			",offset = '" + offset + '\'' + 
			"}";
		}
}
