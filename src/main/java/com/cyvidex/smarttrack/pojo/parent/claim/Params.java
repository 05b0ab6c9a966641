/*
 * Gson writes the item id and the claimant's description. itemId is an int and is always sent, as
 * 0 if never set, while a null description is left out of the JSON.
 */
package com.cyvidex.smarttrack.pojo.parent.claim;

import com.google.gson.annotations.SerializedName;

/**
 * Params for claiming a found item, with the claimant's description.
 */
public class Params{

	@SerializedName("item_id")
	private int itemId;

	@SerializedName("description")
	private String description;

	public void setItemId(int itemId){
		this.itemId = itemId;
	}

	public int getItemId(){
		return itemId;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getDescription(){
		return description;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"item_id = '" + itemId + '\'' + 
			",description = '" + description + '\'' + 
			"}";
		}
}
