/*
 * Holds a department id and name, both set by the constructor. toString returns the name, and the
 * getter for the name is spelled getFld_Name.
 */
package com.drasarel.model;

public class Department {

    String fld_id;
    String fld_name;

    public Department(String fld_id, String fld_name){
        this.fld_id = fld_id;
        this.fld_name = fld_name;
    }

    public String getFld_id() {
        return fld_id;
    }

    public String getFld_Name() {
        return fld_name;
    }

    @Override
    public String toString() {
        return fld_name;
    }
}
