/*
 * Holds a logged-in staff member's profile, the status and message of the login reply, and a set
 * of permission flags. Most fields have only getters; loginType alone also has a setter, so it is
 * the one value that can be changed after the object is filled. The flag getters turn null into an
 * empty string, so callers can compare their results with equals without a null check.
 */
package com.drasarel.model;

public class User {
	String fld_id, fld_user_name, fld_staff_id, fld_staff_name, fld_mobile_no,
			fld_email, fld_joining_year,organisation,branch;
	String fld_Date_Of_Birth, fld_joining_date, fld_designation_Name;
	String fld_address, fld_deparment, fld_deparment_id,fld_Sign_photo,loginType;
	/**
	 * status and message carry the server's reply, read back through getStatus and getMessage.
	 */
	String status, message;

    String isClassTeacher,isReportsAccessForClassTeachersOnly;

    /**
     * Access flags for individual screens and reports; their getters return "" rather than null
     * when a flag is absent.
     */
    String Marks_Detail_Master,Staff_Attendance_Master,Material_Request_Master;
    String Student_Outstanding_Report,Salary_Report,Monthly_Collection_Report;
    String Attendance_Type;

    public String getFld_id() {
        return fld_id;
    }

    /**
     * Returned without a null guard, like the profile fields below.
     */
    public  String getAttendance_Type(){
        return  Attendance_Type;
}
    public  String getIsClassTeacher(){
		return (isClassTeacher==null)? "" : isClassTeacher;
	}
	/**
	 * Unlike isClassTeacher, this flag is returned as stored and may be null, so calling equals on
	 * the result needs a null check.
	 */
	public  String getIsReportsAccessForClassTeachersOnly(){
        return isReportsAccessForClassTeachersOnly;
    }
    public String getFld_Sign_photo(){
		return fld_Sign_photo;
	}

    public  String getMarks_Detail_Master(){
        return (Marks_Detail_Master==null)?"":Marks_Detail_Master;
    }
    public  String getStaff_Attendance_Master(){
        return (Staff_Attendance_Master==null)?"":Staff_Attendance_Master;
    }
public  String getMaterial_Request_Master(){
        return (Material_Request_Master==null)?"":Material_Request_Master;
	}

    public  String getStudent_Outstanding_Report(){
        return (Student_Outstanding_Report==null)?"":Student_Outstanding_Report;
    }
    public  String getSalary_Report(){
        return (Salary_Report==null)?"":Salary_Report;
    }
    public  String getMonthly_Collection_Report(){
        return (Monthly_Collection_Report==null)?"":Monthly_Collection_Report;
    }
	
	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getFld_deparment_id() {
		return fld_deparment_id;
	}

	public String getFld_joining_year() {
		return fld_joining_year;
	}

	public String getFld_user_name() {
		return fld_user_name;
	}

	public String getFld_staff_id() {
		return fld_staff_id;
	}

	public String getFld_staff_name() {
		return fld_staff_name;
	}

	public String getFld_mobile_no() {
		return fld_mobile_no;
	}

	public String getFld_email() {
		return fld_email;
	}

	public String getFld_Date_Of_Birth() {
		return fld_Date_Of_Birth;
	}

	public String getFld_joining_date() {
		return fld_joining_date;
	}

	public String getFld_designation_Name() {
		return fld_designation_Name;
	}

	public String getFld_deparment() {
		return fld_deparment;
	}

	public String getFld_address() {
		return fld_address;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}

	public String getOrganisation() {
		return organisation;
	}

	public String getBranch() {
		return branch;
	}
	
}
