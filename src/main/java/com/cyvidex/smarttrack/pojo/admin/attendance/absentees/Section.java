/*
 * Pairs a text label with a list of StudentItem rows and, unlike the payload classes beside it,
 * carries no Gson annotations.
 */
package com.cyvidex.smarttrack.pojo.admin.attendance.absentees;

import java.util.List;

public class Section {
    private String label;
    private List<StudentItem>students;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<StudentItem> getStudents() {
        return students;
    }

    public void setStudents(List<StudentItem> students) {
        this.students = students;
    }

    /**
     * Renders only the students list, calling each StudentItem's own toString; the label is not
     * printed.
     */
    @Override
    public String toString() {
        return "{" +
                "," +
                "students = '" + students + '\'' +
                "}";
    }
}
