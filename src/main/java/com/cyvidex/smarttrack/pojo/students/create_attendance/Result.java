/*
 * Models the result object Gson reads for an attendance record: attendance and route ids, a route
 * type, state and status strings, and the list of per-student AttendanceLinesItem rows. Ids
 * missing from the JSON stay 0 and strings stay null.
 */
package com.cyvidex.smarttrack.pojo.students.create_attendance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("attendance_id")
    private int attendanceId;

    @SerializedName("route_id")
    private int routeId;

    @SerializedName("route_type")
    private String routeType;

    /**
     * The list is stored and returned by reference, not copied, so changes made through
     * getAttendanceLines() are seen by every holder of this Result; it is null when the key is
     * missing.
     */
    @SerializedName("attendance_lines")
    private List<AttendanceLinesItem> attendanceLines;

    @SerializedName("state")
    private String state;

    @SerializedName("status")
    private String status;

    public void setAttendanceId(int attendanceId) {
        this.attendanceId = attendanceId;
    }

    public int getAttendanceId() {
        return attendanceId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public String getRouteType() {
        return routeType;
    }

    public void setAttendanceLines(List<AttendanceLinesItem> attendanceLines) {
        this.attendanceLines = attendanceLines;
    }

    public List<AttendanceLinesItem> getAttendanceLines() {
        return attendanceLines;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Embeds each row's own toString through the list, so the output grows with the number of
        // students.
        return
                "Result{" +
                        "attendance_id = '" + attendanceId + '\'' +
                        ",route_id = '" + routeId + '\'' +
                        ",route_type = '" + routeType + '\'' +
                        ",attendance_lines = '" + attendanceLines + '\'' +
                        ",state = '" + state + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
