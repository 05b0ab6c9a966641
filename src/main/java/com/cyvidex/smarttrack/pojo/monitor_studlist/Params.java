/*
 * Sends a single monitor id under the "monitor_id" key.
 */
package com.cyvidex.smarttrack.pojo.monitor_studlist;

import com.google.gson.annotations.SerializedName;

public class Params{

	/**
	 * As a primitive int, monitorId is always written, as 0 when it was never set.
	 */
	@SerializedName("monitor_id")
	private int monitorId;

	public void setMonitorId(int monitorId){
		this.monitorId = monitorId;
	}

	public int getMonitorId(){
		return monitorId;
	}

	@Override
 	public String toString(){
		return 
			"Params{" + 
			"monitor_id = '" + monitorId + '\'' + 
			"}";
		}
}
