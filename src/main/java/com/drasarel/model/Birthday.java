/*
 * Groups two birthday lists read from one JSON object: Gson fills studentBirthdays from
 * studentBdayList and teacherBirthdays from staffBdayList. Either list stays null when its key is
 * absent, and each setter replaces the whole list reference.
 */
package com.drasarel.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Birthday {
    @SerializedName("studentBdayList")
    ArrayList<StudentBirthday> studentBirthdays;
    @SerializedName("staffBdayList")
    ArrayList<TeacherBirthday> teacherBirthdays;

    public ArrayList<StudentBirthday> getStudentBirthdays() {
        return studentBirthdays;
    }

    public void setStudentBirthdays(ArrayList<StudentBirthday> studentBirthdays) {
        this.studentBirthdays = studentBirthdays;
    }

    public ArrayList<TeacherBirthday> getTeacherBirthdays() {
        return teacherBirthdays;
    }

    public void setTeacherBirthdays(ArrayList<TeacherBirthday> teacherBirthdays) {
        this.teacherBirthdays = teacherBirthdays;
    }
}
