/*
 * Holds one student entry of the dashboard list: a name, image, student id and code, partner id,
 * coordinates, the current Route, contact objects for monitor, driver and admin, and a list of
 * alerts. Gson fills each field from the key in its annotation and leaves any field whose key is
 * missing at its default.
 */
package com.cyvidex.smarttrack.pojo.parent.dashboard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StuLstItem {

	@SerializedName("image")
	private String image;

	/**
	 * monitorContact, route, driverContact and adminContact are null when their keys are absent,
	 * so a call like getRoute().getEta() must check for null first.
	 */
	@SerializedName("monitor_contact")
	private MonitorContact monitorContact;

	@SerializedName("partner_id")
	private int partnerId;

	@SerializedName("route")
	private Route route;

	@SerializedName("driver_contact")
	private DriverContact driverContact;

	/**
	 * The alert list is stored and returned by reference and is null, not empty, when the key is
	 * missing.
	 */
	@SerializedName("alert")
	private List<AlertItem> alert;

	@SerializedName("name")
	private String name;

	@SerializedName("admin_contact")
	private AdminContact adminContact;

	/**
	 * studentId and partnerId default to 0 when their keys are absent.
	 */
	@SerializedName("student_id")
	private int studentId;

	@SerializedName("student_code")
	private String studentCode;

	/**
	 * Longitude and latitude are doubles that default to 0.0 when absent. Since 0.0, 0.0 is itself
	 * a valid point, a missing location cannot be told apart from that point.
	 */
	@SerializedName("longitude")
	private double longitude;

	@SerializedName("latitude")
	private double latitude;

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public void setMonitorContact(MonitorContact monitorContact) {
		this.monitorContact = monitorContact;
	}

	public MonitorContact getMonitorContact() {
		return monitorContact;
	}

	public void setPartnerId(int partnerId) {
		this.partnerId = partnerId;
	}

	public int getPartnerId() {
		return partnerId;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public Route getRoute() {
		return route;
	}

	public void setDriverContact(DriverContact driverContact) {
		this.driverContact = driverContact;
	}

	public DriverContact getDriverContact() {
		return driverContact;
	}

	public void setAlert(List<AlertItem> alert) {
		this.alert = alert;
	}

	public List<AlertItem> getAlert() {
		return alert;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAdminContact(AdminContact adminContact) {
		this.adminContact = adminContact;
	}

	public AdminContact getAdminContact() {
		return adminContact;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Prints ten fields in declaration order; latitude and longitude are not part of the output.
	 */
	@Override
	public String toString() {
		return
				"StuLstItem{" +
						"image = '" + image + '\'' +
						",monitor_contact = '" + monitorContact + '\'' +
						",partner_id = '" + partnerId + '\'' +
						",route = '" + route + '\'' +
						",driver_contact = '" + driverContact + '\'' +
						",alert = '" + alert + '\'' +
						",name = '" + name + '\'' +
						",admin_contact = '" + adminContact + '\'' +
						",student_id = '" + studentId + '\'' +
						",student_code = '" + studentCode + '\'' +
						"}";
	}
}
