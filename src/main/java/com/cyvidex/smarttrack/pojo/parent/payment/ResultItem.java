/*
 * Holds one payment record mapped by Gson: a date, a due date, a state string, and the due and
 * total amounts.
 */
package com.cyvidex.smarttrack.pojo.parent.payment;

import com.google.gson.annotations.SerializedName;

public class ResultItem {

	@SerializedName("date")
	private String date;

	/**
	 * Amounts are doubles read from JSON numbers. A missing key leaves 0.0, which looks the same
	 * as a real zero.
	 */
	@SerializedName("due_amount")
	private double dueAmount;

	@SerializedName("total_amount")
	private double totalAmount;

	@SerializedName("due_date")
	private String dueDate;

	@SerializedName("state")
	private String state;

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setDueAmount(double dueAmount){
		this.dueAmount = dueAmount;
	}

	public double getDueAmount(){
		return dueAmount;
	}

	public void setTotalAmount(double totalAmount){
		this.totalAmount = totalAmount;
	}

	public double getTotalAmount(){
		return totalAmount;
	}

	public void setDueDate(String dueDate){
		this.dueDate = dueDate;
	}

	public String getDueDate(){
		return dueDate;
	}

	public void setState(String state){
		this.state = state;
	}

	public String getState(){
		return state;
	}

	/**
	 * Amounts print with Java's default double formatting, so a total of 1500 appears as 1500.0.
	 */
	@Override
 	public String toString(){
		return 
			"ResultItem{" + 
			"date = '" + date + '\'' + 
			",due_amount = '" + dueAmount + '\'' + 
			",total_amount = '" + totalAmount + '\'' + 
			",due_date = '" + dueDate + '\'' + 
			",state = '" + state + '\'' + 
			"}";
		}
}
