package com.cyvidex.smarttrack.pojo.parent.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the fee list params under the "params" key; used for both open and paid fees.
 */
public class FeePaymentListRequestBody{

	/**
	 * Stays null until setParams is called, and toString then prints params = 'null'.
	 */
	@SerializedName("params")
	private Params params;

	public void setParams(Params params){
		this.params = params;
	}

	public Params getParams(){
		return params;
	}

	@Override
 	public String toString(){
		return 
			"FeePaymentListRequestBody{" + 
			"params = '" + params + '\'' + 
			"}";
		}
}
