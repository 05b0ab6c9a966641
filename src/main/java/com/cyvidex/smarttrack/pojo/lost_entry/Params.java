/*
 * Gson writes the item name, description, Base64 image text and route id under their snake_case
 * keys. Base64 turns every 3 bytes into 4 characters, so a 300 KB photo becomes about 400 KB of
 * text in the request body.
 */
package com.cyvidex.smarttrack.pojo.lost_entry;

import com.google.gson.annotations.SerializedName;

/**
 * Params for entering a found item; image is the Base64 text of the photo.
 */
public class Params{

	@SerializedName("item_name")
	private String itemName;

	@SerializedName("description")
	private String description;

	@SerializedName("image")
	private String image;

	/**
	 * routeId is an int, so an unset id is still sent, as 0. The three String fields are left out
	 * when null.
	 */
	@SerializedName("route_id")
	private int routeId;

	public void setItemName(String itemName){
		this.itemName = itemName;
	}

	public String getItemName(){
		return itemName;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getDescription(){
		return description;
	}

	public void setImage(String image){
		this.image = image;
	}

	public String getImage(){
		return image;
	}

	public void setRouteId(int routeId){
		this.routeId = routeId;
	}

	public int getRouteId(){
		return routeId;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"item_name = '" + itemName + '\'' + 
			",description = '" + description + '\'' + 
			",image = '" + image + '\'' + 
			",route_id = '" + routeId + '\'' + 
			"}";
		}
}
