/*
 * Holds one timetable entry: course year, day, period, subject, medium and staff name, all as
 * strings with getters only.
 */
package com.drasarel.model;

public class TimeTableDetails {

	private String fld_course_year;
	private String fld_Name;
	/**
	 * Day and period are plain strings with no validation, so matching rows by day or period
	 * relies on exact text.
	 */
	private String fld_days;
	private String fld_subject_name;
	private String fld_medium;
	private String fld_period_no;
	private String fld_staff_name;
	
	public String getFld_course_year() {
		return fld_course_year;
	}

	public String getFld_staff_name() {
		return fld_staff_name;
	}

	public String getFld_period_no() {
		return fld_period_no;
	}

	public String getFld_days() {
		return fld_days;
	}

	public String getFld_medium() {
		return fld_medium;
	}

	public String getFld_subject_name() {
		return fld_subject_name;
	}

	public String getFld_Name() {
		return fld_Name;
	}

}
