/*
 * Declares the app's HTTP endpoints for Retrofit. Every call is a POST to a path relative to the
 * Retrofit base URL, and each returns a Call that sends nothing until execute or enqueue is
 * invoked. All but one send their HashMap entries as form-urlencoded fields and have the reply
 * converted into the declared model type, list of models or String. These signatures do not fix
 * the keys each map needs, so callers and the server must agree on them; the test base, for
 * instance, logs in with userName, password and loginType.
 */
package com.drasarel.utils;

import com.drasarel.model.AcademicYear;
import com.drasarel.model.AttendanceDetails;
import com.drasarel.model.AttendanceSummary;
import com.drasarel.model.AverageClassMarks;
import com.drasarel.model.Department;
import com.drasarel.model.ExamGroup;
import com.drasarel.model.FeeCollectionSummery;
import com.drasarel.model.LeaveReasonRetro;
import com.drasarel.model.StaffAttendance;
import com.drasarel.model.StandardsRetroResponse;
import com.drasarel.model.StandardwiseCollection;
import com.drasarel.model.Student;
import com.drasarel.model.StudentDetails;
import com.drasarel.model.StudentOutstanding;
import com.drasarel.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface RetrofitAPI {

    @FormUrlEncoded
    @POST("userLogin")
    Call<User> userLogin(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("forgotPassword")
    Call<String> forgotPassword(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("checkAppVersion")
    Call<String> checkAppVersion(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("fetchUserProfile")
    Call<User> fetchUserProfile(@FieldMap HashMap<String, String> map);

    /**
     * Returns the raw body unconverted, so the caller parses it and must close it.
     */
    @FormUrlEncoded
    @POST("getOrganisationAndBranches")
    Call<ResponseBody> getOrganisationAndBranches(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getAcademicYear")
    Call<ArrayList<AcademicYear>> getAcademicYear(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getDepartment")
    Call<ArrayList<Department>> getDepartment(@FieldMap HashMap<String, String> map);

    /**
     * Unlike most list endpoints, the reply is one wrapper object rather than a bare array.
     */
    @FormUrlEncoded
    @POST("getStandards")
    Call<StandardsRetroResponse> getStandards(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getExamGroup")
    Call<ArrayList<ExamGroup>> getExamGroup(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getStudents")
    Call<ArrayList<Student>> getStudents(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getStudentsByName")
    Call<ArrayList<StudentDetails>> getStudentsByName(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getStaffForAttendance")
    Call<ArrayList<StaffAttendance>> getStaffForAttendance(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("addStaffAttendance")
    Call<String> addStaffAttendance(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("addAttendance")
    Call<String> addAttendance(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getStudentsForAttendance")
    Call<ArrayList<AttendanceDetails>> getStudentsForAttendance(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getStudentAttendanceSummaryReport")
    Call<ArrayList<AttendanceSummary>> getStudentAttendanceSummaryReport(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getCollectionSummaryReport")
    Call<ArrayList<FeeCollectionSummery>> getCollectionSummaryReport(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getStandardWiseCollectionReport")
    Call<ArrayList<StandardwiseCollection>> getStandardWiseCollectionReport(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getDivisionwiseStudentFeeOutstandingReport")
    Call<ArrayList<StudentOutstanding>> getDivisionwiseStudentFeeOutstandingReport(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getAvgClassMarksReport")
    Call<ArrayList<AverageClassMarks>> getAvgClassMarksReport(@FieldMap HashMap<String, String> map);

    /**
     * Same wrapper shape as getStandards: one object, not a list.
     */
    @FormUrlEncoded
    @POST("getResoneList")
    Call<LeaveReasonRetro> getResoneList(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("submitLeave")
    Call<String> submitLeave(@FieldMap HashMap<String, String> map);

    /**
     * Multipart instead of form fields: each element of pictures becomes one file part, and every
     * map entry becomes a text part named by its key, whose value is already a RequestBody.
     */
    @Multipart
    @POST("addStudentAppreciation")
    Call<String> addStudentAppreciation(@Part MultipartBody.Part[] pictures, @PartMap HashMap<String, RequestBody> map);
}
