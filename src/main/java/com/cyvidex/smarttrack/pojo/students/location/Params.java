/*
 * Carries one vehicle position report, which Gson writes under "route_id", "latitude", "longitude"
 * and "time". Callers fill all four setters before wrapping it in UpdateLocationRequestBody.
 */
package com.cyvidex.smarttrack.pojo.students.location;

import com.google.gson.annotations.SerializedName;

/**
 * Params for one vehicle location update: the route of the running trip, the device position and
 * the device time in GMT ("yyyy-MM-dd HH:mm:ss").
 */
public class Params {

    /**
     * This is a primitive int, so a report built before the route is set carries route id 0.
     */
    @SerializedName("route_id")
    private int routeId;

    /**
     * Both coordinates are doubles, which Gson writes as JSON numbers. An unset one goes out as
     * 0.0.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * The time is held as already formatted text rather than a date type, so Gson sends it
     * unchanged and no time-zone conversion happens here.
     */
    @SerializedName("time")
    private String time;

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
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
                        "route_id = '" + routeId + '\'' +
                        ",latitude = '" + latitude + '\'' +
                        ",longitude = '" + longitude + '\'' +
                        ",time = '" + time + '\'' +
                        "}";
    }
}
