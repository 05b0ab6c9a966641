/*
 * Response body for the bulk change, giving the attendance record's ids, route type and monitor
 * name, with a nested list of AttendanceLinesItem. Gson reads the generic field type so that it
 * builds each list element as an AttendanceLinesItem.
 */
package com.cyvidex.smarttrack.pojo.students.mark_bulk_absent;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result{

	@SerializedName("attendance_id")
	private int attendanceId;

	@SerializedName("route_id")
	private int routeId;

	@SerializedName("route_type")
	private String routeType;

	/**
	 * Stays null when the key is absent. getAttendanceLines returns this same list object, so
	 * changes made through it alter this Result.
	 */
	@SerializedName("attendance_lines")
	private List<AttendanceLinesItem> attendanceLines;

	@SerializedName("monitor_name")
	private String monitorName;

	public void setAttendanceId(int attendanceId){
		this.attendanceId = attendanceId;
	}

	public int getAttendanceId(){
		return attendanceId;
	}

	public void setRouteId(int routeId){
		this.routeId = routeId;
	}

	public int getRouteId(){
		return routeId;
	}

	public void setRouteType(String routeType){
		this.routeType = routeType;
	}

	public String getRouteType(){
		return routeType;
	}

	public void setAttendanceLines(List<AttendanceLinesItem> attendanceLines){
		this.attendanceLines = attendanceLines;
	}

	public List<AttendanceLinesItem> getAttendanceLines(){
		return attendanceLines;
	}

	public void setMonitorName(String monitorName){
		this.monitorName = monitorName;
	}

	public String getMonitorName(){
		return monitorName;
	}

	/**
	 * The attendance_lines part calls each item's own toString in turn.
	 */
	@Override
 	public String toString(){
		return 
			"Result{" + 
			"attendance_id = '" + attendanceId + '\'' + 
			",route_id = '" + routeId + '\'' + 
			",route_type = '" + routeType + '\'' + 
			",attendance_lines = '" + attendanceLines + '\'' + 
			",monitor_name = '" + monitorName + '\'' + 
			"}";
		}
}
