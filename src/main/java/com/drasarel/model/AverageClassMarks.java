/*
 * Gson maps one test from JSON into this object: the TestName key fills testName and the Test
 * array fills listMarks with per-subject marks.
 */
package com.drasarel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AverageClassMarks {

    @SerializedName("TestName")
    @Expose
    private String testName;
    /**
     * Stays null if the JSON has no Test key.
     */
    @SerializedName("Test")
    @Expose
    private ArrayList<AverageMarks> listMarks = null;


    public String getTestName() {
        return testName;
    }

    public ArrayList<AverageMarks> getListMarks() {
        return listMarks;
    }
}
