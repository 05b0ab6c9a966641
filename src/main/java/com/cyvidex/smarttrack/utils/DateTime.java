package com.cyvidex.smarttrack.utils;

/**
 * A formatted date and time, as the two texts shown to the user.
 */
public class DateTime {

    private final String date;

    private final String time;

    /**
     * Both fields are final and set only here; nulls are not checked.
     */
    public DateTime(String date, String time) {
        this.date = date;
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
