/*
 * Holds one guest review: the guest name, review date and text, the academic year, the
 * organisation and branch names and ids, and a list of detail entries. The class has no setters or
 * constructor arguments, so its fields stay null until reflection fills them.
 */
package com.drasarel.model;

import java.util.ArrayList;

public class GuestReview {

    String fld_academic_year;
    String fld_review_id;
    String fld_guest_name;
    String fld_review_date;
    String fld_organaisation_name;
    String fld_branch_code;
    String fld_branch_id;
    String fld_org_id;
    String fld_academic_yr_id;
    String fld_guest_review;
    /**
     * Null unless populated, so check it before iterating. The year appears twice in this class,
     * as a label in fld_academic_year and as an id in fld_academic_yr_id.
     */
    ArrayList<ReviewDetails> reviewDetails;

    public String getFld_academic_year() {
        return fld_academic_year;
    }

    public String getFld_review_id() {
        return fld_review_id;
    }

    public String getFld_org_id() {
        return fld_org_id;
    }

    public String getFld_academic_yr_id() {
        return fld_academic_yr_id;
    }

    public String getFld_branch_id() {
        return fld_branch_id;
    }

    public String getFld_guest_name() {
        return fld_guest_name;
    }

    public String getFld_organaisation_name() {
        return fld_organaisation_name;
    }

    public String getFld_branch_code() {
        return fld_branch_code;
    }

    public String getFld_review_date() {
        return fld_review_date;
    }

    public String getFld_guest_review() {
        return fld_guest_review;
    }

    public ArrayList<ReviewDetails> getReviewDetails() {
        return reviewDetails;
    }
}
