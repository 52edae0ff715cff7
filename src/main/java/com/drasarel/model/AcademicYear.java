/*
 * Holds one academic year as an id and a display label, and toString returns the label, so any
 * view that renders the object through toString shows that text.
 */
package com.drasarel.model;

public class AcademicYear {

    String fld_Acyear_Id;
    String fld_academic_year;
    String fld_current_year;

    public AcademicYear(String fld_Acyear_Id, String fld_academic_year){
        this.fld_Acyear_Id = fld_Acyear_Id;
        this.fld_academic_year = fld_academic_year;
    }

    public String getFld_academic_year() {
        return fld_academic_year;
    }

    public String getFld_Acyear_Id() {
        return fld_Acyear_Id;
    }

    /**
     * The constructor never sets fld_current_year, so objects built with it return false; only the
     * value yes, in any letter case, counts as current.
     */
    public boolean isCurrentYear(){
        return (this.fld_current_year != null &&
                this.fld_current_year.equalsIgnoreCase("yes"))? true: false;
    }

    @Override
    public String toString() {
        return fld_academic_year;
    }
}
