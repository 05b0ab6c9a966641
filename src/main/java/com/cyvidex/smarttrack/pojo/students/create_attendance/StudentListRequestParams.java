/*
 * Holds the single route_qr string that StudentListRequestBody nests under its params key.
 */
package com.cyvidex.smarttrack.pojo.students.create_attendance;

import com.google.gson.annotations.SerializedName;

public class StudentListRequestParams {

    /**
     * Sent as set, with no validation or trimming done here.
     */
    @SerializedName("route_qr")
    private String routeQr;

    public void setRouteQr(String routeQr) {
        this.routeQr = routeQr;
    }

    public String getRouteQr() {
        return routeQr;
    }

    @Override
    public String toString() {
        return
                "StudentListRequestParams{" +
                        "route_qr = '" + routeQr + '\'' +
                        "}";
    }
}
