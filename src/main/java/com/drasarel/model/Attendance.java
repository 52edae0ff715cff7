/*
 * Holds one person's attendance for a month: the totals, the month name and number, and the list
 * of daily entries. The class has no constructor arguments or setters, so every field stays null
 * until reflection-based mapping fills it.
 */
package com.drasarel.model;

import java.util.ArrayList;

public class Attendance {

    private String fld_staff_id;

    private String totalMonthDays;

    private String fld_Name;

    private String totalAbsentDay;

    private String totalPresentDay;

    private String month;

    private String monthNo;

    /**
     * Null unless populated, so callers must check it before iterating; each entry is an
     * AttendanceDetails.
     */
    private ArrayList<AttendanceDetails> dailyAttendance;

    public String getFld_Name() {
        return fld_Name;
    }

    public String getFld_staff_id() {
        return fld_staff_id;
    }

    public String getTotalMonthDays() {
        return totalMonthDays;
    }

    public String getTotalAbsentDay() {
        return totalAbsentDay;
    }

    public String getTotalPresentDay() {
        return totalPresentDay;
    }

    public String getMonth() {
        return month;
    }

    public String getMonthNo() {
        return monthNo;
    }

    public ArrayList<AttendanceDetails> getDailyAttendance() {
        return dailyAttendance;
    }
}
