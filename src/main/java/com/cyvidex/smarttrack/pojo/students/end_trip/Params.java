/*
 * Bundles an attendance id, a route_qr string and a time string under the Gson keys attendance_id,
 * route_qr and time.
 */
package com.cyvidex.smarttrack.pojo.students.end_trip;

import com.google.gson.annotations.SerializedName;

public class Params {

    /**
     * A primitive int, so under Gson's defaults it is always written, as 0 if never set, while
     * String fields left null are omitted.
     */
    @SerializedName("attendance_id")
    private int attendanceId;

    @SerializedName("route_qr")
    private String routeQr;

    @SerializedName("time")
    private String time;

    public String getRouteQr() {
        return routeQr;
    }

    public void setRouteQr(String routeQr) {
        this.routeQr = routeQr;
    }

    public void setAttendanceId(int attendanceId) {
        this.attendanceId = attendanceId;
    }

    public int getAttendanceId() {
        return attendanceId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return
                "Params{" +
                        "route_qr = '" + routeQr + '\''+
                        "attendance_id = '" + attendanceId + '\'' +
                        ",time = '" + time + '\'' +
                        "}";
    }
}
