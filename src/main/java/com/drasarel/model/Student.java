/*
 * Holds a student's id, admission id and name, all fixed at construction and read through getters,
 * so a list that shows names can still return the chosen student's ids.
 */
package com.drasarel.model;

/**
 * toString shows the student name.
 */
public class Student {

    String fld_Stud_Id;
    String fld_Adm_Id;
    String fld_Name;

    public Student(String fld_Stud_Id, String fld_Adm_Id, String fld_Name) {
        this.fld_Stud_Id = fld_Stud_Id;
        this.fld_Adm_Id = fld_Adm_Id;
        this.fld_Name = fld_Name;
    }

    public String getFld_Stud_Id() {
        return fld_Stud_Id;
    }

    public String getFld_Adm_Id() {
        return fld_Adm_Id;
    }

    public String getFld_Name() {
        return fld_Name;
    }

    @Override
    public String toString() {
        return fld_Name;
    }
}
