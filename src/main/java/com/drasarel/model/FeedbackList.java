/*
 * Holds one feedback entry: its text, send date and sender name, plus a staff name, all as strings
 * that can only be read through getters.
 */
package com.drasarel.model;

public class FeedbackList {

    private String fld_feedback;
    private String fld_send_date;
    private String fld_send_by_name;

    private String staffName;

    public String getStaffName() {
        return staffName;
    }

    public String getFld_feedback() {
        return fld_feedback;
    }

    public String getFld_send_by_name() {
        return fld_send_by_name;
    }

    public String getFld_send_date() {
        return fld_send_date;
    }
}
