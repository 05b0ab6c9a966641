/*
 * Carries the page window for the found-items request as two ints, which Gson writes under "limit"
 * and "offset".
 */
package com.cyvidex.smarttrack.pojo.parent.lost_n_found;

import com.google.gson.annotations.SerializedName;

/**
 * Params for a page of found items.
 */
public class Params{

	/**
	 * Both fields are primitive ints, so a limit or offset that is never set is sent as 0 rather
	 * than left out.
	 */
	@SerializedName("limit")
	private int limit;

	@SerializedName("offset")
	private int offset;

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
			"limit = '" + limit + '\'' + 
			",offset = '" + offset + '\'' + 
			"}";
		}
}
