package com.cyvidex.smarttrack.pojo.admin.attendance.absentees;

/**
 * Flat absentee entry used inside Section, built by its constructor rather than by Gson.
 */
public class StudentItem {
    private String name;
    private String mobile;
    private String marked_time;

    /**
     * Arguments are stored as given; null is accepted for any of them.
     */
    public StudentItem(String name, String mobile,String marked_time) {
        this.name = name;
        this.mobile = mobile;
        this.marked_time = marked_time;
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

    public String getMarked_time() {
        return marked_time;
    }

    public void setMarked_time(String marked_time) {
        this.marked_time = marked_time;
    }

    @Override
    public String toString() {
        return "{" +
                "name = '" + name + '\'' +
                ",mobile = '" + mobile + '\'' +
                "}";
    }
}
