/*
 * Pairs an attendance id with a time string under the Gson-mapped JSON keys attendance_id and
 * time.
 */
package com.cyvidex.smarttrack.pojo.students.confirm_drop_attendance;

import com.google.gson.annotations.SerializedName;

public  class Params {

    @SerializedName("attendance_id")
    private int attendanceId;

    /**
     * Kept as a raw String with no format enforced here, so whatever text is set is sent as it
     * stands.
     */
    @SerializedName("time")
    private String time;

    public void setAttendanceId(int attendanceId){
        this.attendanceId = attendanceId;
    }

    public int getAttendanceId(){
        return attendanceId;
    }

    public void setTime(String time){
        this.time = time;
    }

    public String getTime(){
        return time;
    }

    @Override
    public String toString(){
        return
                "Params{" +
                        "attendance_id = '" + attendanceId + '\'' +
                        ",time = '" + time + '\'' +
                        "}";
    }
}
