/*
 * Gson fills the time, title and message of one alert. The same shape serves both the dashboard
 * card and the parent alerts list, and time is kept as text with no parsing here.
 */
package com.cyvidex.smarttrack.pojo.parent.dashboard;

import com.google.gson.annotations.SerializedName;

/**
 * One alert on a student's dashboard card; time is the server's date-time text.
 */
public class AlertItem{

	@SerializedName("time")
	private String time;

	@SerializedName("title")
	private String title;

	@SerializedName("message")
	private String message;

	public void setTime(String time){
		this.time = time;
	}

	public String getTime(){
		return time;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		return message;
	}

	/**
	 * Quotes each value. A time "t", title "Bus late" and message "10 min" print as AlertItem{time
	 * = 't',title = 'Bus late',message = '10 min'}.
	 */
	@Override
 	public String toString(){
		return 
			"AlertItem{" + 
			"time = '" + time + '\'' + 
			",title = '" + title + '\'' + 
			",message = '" + message + '\'' + 
			"}";
		}
}
