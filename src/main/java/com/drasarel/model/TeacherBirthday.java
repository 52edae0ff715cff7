/*
 * Holds a staff member's name, mobile number, birth date, designation, organisation and branch
 * code as strings, readable through getters only; nothing in the class assigns them.
 */
package com.drasarel.model;

public class TeacherBirthday {
String fld_Name,fld_Mobile_No,fld_Date_Of_Birth,fld_designation_Name,fld_organaisation_name;
String fld_branch_code;

	public String getFld_Mobile_No(){
		return  fld_Mobile_No;
	}

	public String getFld_Name() {
		return fld_Name;
	}

	public String getFld_Date_Of_Birth() {
		return fld_Date_Of_Birth;
	}

	public String getFld_designation_Name() {
		return fld_designation_Name;
	}

	public String getFld_organaisation_name() {
		return fld_organaisation_name;
	}

	public String getFld_branch_code() {
		return fld_branch_code;
	}
}
