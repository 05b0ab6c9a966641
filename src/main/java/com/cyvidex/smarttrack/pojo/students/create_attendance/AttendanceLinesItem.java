/*
 * Represents one student row that Result reads from the attendance_lines array, holding identity
 * and contact fields, a bp location and sequence, and editable status, reason, drop and update
 * values. The copy constructor gives a caller a separate row to change without touching the
 * original, and Section groups these rows under a bp. Gson binds the fields directly, so the JSON
 * keys come from the annotations, not from the accessor names.
 */
package com.cyvidex.smarttrack.pojo.students.create_attendance;

import com.google.gson.annotations.SerializedName;

public class AttendanceLinesItem {

    @SerializedName("student_name")
    private String studentName;

    @SerializedName("bp_sequence")
    private int bpSequence;

    @SerializedName("alert_before")
    private int alertBefore;

    @SerializedName("bp_location")
    private String bpLocation;

    /**
     * Public as well as having a setter, so code may set this flag directly while Gson still maps
     * it to is_updated; it stays false when the key is absent.
     */
    @SerializedName("is_updated")
    public boolean isUpdated;

    @SerializedName("student_id")
    private int studentId;

    @SerializedName("parent_informed")
    private boolean parentInformed;

    @SerializedName("student_mobile")
    private String studentMobile;

    @SerializedName("line_id")
    private int lineId;

    /**
     * Free-form String; this class does not check which status values are allowed.
     */
    @SerializedName("attendance_status")
    private String attendanceStatus;

    /**
     * Public like isUpdated, so it can be changed without the setter, and it reads as false when
     * is_dropped is missing from the JSON.
     */
    @SerializedName("is_dropped")
    public boolean isDropped;

    @SerializedName("reason")
    private String reason;

    /**
     * Copies field by field, and since every field is a primitive or an immutable String, changing
     * the copy never changes the source item. Passing null throws NullPointerException on the
     * first field read. It is the only constructor, so new rows in code are built from an existing
     * one, while Gson by default creates instances without calling any constructor.
     */
    public AttendanceLinesItem(AttendanceLinesItem item) {
        this.studentName = item.studentName;
        this.bpSequence = item.bpSequence;
        this.alertBefore = item.alertBefore;
        this.bpLocation = item.bpLocation;
        this.isUpdated = item.isUpdated;
        this.studentId = item.studentId;
        this.parentInformed = item.parentInformed;
        this.studentMobile = item.studentMobile;
        this.lineId = item.lineId;
        this.attendanceStatus = item.attendanceStatus;
        this.isDropped = item.isDropped;
        this.reason = item.reason;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setBpSequence(int bpSequence) {
        this.bpSequence = bpSequence;
    }

    public int getBpSequence() {
        return bpSequence;
    }

    public void setAlertBefore(int alertBefore) {
        this.alertBefore = alertBefore;
    }

    public int getAlertBefore() {
        return alertBefore;
    }

    public void setBpLocation(String bpLocation) {
        this.bpLocation = bpLocation;
    }

    public String getBpLocation() {
        return bpLocation;
    }

    public void setIsUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    /**
     * The doubled Is comes from the field name; Gson does not use accessors, so renaming this
     * method leaves the JSON unchanged.
     */
    public boolean isIsUpdated() {
        return isUpdated;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setParentInformed(boolean parentInformed) {
        this.parentInformed = parentInformed;
    }

    public boolean isParentInformed() {
        return parentInformed;
    }

    public void setStudentMobile(String studentMobile) {
        this.studentMobile = studentMobile;
    }

    public String getStudentMobile() {
        return studentMobile;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public int getLineId() {
        return lineId;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setIsDropped(boolean isDropped) {
        this.isDropped = isDropped;
    }

    public boolean isIsDropped() {
        return isDropped;
    }

    @Override
    public String toString() {
        return
                "AttendanceLinesItem{" +
                        "student_name = '" + studentName + '\'' +
                        ",bp_sequence = '" + bpSequence + '\'' +
                        ",alert_before = '" + alertBefore + '\'' +
                        ",bp_location = '" + bpLocation + '\'' +
                        ",is_updated = '" + isUpdated + '\'' +
                        ",student_id = '" + studentId + '\'' +
                        ",parent_informed = '" + parentInformed + '\'' +
                        ",student_mobile = '" + studentMobile + '\'' +
                        ",line_id = '" + lineId + '\'' +
                        ",attendance_status = '" + attendanceStatus + '\'' +
                        ",is_dropped = '" + isDropped + '\'' +
                        "}";
    }
}
