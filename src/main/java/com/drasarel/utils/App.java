/*
 * Signs the saved user in again when the app process starts, so stored account data and
 * permissions are refreshed from the server. onCreate checks connectivity. getUserInformation then
 * reads the saved credentials from the shared preferences file named by Class_Global.PREFERENCES,
 * and LoginUser posts them to the login endpoint asynchronously. A success reply is written back
 * through storeLogin, which other code can also call after its own login. Any other non-null
 * status wipes the file, which signs the user out.
 */
package com.drasarel.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.drasarel.Class_Global;
import com.drasarel.model.User;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class App extends Application {

    SharedPreferences pref;
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();


        // Without a connection the request is skipped, and whatever login is stored stays as it
        // is.
        boolean isInternetAvailable = new Class_ConnectionDetector(this).isConnectingToInternet();

        if (isInternetAvailable) {
            getUserInformation();
        }
    }


    private void getUserInformation() {
        // pref is kept in a field because the async callback later reads and writes this same
        // file.
        pref = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
        final String userId = pref.getString("userId", "").trim();
        final boolean isLogin = pref.getBoolean("isLogin", false);
        final String loginType = pref.getString("loginType", "");
        final String password = pref.getString("password", "");
        final String userName = pref.getString("userName", "");

        // Both the login flag and a non-blank id are required. After a wipe, isLogin defaults to
        // false, so a cleared file never triggers a request.
        if (isLogin && (!userId.equals(""))) {
            LoginUser(userName, password, loginType);
        }

    }

    private void LoginUser(final String userName, final String password, final String loginType) {

        try {
            final HashMap<String, String> map = new HashMap<>();
            map.put("userName", userName);
            map.put("password", password);
            map.put("loginType", loginType);

            RetrofitService.getRetrofit().create(RetrofitAPI.class).userLogin(map).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> jsonresponse) {
                    try {
                        User user = jsonresponse.body();
                        // A null body throws here and is caught below, leaving preferences
                        // untouched. A null status likewise changes nothing.
                        String status = jsonresponse.body().getStatus();

                        if ((status != null)) {

                            if ((status.equals("success"))) {

                                storeLogin(pref, user, userName, password);

                            } else {
                                // Any status other than "success" clears every key, including
                                // isLogin, so the next start does not try again.
                                SharedPreferences.Editor editor = pref.edit();
                                editor.clear();
                                editor.commit();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A network failure leaves the stored login and profile exactly as they were.
                @Override
                public void onFailure(Call<User> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores a successful login in the preferences every screen reads. */
    public static void storeLogin(SharedPreferences pref, User user, String userName, String password) {
        String organisationStatus = user.getOrganisation();
        String branchStatus = user.getBranch();
        // Management logins are keyed by fld_id and every other login type by the staff id. For
        // example, loginType "teacher" stores fld_staff_id as userId.
        String userId = user.getLoginType().equals("management") ? user.getFld_id() : user.getFld_staff_id();

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("userId", userId);
        editor.putString("staffId", user.getFld_staff_id());
        editor.putString("organisationStatus", organisationStatus);
        editor.putString("branchStatus", branchStatus);
        editor.putString("password", password);
        editor.putString("staffName", user.getFld_staff_name());
        // This value is replaced below by the userName argument, because the later put for the
        // same key wins before commit.
        editor.putString("userName", user.getFld_user_name());
        editor.putString("mobileNo", user.getFld_mobile_no());
        editor.putString("email", user.getFld_email());
        editor.putString("dob", user.getFld_Date_Of_Birth());
        editor.putString("department", user.getFld_deparment());
        editor.putString("departmentId", user.getFld_deparment_id());
        editor.putString("joining_date", user.getFld_joining_date());
        editor.putString("designation", user.getFld_designation_Name());
        editor.putString("address", user.getFld_address());
        editor.putString("joining_year", user.getFld_joining_year());
        editor.putString("loginType", user.getLoginType());
        editor.putBoolean("isLogin", true);
        editor.putString("Marks_Detail_Master", user.getMarks_Detail_Master());
        editor.putString("Staff_Attendance_Master", user.getStaff_Attendance_Master());
        editor.putString("Material_Request_Master", user.getMaterial_Request_Master());
        editor.putString("Student_Outstanding_Report", user.getStudent_Outstanding_Report());
        editor.putString("Salary_Report", user.getSalary_Report());
        editor.putString("Monthly_Collection_Report", user.getMonthly_Collection_Report());
        editor.putString("Attendance_Type", user.getAttendance_Type());
        editor.putString("isReportsAccessForClassTeachersOnly", user.getIsReportsAccessForClassTeachersOnly());
        // Only the exact string "Yes" gives true; "yes" or "Y" store false.
        editor.putBoolean("isClassTeacher", user.getIsClassTeacher().equals("Yes"));
        editor.putString("userName", userName);
        // commit writes synchronously, so code that reads preferences right after this call sees
        // the new values.
        editor.commit();
    }
}
