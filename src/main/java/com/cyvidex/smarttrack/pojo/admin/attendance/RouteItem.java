/*
 * Shared per-route record with the same snake_case keys as the separate attendance item classes;
 * Result uses it for all four of its lists. Gson fills the private fields through @SerializedName,
 * setters overwrite them without checks, and toString prints every field beside its JSON key.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance;

import com.google.gson.annotations.SerializedName;

public class RouteItem {
    /**
     * Kept as plain strings, so times are not parsed, compared or validated here.
     */
    @SerializedName("start_time")
    private String startTime;

    @SerializedName("trip_time")
    private String tripTime;

    /**
     * Primitive int: an absent or JSON-null total stays 0, indistinguishable from a real zero.
     */
    @SerializedName("total")
    private int total;

    /**
     * A decimal or non-numeric route_id makes Gson throw while parsing instead of storing a value.
     */
    @SerializedName("route_id")
    private int routeId;

    @SerializedName("route_name")
    private String routeName;

    /**
     * Stored as text exactly as sent, with no format check.
     */
    @SerializedName("conductor_mobile")
    private String conductorMobile;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("type")
    private String type;

    /**
     * Independent of total; nothing enforces present <= total or non-negative counts.
     */
    @SerializedName("present")
    private int present;

    @SerializedName("conductor")
    private String conductor;

    /**
     * status and type are free-form; any string, including null, is accepted.
     */
    @SerializedName("status")
    private String status;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setTripTime(String tripTime) {
        this.tripTime = tripTime;
    }

    public String getTripTime() {
        return tripTime;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setConductorMobile(String conductorMobile) {
        this.conductorMobile = conductorMobile;
    }

    public String getConductorMobile() {
        return conductorMobile;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setPresent(int present) {
        this.present = present;
    }

    public int getPresent() {
        return present;
    }

    public void setConductor(String conductor) {
        this.conductor = conductor;
    }

    public String getConductor() {
        return conductor;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Values appear in declaration order, each single-quoted, so routeId 9 with a null routeName
     * prints route_id = '9' then route_name = 'null'.
     */
    @Override
    public String toString() {
        return
                "MorningOnRouteItem{" +
                        "start_time = '" + startTime + '\'' +
                        ",trip_time = '" + tripTime + '\'' +
                        ",total = '" + total + '\'' +
                        ",route_id = '" + routeId + '\'' +
                        ",route_name = '" + routeName + '\'' +
                        ",conductor_mobile = '" + conductorMobile + '\'' +
                        ",end_time = '" + endTime + '\'' +
                        ",type = '" + type + '\'' +
                        ",present = '" + present + '\'' +
                        ",conductor = '" + conductor + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
