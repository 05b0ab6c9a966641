/*
 * Holds one position report: a route type string, a student id and a latitude/longitude pair,
 * which Gson maps to and from the snake_case JSON keys named in each annotation. The setters and
 * getters only copy values and check neither range nor null.
 */
package com.cyvidex.smarttrack.pojo.send_location;

import com.google.gson.annotations.SerializedName;

public  class Params {

    @SerializedName("route_type")
    private String routeType;

    /**
     * Stored as a double with no range check, and an absent key on reading leaves 0.0, which
     * cannot be told apart from a real zero coordinate.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("student_id")
    private int studentId;

    @SerializedName("longitude")
    private double longitude;

    public void setRouteType(String routeType){
        this.routeType = routeType;
    }

    public String getRouteType(){
        return routeType;
    }

    public void setLatitude(double latitude){
        this.latitude = latitude;
    }

    public double getLatitude(){
        return latitude;
    }

    public void setStudentId(int studentId){
        this.studentId = studentId;
    }

    public int getStudentId(){
        return studentId;
    }

    public void setLongitude(double longitude){
        this.longitude = longitude;
    }

    public double getLongitude(){
        return longitude;
    }

    @Override
    public String toString(){
        return
                "Params{" +
                        "route_type = '" + routeType + '\'' +
                        ",latitude = '" + latitude + '\'' +
                        ",student_id = '" + studentId + '\'' +
                        ",longitude = '" + longitude + '\'' +
                        "}";
    }
}
