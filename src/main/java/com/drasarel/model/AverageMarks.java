/*
 * Gson maps one subject's marks for a test from JSON into this object, using the snake_case keys
 * in the annotations. The numbers use boxed types, so a missing key leaves null. Unboxing such a
 * null into int or double throws NullPointerException, so check each getter's result before using
 * it as a number.
 */
package com.drasarel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AverageMarks {

    /**
     * Declared as Double, so a class average such as 41.5 keeps its fraction, while the student,
     * out-of and passing marks are Integer.
     */
    @SerializedName("avg_class_marks")
    @Expose
    private Double avgClassMarks;
    @SerializedName("stud_marks")
    @Expose
    private Integer studMarks;
    @SerializedName("out_of_marks")
    @Expose
    private Integer outOfMarks;
    @SerializedName("passing_marks")
    @Expose
    private Integer passingMarks;
    @SerializedName("subject_name")
    @Expose
    private String subjectName;


    public Integer getStudMarks() {
        return studMarks;
    }

    public void setStudMarks(Integer studMarks) {
        this.studMarks = studMarks;
    }

    public Double getAvgClassMarks() {
        return avgClassMarks;
    }

    public void setAvgClassMarks(Double avgClassMarks) {
        this.avgClassMarks = avgClassMarks;
    }

    public Integer getOutOfMarks() {
        return outOfMarks;
    }

    public void setOutOfMarks(Integer outOfMarks) {
        this.outOfMarks = outOfMarks;
    }

    public Integer getPassingMarks() {
        return passingMarks;
    }

    public void setPassingMarks(Integer passingMarks) {
        this.passingMarks = passingMarks;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

}
