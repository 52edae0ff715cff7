/*
 * Holds one attendance entry, all as strings: admission, attendance, year, student and
 * staff-attendance ids, roll number, name, date and present status.
 */
package com.drasarel.model;

public class AttendanceDetails {

    private String fld_Adm_Id;

    private String fld_att_id;

    private String fld_Acyear_Id;

    private String fld_Roll_No;

    private String fld_Stud_Id;

    private String fld_PresentStatus;

    private String fld_Name;

    private String fld_AttDate;


    private String fld_staff_att_id;

    public String getFld_Adm_Id() {
        return fld_Adm_Id;
    }

    public String getFld_att_id() {
        return fld_att_id;
    }

    public String getFld_Acyear_Id() {
        return fld_Acyear_Id;
    }

    public String getFld_Roll_No() {
        return fld_Roll_No;
    }

    public String getFld_Stud_Id() {
        return fld_Stud_Id;
    }

    public String getFld_PresentStatus() {
        return fld_PresentStatus;
    }

    public String getFld_Name() {
        return fld_Name;
    }

    public String getFld_AttDate() {
        return fld_AttDate;
    }

    /**
     * This is the class's only setter, so present status is the one value that can change after
     * the object is filled.
     */
    public void setFld_PresentStatus(String fld_PresentStatus) {
        this.fld_PresentStatus = fld_PresentStatus;
    }

    public String getFld_staff_att_id() {
        return fld_staff_att_id;
    }
}
