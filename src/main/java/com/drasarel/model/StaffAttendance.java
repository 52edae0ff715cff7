package com.drasarel.model;

/**
 * One staff member's attendance for a date. The whole object is sent back as JSON, so the staff id
 * travels with the edited status, day type and late mark.
 */
public class StaffAttendance {

    String fld_staff_id;
    String fld_Name;
    String fld_department_name;
    String Fld_PresentStatus;
    String Fld_PresentStatusId;
    String Fld_daytype;
    String Fld_latemark;

    public String getFld_Name() {
        return fld_Name;
    }

    public String getFld_department_name() {
        return fld_department_name;
    }

    public String getFld_PresentStatus() {
        return Fld_PresentStatus;
    }

    public void setFld_PresentStatus(String fld_PresentStatus) {
        Fld_PresentStatus = fld_PresentStatus;
    }

    public void setFld_PresentStatusId(String fld_PresentStatusId) {
        Fld_PresentStatusId = fld_PresentStatusId;
    }

    public String getFld_daytype() {
        return Fld_daytype;
    }

    public void setFld_daytype(String fld_daytype) {
        Fld_daytype = fld_daytype;
    }

    public String getFld_latemark() {
        return Fld_latemark;
    }

    public void setFld_latemark(String fld_latemark) {
        Fld_latemark = fld_latemark;
    }
}
