/*
 * Chains three spinners and a date field into one request. Choosing a real medium requests its
 * courses. Choosing a course fills the division spinner from the divisions nested in that course.
 * Choosing a division sets divisionId. The fields medium, standardId and divisionId carry these
 * choices to the submit checks and to getStudentsForAttendance, and the list screen receives the
 * same values as arguments.
 */
package com.drasarel.professor;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.model.AttendanceDetails;
import com.drasarel.model.Division;
import com.drasarel.model.Standards;
import com.drasarel.model.StandardsRetroResponse;
import com.drasarel.utils.DateTimeUtils;
import com.drasarel.utils.RetrofitAPI;
import com.drasarel.utils.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks medium, course, division and date, fetches that division's students with any status saved
 * for the date, and opens Fragment_AddStudentAttendanceList on them.
 */
public class Fragment_AddStudentAttendanceFilter extends Fragment implements DateTimeUtils.SetDateTime {
    View rootView;
    Spinner spMedium, spStandard, spDivision;
    EditText etAttendanceDate;
    Button btnSubmit;
    ArrayAdapter<String> arrayAdapterMedium;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Division> arrayAdapterDivision;
    DateTimeUtils dateTimeUtils;
    // Single organisation and branch, as the sibling filters take them for a staff login whose flags are "No".
    String userId, userName, password, organisationId = "1", branchId = "1", medium = "", standardId = "", divisionId = "";
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_add_student_attendance_filter, container, false);
        init();
        return rootView;
    }

    private void init() {
        getActivity().setTitle("ADD STUDENT ATTENDANCE");
        SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = pref.getString("userId", "");
        userName = pref.getString("userName", "");
        // Only the password is trimmed before it is sent; the user id and user name go out exactly
        // as stored.
        password = pref.getString("password", "").trim();

        spMedium = rootView.findViewById(R.id.spMedium);
        spStandard = rootView.findViewById(R.id.spStandard);
        spDivision = rootView.findViewById(R.id.spDivision);
        etAttendanceDate = rootView.findViewById(R.id.etAttendanceDate);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        // This fragment is passed as the SetDateTime listener, so a picked date comes back through
        // setDate below.
        dateTimeUtils = new DateTimeUtils(getActivity(), getActivity(), this);
        // Defaults to today's date, so the request always carries a date even if the picker is
        // never opened.
        etAttendanceDate.setText(DateTimeUtils.getCurrentDate(Class_Global.dateFormat));
        etAttendanceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the picker the field's current text and the shared date format; the chosen
                // date returns through setDate.
                dateTimeUtils.getDate(Class_Global.dateFormat, etAttendanceDate.getText().toString(), null);
            }
        });

        arrayAdapterMedium = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        // Position 0 is a placeholder, and the medium listener filters it out by its "Select"
        // text.
        arrayAdapterMedium.addAll("Select Medium", "Marathi", "Semi-English", "English");
        spMedium.setAdapter(arrayAdapterMedium);

        ArrayList<Division> list = new ArrayList<Division>();
        // The placeholder course carries a one-item division list with an empty id. While it is
        // chosen, the division spinner shows only a placeholder, divisionId stays empty and submit
        // is refused.
        list.add(new Division("", "Select Division"));
        arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterStandard.add(new Standards("", "Select Course", list));
        spStandard.setAdapter(arrayAdapterStandard);
        arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);
        spDivision.setAdapter(arrayAdapterDivision);

        spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedMedium = (String) spMedium.getSelectedItem();
                // Any item containing "Select" maps to "": for example, "Select Medium" clears
                // medium, while "Marathi" keeps it.
                medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";
                if (!medium.equals("")) {
                    // Each real medium choice refetches the courses; the placeholder sends no
                    // request.
                    getStdDetails();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Standards standard = (Standards) spStandard.getSelectedItem();
                arrayAdapterDivision.clear();
                // The division items are swapped wholesale for the chosen course's nested list,
                // and setAdapter again resets the division spinner to its first entry.
                arrayAdapterDivision.addAll(standard.getDivision());
                spDivision.setAdapter(arrayAdapterDivision);
                standardId = standard.getFld_course_year_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Division division = (Division) spDivision.getSelectedItem();
                // A missing division or a null id both become "", which submit treats as no
                // division chosen.
                divisionId = division != null && division.getFld_div_id() != null ? division.getFld_div_id() : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in spinner order, so only the first missing choice is reported.
                if (medium.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Medium.!", Toast.LENGTH_SHORT).show();
                } else if (standardId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Course.!", Toast.LENGTH_SHORT).show();
                } else if (divisionId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Division.!", Toast.LENGTH_SHORT).show();
                } else {
                    getStudentsForAttendance();
                }
            }
        });
    }

    /**
     * Shared dialog builder; every caller must dismiss the returned dialog in both callbacks,
     * because it cannot be cancelled.
     */
    private ProgressDialog showProgress() {
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        return pd;
    }

    private void getStdDetails() {
        final ProgressDialog pd = showProgress();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("password", password);
        params.put("branchId", branchId);
        params.put("medium", medium);
        params.put("organisationId", organisationId);
        apiService.getStandards(params).enqueue(new Callback<StandardsRetroResponse>() {
            @Override
            public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
                pd.dismiss();
                // A null or empty course list leaves the spinner as it was, still holding the
                // placeholder, and no toast is shown.
                if (response.body() != null && response.body().getStanderdetails() != null && response.body().getStanderdetails().size() > 0) {
                    // On success the placeholder course is dropped along with the old list, so the
                    // spinner holds only real courses.
                    arrayAdapterStandard.clear();
                    arrayAdapterStandard.addAll(response.body().getStanderdetails());
                    spStandard.setAdapter(arrayAdapterStandard);
                }
            }

            @Override
            public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getStudentsForAttendance() {
        final ProgressDialog pd = showProgress();
        // args holds the choices once: they are copied into the request map below and given
        // unchanged to the list screen, so the server and that screen see the same values. The
        // login name and password are not among them.
        final Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("branchId", branchId);
        args.putString("medium", medium);
        args.putString("standardId", standardId);
        args.putString("organisationId", organisationId);
        args.putString("divisionId", divisionId);
        args.putString("attendanceDate", etAttendanceDate.getText().toString());
        HashMap<String, String> params = new HashMap<String, String>();
        // Every args entry was put as a String, so getString returns each value in full.
        for (String key : args.keySet()) {
            params.put(key, args.getString(key));
        }
        apiService.getStudentsForAttendance(params).enqueue(new Callback<ArrayList<AttendanceDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<AttendanceDetails>> call, Response<ArrayList<AttendanceDetails>> response) {
                pd.dismiss();
                if (response.body() != null && response.body().size() > 0) {
                    Fragment_AddStudentAttendanceList fragment = new Fragment_AddStudentAttendanceList();
                    fragment.setArguments(args);
                    // The fetched list goes in through a setter rather than the bundle, so the
                    // fragment's arguments hold only the choice strings.
                    fragment.setAttendanceDetailsArrayList(response.body());
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack(null);
                    // Adds the list screen over this filter in content_home, the container
                    // Act_Home uses for teacher screens; Back pops it and shows this filter with
                    // its choices still set.
                    transaction.add(R.id.content_home, fragment);
                    transaction.commit();
                } else {
                    // A null body, which includes an HTTP error status, and an empty list both
                    // give this toast.
                    Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AttendanceDetails>> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setDate(String date) {
        etAttendanceDate.setText(date);
    }

    @Override
    public void setTime(String time) {
    }
}
