/*
 * Builds the filter screen that collects the choices for an average class marks report and opens
 * the report screen with them. It reads login data and two yes/no flags from shared preferences,
 * and those flags decide whether organisation and branch are picked from spinners or fixed at "1".
 * The spinners form a chain through network calls: branch or medium fetches courses, a course
 * fills its divisions, a division fetches exam groups, and an exam group selection fetches the
 * division's students. Listeners write the shared id fields, where "" means nothing chosen, and
 * the fetch methods read them. Submit checks the fields in a fixed order, copies them into a map
 * and adds the report fragment on top of this one.
 */
package com.drasarel.professor;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.management.Fragment_AvgClassMarksReport;
import com.drasarel.model.AcademicYear;
import com.drasarel.model.Branch;
import com.drasarel.model.Division;
import com.drasarel.model.ExamGroup;
import com.drasarel.model.Organisation;
import com.drasarel.model.Standards;
import com.drasarel.model.StandardsRetroResponse;
import com.drasarel.model.Student;
import com.drasarel.utils.Class_ConnectionDetector;
import com.drasarel.utils.RetrofitAPI;
import com.drasarel.utils.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_AvgClassMarksFilter extends Fragment
{
    /**
     * Inflated layout; init() looks up every view through it, so it must be set before init()
     * runs.
     */
    View rootView;

    LinearLayout llOrganisation, llBranch;

    /**
     * Each spinner starts with a placeholder item whose id is "" or "0", and the listeners turn
     * those ids into "" so the selection counts as unset.
     */
    Spinner spOrgnization, spBranch, spMedium, spAcademicyear, spStandard, spDivision, sp_student, spExamGroup;

    Button btnSubmit;

    String userId, userName, password, loginType;
    /**
     * Shared selection state. Spinner listeners and network callbacks write these fields, and the
     * fetch methods and submit read them; "" means not chosen yet.
     */
    String organisationId = "", branchId = "", medium = "", fromDate = "", studentName = "", studentAdmissionId = "";
    String standardId = "", divisionId = "", examGroupId = "", academiceYrId = "", studentId = "", selectedYearId;
    /**
     * Taken from the "organisationStatus" and "branchStatus" preferences. Together they give four
     * modes, which decide the visible rows, the shape of the organisation/branch response and how
     * each listener fills organisationId and branchId.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;

    /**
     * One map for the whole fragment. Each submit puts the same thirteen keys again, so values
     * from an earlier submit are overwritten, not kept.
     */
    HashMap<String, String> paramsAvgMarksReport;
    private ArrayAdapter<AcademicYear> arrayadapter_year;
    Class_ConnectionDetector cd;
    /**
     * Shared Retrofit client for the five requests this screen makes.
     */
    RetrofitAPI apiService = null;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<String> arrayAdapterMedium;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Division> arrayAdapterDivision;
    ArrayAdapter<Student> arrayAdapterStudent;
    ArrayAdapter<ExamGroup> examGroupArrayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third argument false leaves attaching the view to the container to the fragment
        // framework.
        rootView  = inflater.inflate(R.layout.xml_average_class_marks_filter,container,false);

        init();

        return rootView;
    }

    /**
     * Wires the whole screen. It looks up the views, reads the login data, starts the first
     * requests, installs placeholder adapters and then attaches every listener.
     */
    private void init()
    {
        apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);
        paramsAvgMarksReport = new HashMap<>();
        cd = new Class_ConnectionDetector(getActivity());

        spOrgnization = (Spinner) rootView.findViewById(R.id.spOrgnization);
        spBranch = (Spinner) rootView.findViewById(R.id.spBranch);
        spMedium = (Spinner) rootView.findViewById(R.id.spMedium);
        spStandard = (Spinner) rootView.findViewById(R.id.spStandard);
        spDivision = (Spinner) rootView.findViewById(R.id.spDivision);
        spAcademicyear = (Spinner) rootView.findViewById(R.id.spAcademicyear);
        llOrganisation = (LinearLayout) rootView.findViewById(R.id.llOrganisation);
        llBranch = (LinearLayout) rootView.findViewById(R.id.llBranch);
        spMedium = (Spinner) rootView.findViewById(R.id.spMedium);
        spExamGroup = (Spinner) rootView.findViewById(R.id.spExamGroup);
        sp_student = (Spinner) rootView.findViewById(R.id.sp_student);
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);

        getActivity().setTitle("Average Class Marks Report");

        // The preference keys must match the ones written at login; a missing key reads as "" and
        // so looks like a single organisation, single branch login.
        SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES,
                getActivity().MODE_PRIVATE);
        userId = pref.getString("userId", "");
        userName = pref.getString("userName", "");
        password = pref.getString("password", "");
        loginType = pref.getString("loginType", "");
        String organisationStatus = pref.getString("organisationStatus", "");
        String branchStatus = pref.getString("branchStatus", "");

        // Only a value of "Yes" in any letter case turns on multi mode. Any other value, including
        // "", leaves it off.
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");

        // Trimmed once here so every request below sends the same trimmed password.
        password = password.trim();

        arrayadapter_year = new ArrayAdapter<AcademicYear>(getActivity(), R.layout.
                spinner_dropdown);
        arrayadapter_year.setDropDownViewResource(R.layout.spinner_dropdown);
        // Its empty id lets submit reject the form until a real year from the server is selected.
        arrayadapter_year.add(new AcademicYear("","Select Year"));
        spAcademicyear.setAdapter(arrayadapter_year);

        // Retrofit delivers callbacks on the main thread, so no response can be handled before
        // init() returns and the listeners below are in place. Offline, nothing is fetched and
        // every spinner keeps only its placeholder.
        if (cd.isConnectingToInternet())
        {
            getAcademicYear();

            if (isMultiOrganisation && isMultiBranch){
                getOrganisationAndBranches();

                llOrganisation.setVisibility(View.VISIBLE);
                llBranch.setVisibility(View.VISIBLE);
            }
            else if (isMultiOrganisation && !isMultiBranch){
                getOrganisationAndBranches();

                llOrganisation.setVisibility(View.VISIBLE);
                llBranch.setVisibility(View.GONE);
            }
            else if (!isMultiOrganisation && isMultiBranch){
                getOrganisationAndBranches();

                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.VISIBLE);
            }
            else if (!isMultiOrganisation && !isMultiBranch){
                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.GONE);

                getOrganisationAndBranches();
                // With neither flag set there is nothing to choose, so both ids are fixed at "1"
                // and only a medium choice is needed to fetch courses.
                organisationId = "1";
                branchId = "1";
            }
        }

        // The organisation adapter exists only in multi-organisation mode. The response handler in
        // getOrganisationAndBranches uses it only under the same flag.
        if (isMultiOrganisation)
        {
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.
                    spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> listBranch = new ArrayList<Branch>();
            listBranch.add(new Branch("", "Select Branch"));
            // The placeholder carries a one-item branch list, so in multi-branch mode choosing it
            // rebuilds the branch spinner with a "Select Branch" entry whose id is "".
            arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", listBranch));
            spOrgnization.setAdapter(arrayAdapterOrganization);
            spOrgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The branch spinner is rebuilt from the selected organisation only in
                        // multi-branch mode. Otherwise the branch listener, which fixes branchId,
                        // takes the organisation choice.
                        if (isMultiBranch)
                        {
                            Organisation organisation = (Organisation) spOrgnization.getSelectedItem();

                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.
                                    spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(organisation.getBranch());
                            spBranch.setAdapter(arrayAdapterBranch);
                        }
                        else
                        {
                            spBranch.getOnItemSelectedListener().onItemSelected(adapterView, view, i, l);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        else if (isMultiBranch)
        {
            // Multi-branch without multi-organisation: a placeholder branch until the branch list
            // arrives from the server.
            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.
                    spinner_dropdown);
            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayAdapterBranch.add(new Branch("", "Select Branch"));
            spBranch.setAdapter(arrayAdapterBranch);
        }

        // Fixed list of media. The listeners treat any entry containing "Select" as no medium, so
        // the first entry yields medium "".
        arrayAdapterMedium = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        spMedium.setAdapter(arrayAdapterMedium);

        arrayAdapterStudent = new ArrayAdapter<Student>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStudent.setDropDownViewResource(R.layout.spinner_dropdown);
        // Student id "0" marks the placeholder; submit rejects both "0" and "".
        arrayAdapterStudent.add(new Student("0","0", "Select Student"));
        sp_student.setAdapter(arrayAdapterStudent);

        examGroupArrayAdapter = new ArrayAdapter<ExamGroup>(getActivity(), R.layout.spinner_dropdown);
        examGroupArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        examGroupArrayAdapter.add(new ExamGroup("", "Select Exam Group", ""));
        spExamGroup.setAdapter(examGroupArrayAdapter);

        // Collects organisation, branch and medium for the current mode and fetches courses once
        // all three are set. The branch listener below runs the same logic, so changing either
        // spinner fetches the course list again.
        spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // In this mode organisationId is not read from a spinner; it depends on the
                    // branch listener having set it to "1".
                    if (!isMultiOrganisation && isMultiBranch) {
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        String selectedMedium = (String) spMedium.getSelectedItem();

                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                        medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {

                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        // Here branchId is checked but not assigned; its value comes from the
                        // branch listener ("1") or from the organisation/branch response.
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        String selectedMedium = (String) spMedium.getSelectedItem();

                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                        medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {

                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        // Fixed ids again, so the fetch below depends only on the medium.
                        organisationId = "1";
                        branchId = "1";
                        String selectedMedium = (String) spMedium.getSelectedItem();
                        medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";

                        if (!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        String selectedMedium = (String) spMedium.getSelectedItem();

                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                        medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {

                            getStdDetails();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The division adapter stays empty until a course is selected; the placeholder course
        // carries the "Select Division" entry that fills it.
        arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);
        ArrayList<Division> list = new ArrayList<Division>();
        list.add(new Division("", "Select Division"));

        arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterStandard.add(new Standards("", "Select Course", list));
        spStandard.setAdapter(arrayAdapterStandard);
        spDivision.setAdapter(arrayAdapterDivision);

        // Only records the year id; the exam group request reads it later, so a year chosen after
        // a division does not refresh the exam groups.
        spAcademicyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id)
            {
                AcademicYear academicyear = (AcademicYear) spAcademicyear.getSelectedItem();
                // The placeholder year gives "", so academiceYrId stays unset until a real year is
                // selected.
                academiceYrId = academicyear != null ? academicyear.getFld_Acyear_Id() : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });

        // Same logic as the medium listener, keyed on the branch choice. In
        // multi-organisation-only mode the organisation listener also calls this method directly,
        // with the organisation spinner's arguments, because the branch row is hidden.
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (!isMultiOrganisation && isMultiBranch) {
                        // Branch is picked but organisation is fixed in this mode, so
                        // organisationId is set to "1" here.
                        organisationId = "1";
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        String selectedMedium = (String) spMedium.getSelectedItem();

                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                        medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";

                        if (!branchId.equals("") && !medium.equals("")) {

                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        // Organisation is picked but branch is fixed, so branchId becomes "1",
                        // replacing any branch id taken from the organisation response.
                        branchId = "1";
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        String selectedMedium = (String) spMedium.getSelectedItem();

                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                        medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";

                        if (!organisationId.equals("") && !medium.equals("")) {

                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        String selectedMedium = (String) spMedium.getSelectedItem();
                        medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";

                        if (!medium.equals("")) {

                            getStdDetails();
                        }

                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        String selectedMedium = (String) spMedium.getSelectedItem();

                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                        medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {

                            getStdDetails();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Rebuilds the division list from the selected course's own divisions, so no request is
        // needed, and resetting the adapter makes the division spinner report a selection again.
        spStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id)
            {
                try
                {
                    Standards standard = (Standards) spStandard.getSelectedItem();

                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(standard.getDivision());
                    spDivision.setAdapter(arrayAdapterDivision);

                    standardId = standard.getFld_course_year_id();
                    // Id "0" counts as no course. For example, "0" becomes "" while "12" is kept.
                    standardId = standardId.equalsIgnoreCase("0") ? "" : standardId;

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });

        // A real division starts the exam group fetch. The placeholder's "" id, or "0", stops the
        // chain here.
        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                try {

                    Division division = (Division) spDivision.getSelectedItem();

                    divisionId = division != null ? division.getFld_div_id() : "";

                    // "0" is turned into "", so the check below sees only real division ids.
                    divisionId = divisionId.equalsIgnoreCase("0") ? "" : divisionId;

                    if (divisionId != null && divisionId.trim().length() > 0 &&
                            !divisionId.trim().equalsIgnoreCase("0")){

                        getExamGroup();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Records the exam group and reloads the students. The student request uses only the
        // division, so every exam group change, including the one fired when the group list is
        // first set, fetches the same division's students again.
        spExamGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ExamGroup examGroup = (ExamGroup) spExamGroup.getSelectedItem();
                examGroupId = examGroup != null ? examGroup.getFld_group_id() : "";

                if (divisionId != null && divisionId.trim().length() > 0 &&
                        !divisionId.trim().equalsIgnoreCase("0")){
                    getStudents();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Validates the selections and opens the report. Any exception inside, such as an empty
        // year spinner whose selected item is null, ends in the generic error toast.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AcademicYear academicyear = (AcademicYear) spAcademicyear.getSelectedItem();
                    // Read from the spinner here, not from academiceYrId, so the year on screen at
                    // submit time is the one sent.
                    selectedYearId = academicyear.getFld_Acyear_Id();

                    Student student = (Student) sp_student.getSelectedItem();

                    studentId = student != null ? student.getFld_Stud_Id() : "";
                    studentName = student != null ? student.getFld_Name() : "";
                    studentAdmissionId = student != null ? student.getFld_Adm_Id() : "";

                    // Checks run in this order and only the first missing value is reported.
                    // Division and exam group are not checked and are sent even when "".
                    if (selectedYearId.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Academic Year.!", Toast.LENGTH_SHORT).show();
                    } else if (organisationId.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Organisation.!", Toast.LENGTH_SHORT).show();
                    } else if (branchId.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Branch.!", Toast.LENGTH_SHORT).show();
                    } else if (medium.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Medium.!", Toast.LENGTH_SHORT).show();
                    } else if (standardId.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Course.!", Toast.LENGTH_SHORT).show();
                    } else if (studentId.equals("") || studentId.equals("0")) {
                        Toast.makeText(getActivity(), "Please Select Student.!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Connectivity is checked again because the report screen loads its own
                        // data with these parameters.
                        if (cd.isConnectingToInternet()) {

                            paramsAvgMarksReport.put("userId", userId);
                            paramsAvgMarksReport.put("userName", userName);
                            paramsAvgMarksReport.put("password", password);
                            paramsAvgMarksReport.put("academicYrId", selectedYearId);
                            paramsAvgMarksReport.put("organisationId", organisationId);
                            paramsAvgMarksReport.put("branchId", branchId);
                            paramsAvgMarksReport.put("medium", medium);
                            paramsAvgMarksReport.put("standardId", standardId);
                            paramsAvgMarksReport.put("divisionId", divisionId);
                            paramsAvgMarksReport.put("examGroupId", examGroupId);
                            paramsAvgMarksReport.put("studentId", studentId);
                            paramsAvgMarksReport.put("studentName", studentName);
                            paramsAvgMarksReport.put("studentAdmissionId", studentAdmissionId);

                            Bundle args = new Bundle();
                            // HashMap is Serializable, so the whole parameter map travels in the
                            // arguments bundle under one key.
                            args.putSerializable("paramsAvgMarksReport", paramsAvgMarksReport);

                            Fragment newFragment = new Fragment_AvgClassMarksReport();
                            newFragment.setArguments(args);

                            // add rather than replace keeps this filter under the report, and the
                            // back stack entry lets the back button remove the report and show the
                            // filter with its choices.
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();

                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            transaction.addToBackStack(null);
                            transaction.add(R.id.content_home, newFragment);
                            transaction.commit();

                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Something went wrong..!\nPlease try again..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the organisation or branch list for the login. The flags sent with the request
     * decide the shape of the JSON reply, and the handler parses it to match.
     */
    public void getOrganisationAndBranches()
    {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setTitle(R.string.app_name);
        pDialog.setMessage("Wait while loading..!!");
        pDialog.setCancelable(false);
        pDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("password", password);
        // Booleans are sent as the strings "true" or "false".
        params.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        params.put("isMultiBranch", String.valueOf(isMultiBranch));
        params.put("loginType", loginType);

        apiService.getOrganisationAndBranches(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Once the fragment is detached, getActivity() is null and the adapters and toasts
                // below would fail, so the response is dropped without touching the views.
                if (getActivity() == null) return;
                pDialog.dismiss();

                Gson gson = new Gson();
                String body = null;
                try {

                    if (response != null && response.body() != null)
                    {
                        // The raw body can be read only once, so it is kept as a string before
                        // Gson parses it.
                        body = response.body().string();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                if (body != null)
                {
                    // Multi-organisation is checked first, so with both flags set the reply is
                    // read as organisations that each carry their branches. With neither flag set,
                    // neither case below runs and the body is not used.
                    if (isMultiOrganisation)
                    {
                        // The anonymous TypeToken subclass keeps the generic list type that Gson
                        // needs to build Organisation objects and not plain maps.
                        ArrayList<Organisation> orgList = gson.fromJson(body,
                                new TypeToken<ArrayList<Organisation>>() {}.getType());

                        if (orgList != null && orgList.size() > 0)
                        {
                            arrayAdapterOrganization.clear();
                            arrayAdapterOrganization.addAll(orgList);
                            spOrgnization.setAdapter(arrayAdapterOrganization);

                            // Organisation ids become the defaults until the user picks otherwise.
                            organisationId = orgList.get(0).getFld_id();
                            // Its ids become the defaults until the user picks otherwise; a first
                            // organisation with no branches leaves branchId empty.
                            List<Branch> firstBranches = orgList.get(0).getBranch();
                            branchId = firstBranches != null && firstBranches.size() > 0 ? firstBranches.get(0).getFld_branch_id() : "";
                        }
                    }
                    else if (isMultiBranch)
                    {
                        // Multi-branch only: the reply is a flat branch list, and its first entry
                        // replaces the placeholder and becomes the default branchId.
                        ArrayList<Branch> branchList = gson.fromJson(body,
                                new TypeToken<ArrayList<Branch>>() {}.getType());

                        if (branchList != null && branchList.size() > 0)
                        {
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.
                                    spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(branchList);
                            spBranch.setAdapter(arrayAdapterBranch);

                            branchId = branchList.get(0).getFld_branch_id();
                        }
                    }

                }else{
                    // A failed read or an empty body leaves the placeholders in place and only
                    // shows the error toast.
                    Toast.makeText(getActivity(),
                            "Internal Server Error.!\nPlease Try Later.!",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                pDialog.dismiss();
                Toast.makeText(getActivity(),
                        "Internal Server Error.!\nPlease Try Later.!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the courses for the chosen organisation, branch and medium. The caller must have set
     * all three ids, since the request is sent with whatever the fields hold.
     */
    private void getStdDetails()
    {
        // Each fetch shows its own non-cancelable dialog and dismisses it in the callback, or in
        // the catch below if building the request fails.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setTitle(R.string.app_name);
        pDialog.setMessage("Wait while loading..!!");
        pDialog.setCancelable(false);
        pDialog.show();

        try
        {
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
                    if (getActivity() == null) return;
                    pDialog.dismiss();

                    try
                    {
                        // The body is null for an unsuccessful status. parseStdDetails catches the
                        // resulting exception itself and shows the error toast.
                        parseStdDetails(response.body());
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getActivity(),
                                "Internal Server Error.!\nPlease Try Later.!",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    pDialog.dismiss();
                    Toast.makeText(getActivity(),
                            "Internal Server Error.!\nPlease Try Later.!",
                            Toast.LENGTH_SHORT).show();
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();

            if (pDialog.isShowing())
            {
                pDialog.dismiss();
            }
        }
    }

    /**
     * Fills the course spinner. Setting the adapter makes the spinner select the first course,
     * which runs the course listener and fills the divisions.
     */
    private void parseStdDetails(StandardsRetroResponse response)
    {
        try
        {
            // A missing or empty list puts back the "Select Course" placeholder alone, so no
            // course of an earlier choice stays selected.
            if (response.getStanderdetails() != null && response.getStanderdetails().size() > 0)
            {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(response.getStanderdetails());
                spStandard.setAdapter(arrayAdapterStandard);
            }
            else
            {
                arrayAdapterStandard.clear();
                // The replacement placeholder has an empty division list, so the division spinner
                // is emptied too.
                arrayAdapterStandard.add(new Standards("", "Select Course", new ArrayList<Division>()));
                spStandard.setAdapter(arrayAdapterStandard);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(),
                    "Internal Server Error.!\nPlease Try Later.!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    //Method to set Academic Year to the spinner
    public void getAcademicYear()
    {
        // Only userName and password are sent, so the year list does not depend on any selection.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setTitle(R.string.app_name);
        pDialog.setMessage("Wait while loading..!!");
        pDialog.setCancelable(false);
        pDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("password", password);

        apiService.getAcademicYear(params).enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
                if (getActivity() == null) return;
                pDialog.dismiss();

                try
                {
                    // The body is added as is; a null body throws inside addAll, and the catch
                    // below shows the error toast.
                    arrayadapter_year.clear();
                    arrayadapter_year.addAll(response.body());
                    spAcademicyear.setAdapter(arrayadapter_year);
                    // Moves the selection to the year the server marks as current, so the user
                    // usually need not pick one.
                    spAcademicyear.setSelection(getCurrentYearPosition(response.body()));

                }catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),
                            "Internal Server Error.!\nPlease Try Later.!",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t) {
                if (getActivity() == null) return;
                pDialog.dismiss();
                Toast.makeText(getActivity(),
                        "Internal Server Error.!\nPlease Try Later.!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the index of the first year marked current, or 0 when none is. For years A, B, C
     * with only B current it returns 1; an empty list returns 0.
     */
    public int getCurrentYearPosition(ArrayList<AcademicYear> academicyears){

        for (int i=0;i<academicyears.size();i++){
            if(academicyears.get(i).isCurrentYear()){
                return i;
            }
        }

        return 0;
    }

    /**
     * Fetches the students of divisionId. Called from the exam group listener only when divisionId
     * is a real id.
     */
    private void getStudents()
    {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setTitle(R.string.app_name);
        pDialog.setMessage("Wait while loading..!!");
        pDialog.setCancelable(false);
        pDialog.show();

        try
        {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("userName", userName);
            params.put("password", password);
            // The server key here is "division", not "divisionId".
            params.put("division", divisionId);

            apiService.getStudents(params).enqueue(new Callback<ArrayList<Student>>() {
                @Override
                public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                    if (getActivity() == null) return;
                    pDialog.dismiss();

                    try
                    {
                        parseStudentDetails(response.body());
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getActivity(),
                                "Internal Server Error.!\nPlease Try Later.!",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                    if (getActivity() == null) return;
                    pDialog.dismiss();
                    Toast.makeText(getActivity(),
                            "Internal Server Error.!\nPlease Try Later.!",
                            Toast.LENGTH_SHORT).show();
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();

            if (pDialog.isShowing())
            {
                pDialog.dismiss();
            }
        }
    }

    /**
     * A null or empty reply leaves the student spinner as it was, so students loaded for an
     * earlier division can stay listed.
     */
    private void parseStudentDetails(ArrayList<Student> studentsResponse)
    {
        try
        {
            if (studentsResponse != null && studentsResponse.size() > 0)
            {
                arrayAdapterStudent.clear();
                // The placeholder is put back first, so the spinner opens on it and submit fails
                // until a real student is chosen.
                arrayAdapterStudent.add(new Student("0","0", "Select Student"));
                arrayAdapterStudent.addAll(studentsResponse);
                sp_student.setAdapter(arrayAdapterStudent);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the exam groups for the chosen course, division and academic year, using the current
     * field values.
     */
    public void getExamGroup()
    {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setTitle(R.string.app_name);
        pDialog.setMessage("Wait while loading..!!");
        pDialog.setCancelable(false);
        pDialog.show();

        try {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("password", password);
        params.put("stdId", standardId);
        params.put("division", divisionId);
        // academiceYrId is "" when no year has been selected yet, and the request is still sent.
        params.put("academicYearId", academiceYrId);

        apiService.getExamGroup(params).enqueue(new Callback<ArrayList<ExamGroup>>() {
            @Override
            public void onResponse(Call<ArrayList<ExamGroup>> call, Response<ArrayList<ExamGroup>> response) {
                if (getActivity() == null) return;
                pDialog.dismiss();

                // Only a non-empty reply replaces the list; setting the adapter selects the first
                // group, which makes the exam group listener fetch the students.
                if(response.body() != null && response.body().size() > 0) {
                    examGroupArrayAdapter.clear();
                    examGroupArrayAdapter.addAll(response.body());
                    spExamGroup.setAdapter(examGroupArrayAdapter);
                } else {
                    // The adapter keeps what it held, the placeholder or an earlier division's
                    // groups.
                    Toast.makeText(getActivity(), "No Exam Group Available.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ExamGroup>> call, Throwable t) {
                if (getActivity() == null) return;
                pDialog.dismiss();
                Toast.makeText(getActivity(),
                        "Internal Server Error.!\nPlease Try Later.!",
                        Toast.LENGTH_SHORT).show();
            }
        });
        }catch (Exception e)
        {
            e.printStackTrace();

            if (pDialog.isShowing())
            {
                pDialog.dismiss();
            }
        }
    }
}
