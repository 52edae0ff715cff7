/*
 * Keeps a leave reason's id beside its text, so a list that shows only the text can still hand
 * back the matching id.
 */
package com.drasarel.model;

/**
 * toString shows the reason.
 */
public class LeaveReason {

    String fld_rea_Id;
    String fld_reason;

    public LeaveReason(String fld_rea_Id, String fld_reason) {
        this.fld_rea_Id = fld_rea_Id;
        this.fld_reason = fld_reason;
    }

    public String getFld_rea_Id() {
        return fld_rea_Id;
    }

    @Override
    public String toString() {
        return fld_reason;
    }
}
