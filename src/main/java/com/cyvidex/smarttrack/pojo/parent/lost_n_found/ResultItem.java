/*
 * Describes one item record as Gson reads it from JSON: the item's id, name, description, image
 * and date found, the route it belongs to, a conductor's id, name and mobile, and a list of
 * partner entries under claim_ids. Each field maps to the snake_case key in its annotation. When a
 * key is missing, its int field stays 0 and its object field stays null. Gson builds the nested
 * list from the claim_ids array, turning each element into a ClaimIdsItem.
 */
package com.cyvidex.smarttrack.pojo.parent.lost_n_found;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultItem{

	/**
	 * Kept exactly as the JSON string value; no decoding or loading happens here.
	 */
	@SerializedName("item_img")
	private String itemImg;

	@SerializedName("route_id")
	private int routeId;

	@SerializedName("item_id")
	private int itemId;

	@SerializedName("route_name")
	private String routeName;

	/**
	 * Held as a string, so every character of the number, including leading zeros and symbols, is
	 * kept as sent.
	 */
	@SerializedName("conductor_mobile")
	private String conductorMobile;

	@SerializedName("date_found")
	private String dateFound;

	@SerializedName("description")
	private String description;

	@SerializedName("item_name")
	private String itemName;

	@SerializedName("conductor_name")
	private String conductorName;

	@SerializedName("route_code")
	private String routeCode;

	/**
	 * This is null when the JSON has no claim_ids key and empty for an empty array, so code that
	 * loops over it should handle both cases.
	 */
	@SerializedName("claim_ids")
	private List<ClaimIdsItem> claimIds;

	@SerializedName("conductor_id")
	private int conductorId;

	public void setItemImg(String itemImg){
		this.itemImg = itemImg;
	}

	public String getItemImg(){
		return itemImg;
	}

	public void setRouteId(int routeId){
		this.routeId = routeId;
	}

	public int getRouteId(){
		return routeId;
	}

	public void setItemId(int itemId){
		this.itemId = itemId;
	}

	public int getItemId(){
		return itemId;
	}

	public void setRouteName(String routeName){
		this.routeName = routeName;
	}

	public String getRouteName(){
		return routeName;
	}

	public void setConductorMobile(String conductorMobile){
		this.conductorMobile = conductorMobile;
	}

	public String getConductorMobile(){
		return conductorMobile;
	}

	public void setDateFound(String dateFound){
		this.dateFound = dateFound;
	}

	public String getDateFound(){
		return dateFound;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getDescription(){
		return description;
	}

	public void setItemName(String itemName){
		this.itemName = itemName;
	}

	public String getItemName(){
		return itemName;
	}

	public void setConductorName(String conductorName){
		this.conductorName = conductorName;
	}

	public String getConductorName(){
		return conductorName;
	}

	public void setRouteCode(String routeCode){
		this.routeCode = routeCode;
	}

	public String getRouteCode(){
		return routeCode;
	}

	public void setClaimIds(List<ClaimIdsItem> claimIds){
		this.claimIds = claimIds;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * object.
	 */
	public List<ClaimIdsItem> getClaimIds(){
		return claimIds;
	}

	public void setConductorId(int conductorId){
		this.conductorId = conductorId;
	}

	public int getConductorId(){
		return conductorId;
	}

	/**
	 * claimIds is printed through the list's own toString, which calls ClaimIdsItem.toString on
	 * each entry.
	 */
	@Override
 	public String toString(){
		return 
			"ResultItem{" + 
			"item_img = '" + itemImg + '\'' + 
			",route_id = '" + routeId + '\'' + 
			",item_id = '" + itemId + '\'' + 
			",route_name = '" + routeName + '\'' + 
			",conductor_mobile = '" + conductorMobile + '\'' + 
			",date_found = '" + dateFound + '\'' + 
			",description = '" + description + '\'' + 
			",item_name = '" + itemName + '\'' + 
			",conductor_name = '" + conductorName + '\'' + 
			",route_code = '" + routeCode + '\'' + 
			",claim_ids = '" + claimIds + '\'' + 
			",conductor_id = '" + conductorId + '\'' + 
			"}";
		}
}
