/*
 * Groups one period number and name with its list of TimeTableDetails rows; the class exposes
 * getters only.
 */
package com.drasarel.model;

import java.util.ArrayList;

public class TimeTable {
	private ArrayList<TimeTableDetails> timeTableDetails ;
	private String fld_period_no;

	String fld_Name;

	public String getFld_Name() {
		return fld_Name;
	}


	public String getFld_period_no() {
		return fld_period_no;
	}


	public ArrayList<TimeTableDetails> getTimeTableDetails() {
		return timeTableDetails;
	}
	
	

}
