/*
 * Holds the user and session data read from a login response, with each annotation naming the JSON
 * key that Gson fills the field from. Gson sets fields directly by reflection, so the setters are
 * not needed for parsing. Primitive fields that are missing from the JSON stay 0, and object
 * fields stay null.
 */
package com.cyvidex.smarttrack.pojo.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

	/**
	 * uid, partnerId and companyId are ints, so a missing key reads as 0 and cannot be told apart
	 * from a real 0.
	 */
	@SerializedName("uid")
	private int uid;

	/**
	 * companyIds holds a list while companyId holds a single id; they come from separate keys, and
	 * nothing here keeps them consistent.
	 */
	@SerializedName("company_ids")
	private List<Integer> companyIds;

	@SerializedName("user_type")
	private String userType;

	@SerializedName("partner_id")
	private int partnerId;

	@SerializedName("company_id")
	private int companyId;

	@SerializedName("acd_year")
	private String acdYear;

	@SerializedName("name")
	private String name;

	@SerializedName("photo")
	private String photo;


	/**
	 * The session id is stored exactly as received; nothing here checks its form or whether it is
	 * empty.
	 */
	@SerializedName("session_id")
	private String sessionId;

	/**
	 * status holds the text status, and statusCode holds the number from the status_code key; the
	 * two are read independently of each other.
	 */
	@SerializedName("status")
	private String status;

	@SerializedName("status_code")
	private int statusCode;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUid() {
		return uid;
	}

	public void setCompanyIds(List<Integer> companyIds) {
		this.companyIds = companyIds;
	}

	public List<Integer> getCompanyIds() {
		return companyIds;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserType() {
		return userType;
	}

	public void setPartnerId(int partnerId) {
		this.partnerId = partnerId;
	}

	public int getPartnerId() {
		return partnerId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setAcdYear(String acdYear) {
		this.acdYear = acdYear;
	}

	public String getAcdYear() {
		return acdYear;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhoto() {
		return photo;
	}


	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Lists all eleven fields in declaration order.
	 */
	@Override
	public String toString() {
		return
				"Result{" +
						"uid = '" + uid + '\'' +
						",company_ids = '" + companyIds + '\'' +
						",user_type = '" + userType + '\'' +
						",partner_id = '" + partnerId + '\'' +
						",company_id = '" + companyId + '\'' +
						",acd_year = '" + acdYear + '\'' +
						",name = '" + name + '\'' +
						",photo = '" + photo + '\'' +
						",session_id = '" + sessionId + '\'' +
						",status = '" + status + '\'' +
						",statusCode = '" + statusCode + '\'' +
						"}";
	}
}
