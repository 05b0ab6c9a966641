/*
 * Describes one attendance mark for a single row: a line_id, a status string, a reason and a time,
 * each mapped by Gson to the key in its annotation.
 */
package com.cyvidex.smarttrack.pojo.students.mark_attendance;

import com.google.gson.annotations.SerializedName;

public class MarkAttendanceRequestParams {

    /**
     * Optional text; left null, it is dropped from the JSON under Gson's default settings.
     */
    @SerializedName("reason")
    private String reason;

    @SerializedName("time")
    private String time;

    /**
     * Uses the same line_id key that AttendanceLinesItem carries; as an int it is 0 when never
     * set, and nothing here rejects that value.
     */
    @SerializedName("line_id")
    private int lineId;

    @SerializedName("status")
    private String status;

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public int getLineId() {
        return lineId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return
                "MarkAttendanceRequestParams{" +
                        "reason = '" + reason + '\'' +
                        ",time = '" + time + '\'' +
                        ",line_id = '" + lineId + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
