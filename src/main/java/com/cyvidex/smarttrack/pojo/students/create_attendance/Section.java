/*
 * Groups AttendanceLinesItem rows under one bp_id and bp value; it has no Gson annotations, so if
 * serialized its JSON keys would be the field names bp_id, bp and students.
 */
package com.cyvidex.smarttrack.pojo.students.create_attendance;

import java.util.List;

public class Section {

    private int bp_id;

    private String bp;

    private List<AttendanceLinesItem> students;

    public Section() {
    }

    /**
     * Keeps the given list itself, so later changes to it show through getStudents().
     */
    public Section(int bp_id, String bp, List<AttendanceLinesItem> students) {
        this.bp_id = bp_id;
        this.bp = bp;
        this.students = students;
    }

    public int getBp_id() {
        return bp_id;
    }

    public void setBp_id(int bp_id) {
        this.bp_id = bp_id;
    }

    public String getBp() {
        return bp;
    }

    public void setBp(String bp) {
        this.bp = bp;
    }

    public List<AttendanceLinesItem> getStudents() {
        return students;
    }

    public void setStudents(List<AttendanceLinesItem> students) {
        this.students = students;
    }
}
