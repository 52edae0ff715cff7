/*
 * Holds one row of a weekly timetable grid: a period, its time slot, a staff name and one display
 * value for each weekday from Monday to Saturday. Every field has a plain getter and setter, so a
 * row is built up field by field, and any day left unset reads as null.
 */
package com.drasarel.model;

public class TimeTableDetailsForList {
	
	private String fld_staff_name;
	private String periodNo;
	private String time;
	/**
	 * Each day value is a single display string, and there is no Sunday field, so a grid built
	 * from these rows has six day columns.
	 */
	private String mondayValue;
	private String tuesdayValue;
	private String wednesdayValue;
	private String thursdayValue;
	private String fridayValue;
	private String saturdayValue;

	
	public String getFld_staff_name() {
		return fld_staff_name;
	}

	public void setFld_staff_name(String fld_staff_name) {
		this.fld_staff_name = fld_staff_name;
	}

	public String getPeriodNo() {
		return periodNo;
	}

	public void setPeriodNo(String periodNo) {
		this.periodNo = periodNo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMondayValue() {
		return mondayValue;
	}

	public void setMondayValue(String mondayValue) {
		this.mondayValue = mondayValue;
	}

	public String getTuesdayValue() {
		return tuesdayValue;
	}

	public void setTuesdayValue(String tuesdayValue) {
		this.tuesdayValue = tuesdayValue;
	}

	public String getWednesdayValue() {
		return wednesdayValue;
	}

	public void setWednesdayValue(String wednesdayValue) {
		this.wednesdayValue = wednesdayValue;
	}

	public String getThursdayValue() {
		return thursdayValue;
	}

	public void setThursdayValue(String thursdayValue) {
		this.thursdayValue = thursdayValue;
	}

	public String getFridayValue() {
		return fridayValue;
	}

	public void setFridayValue(String fridayValue) {
		this.fridayValue = fridayValue;
	}

	public String getSaturdayValue() {
		return saturdayValue;
	}

	public void setSaturdayValue(String saturdayValue) {
		this.saturdayValue = saturdayValue;
	}

	

}
