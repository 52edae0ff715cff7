/*
 * Holds one division's attendance counts, and Fragment_StudentAttendanceSummaryReport shows the
 * division name, total students and total present in each row. The counts are strings, so they
 * need parsing before any arithmetic.
 */
package com.drasarel.model;

public class AttendanceSummary {

    private String fld_div_id;

    private String totalStudents;

    private String totalPresentStudents;

    private String fld_division;

    private String fld_std_name;

    public String getFld_division() {
        return fld_division;
    }

    public String getFld_div_id() {
        return fld_div_id;
    }

    public String getTotalStudents() {
        return totalStudents;
    }

    public String getTotalPresentStudents() {
        return totalPresentStudents;
    }

    public String getFld_std_name() {
        return fld_std_name;
    }
}
