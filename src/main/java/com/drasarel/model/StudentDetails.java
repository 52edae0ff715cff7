package com.drasarel.model;

/**
 * A student found by name, with the organisation and branch it belongs to. toString shows the name.
 */
public class StudentDetails {

    String fld_Stud_Id;
    String fld_Adm_Id;
    String fld_org_id;
    String fld_branch_id;
    String fld_Name;

    public String getFld_Stud_Id() {
        return fld_Stud_Id;
    }

    public String getFld_Adm_Id() {
        return fld_Adm_Id;
    }

    public String getFld_org_id() {
        return fld_org_id;
    }

    public String getFld_branch_id() {
        return fld_branch_id;
    }

    @Override
    public String toString() {
        return fld_Name;
    }
}
