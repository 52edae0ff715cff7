/*
 * Holds a committee's name, organisation and branch code, plus member names, designations, images
 * and types kept as separate arrays. Every field has a plain getter and setter.
 */
package com.drasarel.model;

public class Commity {

    String fld_commity_name;
    /**
     * The four array fields are independent. Nothing here ties them by index or length, so code
     * that reads member i across them must check each array's length first.
     */
    String[] fld_member_name;
    String[] fld_designation;
    String[] fld_img;
    String fld_organaisation_name;
    String fld_branch_code;
    String[] fld_type;

    public String getFld_commity_name() {
        return fld_commity_name;
    }

    public void setFld_commity_name(String fld_commity_name) {
        this.fld_commity_name = fld_commity_name;
    }

    public String[] getFld_type() {
        return fld_type;
    }

    /**
     * Each array setter stores the reference it is given, so later writes to that array by the
     * caller show through the getters.
     */
    public void setFld_type(String[] fld_type) {
        this.fld_type = fld_type;
    }

    public String[] getFld_member_name() {
        return fld_member_name;
    }

    public void setFld_member_name(String[] fld_member_name) {
        this.fld_member_name = fld_member_name;
    }

    public String[] getFld_designation() {
        return fld_designation;
    }

    public void setFld_designation(String[] fld_designation) {
        this.fld_designation = fld_designation;
    }

    public String[] getFld_img() {
        return fld_img;
    }

    public void setFld_img(String[] fld_img) {
        this.fld_img = fld_img;
    }

    public String getFld_organaisation_name() {
        return fld_organaisation_name;
    }

    public void setFld_organaisation_name(String fld_organaisation_name) {
        this.fld_organaisation_name = fld_organaisation_name;
    }

    public String getFld_branch_code() {
        return fld_branch_code;
    }

    public void setFld_branch_code(String fld_branch_code) {
        this.fld_branch_code = fld_branch_code;
    }
}
