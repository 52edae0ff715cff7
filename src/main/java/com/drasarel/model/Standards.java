/*
 * Holds a course year's id, its shown name and its divisions. The student-attendance filter uses
 * the id as standardId and fills its division spinner from getDivision. The placeholder entry
 * built there has an empty id, which that filter takes to mean that no course was chosen.
 */
package com.drasarel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A standard (course year) with its divisions nested. toString shows the name.
 */
public class Standards {

    String fld_course_year_id;
    String fld_course_year;
    ArrayList<Division> division;

    public Standards(String fld_course_year_id, String fld_course_year, ArrayList<Division> division) {
        this.fld_course_year_id = fld_course_year_id;
        this.fld_course_year = fld_course_year;
        this.division = division;
    }

    public String getFld_course_year_id() {
        return fld_course_year_id;
    }

    public List<Division> getDivision() {
        return division;
    }

    @Override
    public String toString() {
        return fld_course_year;
    }
}
