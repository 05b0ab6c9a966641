/*
 * Request parameters holding only the bus_qr string, which Gson serializes under that key;
 * toString quotes it.
 */
package com.cyvidex.smarttrack.pojo.verify_vehicle;

import com.google.gson.annotations.SerializedName;

public class Params{

	@SerializedName("bus_qr")
	private String busQr;

	public void setBusQr(String busQr){
		this.busQr = busQr;
	}

	public String getBusQr(){
		return busQr;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"bus_qr = '" + busQr + '\'' + 
			"}";
		}
}
