/*
 * Groups the Pick and Drop halves of a boarding sequence response under the "pick" and "drop"
 * keys.
 */
package com.cyvidex.smarttrack.pojo.parent.boarding_sequence;

import com.google.gson.annotations.SerializedName;

public class Result{

	/**
	 * Either half is null when its key is absent, so check it before reading.
	 */
	@SerializedName("drop")
	private Drop drop;

	@SerializedName("pick")
	private Pick pick;

	public void setDrop(Drop drop){
		this.drop = drop;
	}

	public Drop getDrop(){
		return drop;
	}

	public void setPick(Pick pick){
		this.pick = pick;
	}

	public Pick getPick(){
		return pick;
	}

	@Override
 	public String toString(){
		return 
			"Result{" + 
			"drop = '" + drop + '\'' + 
			",pick = '" + pick + '\'' + 
			"}";
		}
}
