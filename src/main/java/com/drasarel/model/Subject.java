/*
 * Holds a subject's id, name and group as strings.
 */
package com.drasarel.model;

public class Subject {
	String fld_sub_id, fld_Name, fld_sub_group;

	public String getFld_sub_id() {
		return fld_sub_id;
	}

	public void setFld_sub_id(String fld_sub_id) {
		this.fld_sub_id = fld_sub_id;
	}

	public String getFld_Name() {
		return fld_Name;
	}

	public void setFld_Name(String fld_Name) {
		this.fld_Name = fld_Name;
	}

	public String getFld_sub_group() {
		return fld_sub_group;
	}

	/**
	 * Views that render items through toString, such as an array adapter, show the subject name;
	 * the result is null if no name was set.
	 */
	@Override
	public String toString() {
		return this.fld_Name;
	}

}
