/*
 * A single student row holding name, mobile and marked time, all set at once by the constructor,
 * with setters for changing each value later.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance.absentees;

public class StudentItem {
    private String name;
    private String mobile;
    private String markedTime;

    /**
     * Stores the three values as given, with no null or format checks, so any of them may be null.
     */
    public StudentItem(String name, String mobile,String markedTime) {
        this.name = name;
        this.mobile = mobile;
        this.markedTime = markedTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMarkedTime() {
        return markedTime;
    }

    public void setMarkedTime(String markedTime) {
        this.markedTime = markedTime;
    }

    /**
     * Prints name and mobile only; the marked time is not part of this text.
     */
    @Override
    public String toString() {
        return "{" +
                "name = '" + name + '\'' +
                ",mobile = '" + mobile + '\'' +
                "}";
    }
}
