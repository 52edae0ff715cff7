/*
 * Holds an organisation's id and name together with its branch list, so choosing an organisation
 * yields both its id and its branches; getBranch returns the stored list itself.
 */
package com.drasarel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An organisation with its branches nested. toString shows the name.
 */
public class Organisation {

    String fld_id;
    String fld_name;
    ArrayList<Branch> branch;

    public Organisation(String fld_id, String fld_name, ArrayList<Branch> branch) {
        this.fld_id = fld_id;
        this.fld_name = fld_name;
        this.branch = branch;
    }

    public String getFld_id() {
        return fld_id;
    }

    public List<Branch> getBranch() {
        return branch;
    }

    @Override
    public String toString() {
        return fld_name;
    }
}
