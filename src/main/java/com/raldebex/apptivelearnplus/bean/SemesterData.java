/*
 * Mutable holder filled through setters; both fields start null. The setter takes an ArrayList,
 * and the getter returns that same object typed as List.
 */
package com.raldebex.apptivelearnplus.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One semester/term of an integrated series and its subjects.
 */
public class SemesterData {
    private String semester;
    private List<SubjectList> subjectList;

    public String getSemester() {
        return semester;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public List<SubjectList> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(ArrayList<SubjectList> subjectList) {
        this.subjectList = subjectList;
    }
}
