/*
 * Wraps a list of LeaveReason in one field; the getter returns that list itself, or null when
 * unset.
 */
package com.drasarel.model;

import java.util.ArrayList;
import java.util.List;

public class LeaveReasonRetro {

    ArrayList<LeaveReason> leaveResone;

    public List<LeaveReason> getLeaveResone() {
        return leaveResone;
    }
}
