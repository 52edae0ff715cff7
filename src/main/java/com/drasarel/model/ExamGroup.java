/*
 * Holds an exam group id, its name and a main-exam value, all strings set by the constructor.
 * toString returns the group name, so the object appears as that name wherever it is rendered
 * through toString.
 */
package com.drasarel.model;

public class ExamGroup {
    private String fld_group_id;

    private String fld_group_name;

    private String fld_main_exam;


    public String getFld_main_exam() {
        return fld_main_exam;
    }

    public String getFld_group_id() {
        return fld_group_id;
    }

    public String getFld_group_name() {
        return fld_group_name;
    }

    public ExamGroup(String fld_group_id, String fld_group_name, String fld_main_exam){
        this.fld_group_id = fld_group_id;
        this.fld_group_name = fld_group_name;
        this.fld_main_exam = fld_main_exam;
    }

    @Override
    public String toString() {
        return fld_group_name;
    }
}
