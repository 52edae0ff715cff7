/*
 * Holds a branch id and code, and toString returns the code for display. The constructor leaves
 * fld_org_id unset, so getFld_org_id returns null for objects built with it.
 */
package com.drasarel.model;

public class Branch {

    String fld_org_id;
    String fld_branch_id;
    String fld_branch_code;

    public Branch(String fld_branch_id, String fld_branch_code) {
        this.fld_branch_id = fld_branch_id;
        this.fld_branch_code = fld_branch_code;
    }

    public String getFld_org_id() {
        return fld_org_id;
    }

    public String getFld_branch_id() {
        return fld_branch_id;
    }

    public String getFld_branch_code() {
        return fld_branch_code;
    }

    @Override
    public String toString() {
        return fld_branch_code;
    }
}
