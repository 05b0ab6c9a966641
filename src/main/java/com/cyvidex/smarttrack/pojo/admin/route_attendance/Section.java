/*
 * Plain holder that is set in app code, not by Gson, so label, count and students are null, 0 and
 * null until the setters run. Its count and students fields match the same pair in Absent, Pending
 * and Present.
 */
package com.cyvidex.smarttrack.pojo.admin.route_attendance;

import java.util.List;

/**
 * Not Gson-mapped; it groups one route's students under a label and count for display.
 */
public class Section {

    private String label;

    private int count;

    private List<StudentsItem> students;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<StudentsItem> getStudents() {
        return students;
    }

    public void setStudents(List<StudentsItem> students) {
        this.students = students;
    }

    /**
     * Prints with no class name. Label "Absent", count 2 and a one-item list give {label =
     * 'Absent',count = '2',students = '[StudentsItem{...}]'}, because the list prints each item
     * through its own toString.
     */
    @Override
    public String toString() {
        return "{" +
                "label = '" + label + '\'' +
                ",count = '" + count + '\'' +
                ",students = '" + students + '\'' +
                "}";
    }
}
