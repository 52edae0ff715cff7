/*
 * Holds a division id and its label, both set by the constructor. toString returns the label, so a
 * view that renders the object through toString shows only the division text.
 */
package com.drasarel.model;

public class Division {

    String fld_div_id;
    String fld_division;

    public Division(String fld_div_id, String fld_division){
        this.fld_div_id = fld_div_id;
        this.fld_division = fld_division;
    }

    public String getFld_div_id() {
        return fld_div_id;
    }

    public String getFld_division() {
        return fld_division;
    }

    @Override
    public String toString() {
        return fld_division;
    }
}
