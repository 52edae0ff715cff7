/*
 * Links a standard and a division, each by id and name, to a class teacher id. The class has no
 * constructor arguments or setters, so every field stays null until reflection fills it.
 */
package com.drasarel.model;

public class ClassTeacherDivision {

    String fld_std_Id;
    String fld_div_id;
    String fld_std_name;
    String fld_division;
    String fld_class_teacher_id;

    public String getFld_std_Id() {
        return fld_std_Id;
    }

    public String getFld_div_id() {
        return fld_div_id;
    }

    public String getFld_std_name() {
        return fld_std_name;
    }

    public String getFld_division() {
        return fld_division;
    }

    public String getFld_class_teacher_id() {
        return fld_class_teacher_id;
    }
}
