/*
 * Drives a filter screen for the average class marks report: a chain of spinners where most
 * choices fetch the next list from the server, until a student can be picked and the report
 * opened. init wires every spinner. Academic years and organisation/branch data load at start, and
 * a branch plus medium loads courses through getStdDetails. A course supplies its divisions from
 * its own list, a division loads exam groups, and an exam group choice loads students. The current
 * choices live in shared String fields, where "" means nothing is chosen and listeners overwrite
 * them as spinners change. The submit button checks these fields in order and, when all are set,
 * passes them in a HashMap to Fragment_AvgClassMarksReport.
 */
package com.drasarel.management;

import android.app.Fragment;
import android.app.FragmentManager;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.drasarel.Class_Global;
import com.drasarel.R;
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

/**
 * The report fragment is added on top of this one, not swapped in for it, so this screen is not
 * removed when the report opens.
 */
public class Fragment_AvgClassMarksFilter extends Fragment {
    View rootView;
    Class_ConnectionDetector cd;

    /**
     * Created once in init and refilled in place by the load callbacks. Branch adapters are the
     * exception: a new one is built each time the branch list changes.
     */
    ArrayAdapter<Student> arrayAdapterStudent;
    ArrayAdapter<String> arrayAdapterMedium;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Division> arrayAdapterDivision;
    ArrayAdapter<ExamGroup> examGroupArrayAdapter;
    private ArrayAdapter<AcademicYear> arrayadapter_year;
    /**
     * Read from the year spinner only when Submit is pressed. academiceYrId instead follows the
     * year spinner live and feeds the exam group request.
     */
    private String selectedYearId;

    Spinner spAcademicyear, spOrgnization, spBranch, spMedium, spStandard, spDivision, spExamGroup,
            sp_student;
    LinearLayout llOrganisation, llBranch;
    Button btnSubmit;
    /**
     * Reused across submits; each valid submit writes all thirteen keys again before the map is
     * bundled.
     */
    HashMap<String, String> paramsAvgMarksReport;
    /**
     * Current selections held as ids. "" means not yet chosen, which both the submit checks and
     * the load triggers test. With a single organisation or branch the id is set to "1" instead of
     * being read from a spinner.
     */
    String userId, userName, password, loginType, organisationId = "", branchId = "",
            medium = "", fromDate = "", standardId = "", divisionId = "", examGroupId = "";
    String academiceYrId = "", studentId = "", studentName = "",
            studentAdmissionId = "";
    /**
     * Set once in init from the stored status strings, where only "Yes" (any case) gives true.
     * Nearly every listener branches on this pair.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;

    /**
     * Created in init; every request below goes through it asynchronously with enqueue.
     */
    RetrofitAPI apiService = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before init runs, because init looks up every view inside it.
        rootView = inflater.inflate(R.layout.xml_average_class_marks_filter, container, false);
        init();
        return rootView;
    }

    /**
     * Builds every adapter with a placeholder row and attaches all listeners. Network loads start
     * only when a connection is detected; offline, the spinners hold just their placeholders and
     * the medium list.
     */
    private void init() {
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

        // Credentials and the organisation/branch statuses come from the app's private
        // preferences. A missing key reads as "", which makes the matching flag false.
        SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = pref.getString("userId", "");
        userName = pref.getString("userName", "");
        password = pref.getString("password", "");
        loginType = pref.getString("loginType", "");
        String organisationStatus = pref.getString("organisationStatus", "");
        String branchStatus = pref.getString("branchStatus", "");
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes") ? true : false;
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes") ? true : false;
        // The trimmed password is what every request and the report parameters send.
        password = password.trim();

        //Academic year spinner with its placeholder entry
        arrayadapter_year = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayadapter_year.setDropDownViewResource(R.layout.spinner_dropdown);
        // Placeholder with an empty id, so Submit refuses until getAcademicYear replaces it with
        // real years.
        arrayadapter_year.add(new AcademicYear("", "Select Year"));
        spAcademicyear.setAdapter(arrayadapter_year);

        // All four flag combinations fetch organisation/branch data and differ only in which rows
        // are shown. With neither flag set, the reply is not used and both ids are fixed to "1"
        // here.
        if (cd.isConnectingToInternet()) {
            getAcademicYear();
            if (isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();
                llOrganisation.setVisibility(View.VISIBLE);
                llBranch.setVisibility(View.VISIBLE);
            } else if (isMultiOrganisation && !isMultiBranch) {
                getOrganisationAndBranches();
                llOrganisation.setVisibility(View.VISIBLE);
                llBranch.setVisibility(View.GONE);
            } else if (!isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();
                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.VISIBLE);
            } else if (!isMultiOrganisation && !isMultiBranch) {
                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.GONE);
                getOrganisationAndBranches();
                organisationId = "1";
                branchId = "1";
            }
        }

        // The placeholder organisation carries its own placeholder branch. In the multi-branch
        // case, choosing it fills the branch spinner with just "Select Branch", whose empty id
        // holds back the course load.
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> branches = new ArrayList<>();
            branches.add(new Branch("", "Select Branch"));
            arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", branches));
            spOrgnization.setAdapter(arrayAdapterOrganization);

            spOrgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Branch choices come only from the selected organisation's nested list.
                        // With a single branch the row is hidden and this list is not built; the
                        // branch listener then takes the organisation choice and reloads courses.
                        if (isMultiBranch) {
                            Organisation organisationSelected = (Organisation) spOrgnization.getSelectedItem();
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(organisationSelected.getBranch());
                            spBranch.setAdapter(arrayAdapterBranch);
                        } else {
                            spBranch.getOnItemSelectedListener().onItemSelected(parent, view, position, id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else if (isMultiBranch) {
            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayAdapterBranch.add(new Branch("", "Select Branch"));
            spBranch.setAdapter(arrayAdapterBranch);
        }

        // Fixed medium choices. The listeners turn the first row into an empty medium because it
        // contains "Select".
        arrayAdapterMedium = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        spMedium.setAdapter(arrayAdapterMedium);

        arrayAdapterStudent = new ArrayAdapter<Student>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStudent.setDropDownViewResource(R.layout.spinner_dropdown);
        // Placeholder until students are loaded for a division. Its empty id fails the submit
        // check.
        arrayAdapterStudent.add(new Student("", "", "Select Student"));
        sp_student.setAdapter(arrayAdapterStudent);

        examGroupArrayAdapter = new ArrayAdapter<ExamGroup>(getActivity(), R.layout.spinner_dropdown);
        examGroupArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        // Placeholder with an empty id; getExamGroup replaces it only when the reply holds at
        // least one group.
        examGroupArrayAdapter.add(new ExamGroup("", "Select Exam Group", ""));
        spExamGroup.setAdapter(examGroupArrayAdapter);

        // Copies the current organisation, branch and medium into the shared fields and loads
        // courses once the required ones are non-empty. Ids with no visible spinner keep what the
        // branch listener or getOrganisationAndBranches last stored.
        spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String mediumSelected = "";
                    if (!isMultiOrganisation && isMultiBranch) {
                        Branch branchSelected = (Branch) spBranch.getSelectedItem();
                        mediumSelected = (String) spMedium.getSelectedItem();
                        branchId = branchSelected != null && branchSelected.getFld_branch_id() != null ? branchSelected.getFld_branch_id() : "";
                        // Example: picking "Marathi" gives medium "Marathi". The "Select Medium"
                        // row contains "Select" and gives "", so no course load starts.
                        medium = mediumSelected == null || mediumSelected.contains("Select") ? "" : mediumSelected;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        Organisation organisationSelected = (Organisation) spOrgnization.getSelectedItem();
                        mediumSelected = (String) spMedium.getSelectedItem();
                        organisationId = organisationSelected != null && organisationSelected.getFld_id() != null ? organisationSelected.getFld_id() : "";
                        medium = mediumSelected == null || mediumSelected.contains("Select") ? "" : mediumSelected;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        // Neither spinner exists in this case, so the fixed ids are restored
                        // before loading.
                        organisationId = "1";
                        branchId = "1";
                        mediumSelected = (String) spMedium.getSelectedItem();
                        medium = mediumSelected == null || mediumSelected.contains("Select") ? "" : mediumSelected;

                        if (!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisationSelected = (Organisation) spOrgnization.getSelectedItem();
                        Branch branchSelected = (Branch) spBranch.getSelectedItem();
                        mediumSelected = (String) spMedium.getSelectedItem();
                        organisationId = organisationSelected != null && organisationSelected.getFld_id() != null ? organisationSelected.getFld_id() : "";
                        branchId = branchSelected != null && branchSelected.getFld_branch_id() != null ? branchSelected.getFld_branch_id() : "";
                        medium = mediumSelected == null || mediumSelected.contains("Select") ? "" : mediumSelected;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Course Spinner
        arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);
        // The course placeholder holds a one-item division list. Selecting it resets the division
        // spinner to "Select Division", whose id is empty.
        ArrayList<Division> listDivision = new ArrayList<>();
        listDivision.add(new Division("", "Select Division"));
        arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterStandard.add(new Standards("", "Select Course", listDivision));
        spStandard.setAdapter(arrayAdapterStandard);
        // The division adapter starts empty; the course listener fills it from the chosen course.
        spDivision.setAdapter(arrayAdapterDivision);

        // Keeps academiceYrId in step with the year spinner. The placeholder row yields "", and
        // getExamGroup sends whatever value is current.
        spAcademicyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int postion, long l) {
                AcademicYear year = (AcademicYear) spAcademicyear.getSelectedItem();
                academiceYrId = year != null ? year.getFld_Acyear_Id() : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Mirrors the medium listener, so changing either the branch or the medium reloads courses
        // for the current pair. With several organisations and one branch the organisation
        // listener calls it.
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String mediumSelected = "";
                    // organisationId is fixed to "1" here, so only branch and medium need testing
                    // before the load.
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        Branch branchSelected = (Branch) spBranch.getSelectedItem();
                        mediumSelected = (String) spMedium.getSelectedItem();
                        branchId = branchSelected != null && branchSelected.getFld_branch_id() != null ? branchSelected.getFld_branch_id() : "";
                        medium = mediumSelected == null || mediumSelected.contains("Select") ? "" : mediumSelected;

                        if (!branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        // branchId is fixed to "1" and the organisation spinner supplies the
                        // organisation. The organisation listener reaches this path by calling
                        // this listener directly.
                        branchId = "1";
                        Organisation organisationSelected = (Organisation) spOrgnization.getSelectedItem();
                        mediumSelected = (String) spMedium.getSelectedItem();
                        organisationId = organisationSelected != null && organisationSelected.getFld_id() != null ? organisationSelected.getFld_id() : "";
                        medium = mediumSelected == null || mediumSelected.contains("Select") ? "" : mediumSelected;

                        if (!organisationId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        mediumSelected = (String) spMedium.getSelectedItem();
                        medium = mediumSelected == null || mediumSelected.contains("Select") ? "" : mediumSelected;

                        if (!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisationSelected = (Organisation) spOrgnization.getSelectedItem();
                        Branch branchSelected = (Branch) spBranch.getSelectedItem();
                        mediumSelected = (String) spMedium.getSelectedItem();
                        organisationId = organisationSelected != null && organisationSelected.getFld_id() != null ? organisationSelected.getFld_id() : "";
                        branchId = branchSelected != null && branchSelected.getFld_branch_id() != null ? branchSelected.getFld_branch_id() : "";
                        medium = mediumSelected == null || mediumSelected.contains("Select") ? "" : mediumSelected;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Division choices come from the chosen course's own nested list, not from a request. A
        // course id of "0" counts as no course, so Submit asks for one.
        spStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Standards standards = (Standards) spStandard.getSelectedItem();
                    // Cleared first so divisions of the previously chosen course do not remain.
                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(standards.getDivision());
                    spDivision.setAdapter(arrayAdapterDivision);

                    standardId = standards.getFld_course_year_id();
                    if (standardId.equalsIgnoreCase("0"))
                        standardId = "";

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only a real division starts the exam group load; "" and "0" leave the exam groups as
        // they are. getExamGroup sends standardId and academiceYrId exactly as they stand at that
        // moment.
        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Division division = (Division) spDivision.getSelectedItem();
                    divisionId = division != null ? division.getFld_div_id() : "";

                    if (divisionId.equalsIgnoreCase("0"))
                        divisionId = "";

                    if (divisionId != null && divisionId.trim().length() > 0 && !divisionId.trim().equalsIgnoreCase("0")) {
                        getExamGroup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Any exam group row, the placeholder included, reloads the students for the current
        // division, because the test here is on divisionId, not on examGroupId.
        spExamGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ExamGroup examGroup = (ExamGroup) spExamGroup.getSelectedItem();
                examGroupId = examGroup != null ? examGroup.getFld_group_id() : "";

                if (divisionId != null && divisionId.trim().length() > 0 && !divisionId.trim().equalsIgnoreCase("0")) {
                    getStudents();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Checks the choices in a fixed order and reports only the first missing one. Example:
        // with a year set but no course, the toast asks for the course and later fields are not
        // checked. Any exception, such as a null year row, ends in the generic error toast.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The year comes straight from the spinner at this moment, not from
                    // academiceYrId.
                    selectedYearId = ((AcademicYear) spAcademicyear.getSelectedItem()).getFld_Acyear_Id();
                    Student student = (Student) sp_student.getSelectedItem();
                    studentId = student != null ? student.getFld_Stud_Id() : "";
                    studentName = student != null ? student.getFld_Name() : "";
                    studentAdmissionId = student != null ? student.getFld_Adm_Id() : "";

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
                    } else if (divisionId.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Division.!", Toast.LENGTH_SHORT).show();
                    } else if (examGroupId.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Exam Group.!", Toast.LENGTH_SHORT).show();
                    } else if (studentId.equals("") || studentId.equals("0")) {
                        Toast.makeText(getActivity(), "Please Select Student.!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Connection is checked again here, since it can change after init.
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
                            // HashMap is Serializable, so the whole parameter map travels as one
                            // Bundle entry under this key.
                            args.putSerializable("paramsAvgMarksReport", paramsAvgMarksReport);
                            Fragment reportFragment = new Fragment_AvgClassMarksReport();
                            reportFragment.setArguments(args);
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // Put on the back stack so Back removes the report and returns to
                            // these filters.
                            transaction.addToBackStack(null);
                            transaction.add(R.id.coordinatorLayout, reportFragment);
                            transaction.commit();
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Something went wrong..!\nPlease try again..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Fetches either organisations with nested branches or a flat branch list, depending on the
     * flags, which are sent as "true"/"false" strings. The raw body is parsed with Gson because
     * the shape of the reply depends on those flags. A non-cancelable dialog blocks the screen
     * until the reply or the failure arrives.
     */
    public void getOrganisationAndBranches() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        map.put("isMultiBranch", String.valueOf(isMultiBranch));
        map.put("loginType", loginType);

        apiService.getOrganisationAndBranches(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // After the screen is left there is nothing to show a reply on.
                if (getActivity() == null) return;
                dialog.dismiss();

                Gson gson = new Gson();
                String responseString = null;
                if (response != null && response.body() != null) {
                    try {
                        // Reading the body consumes it. An I/O error here leaves responseString
                        // null and leads to the server-error toast below.
                        responseString = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (responseString != null) {
                    try {
                        // With neither flag set, nothing is parsed; init has already fixed both
                        // ids to "1".
                        if (isMultiOrganisation) {
                            ArrayList<Organisation> organisations = gson.fromJson(responseString, new TypeToken<ArrayList<Organisation>>() {
                            }.getType());
                            // An empty list leaves the placeholder organisation and the ids
                            // unchanged.
                            if (organisations != null && organisations.size() > 0) {
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisations);
                                spOrgnization.setAdapter(arrayAdapterOrganization);
                                // The first organisation and its first branch become the defaults,
                                // matching position 0 in the spinner. A first organisation with no
                                // branches leaves branchId empty.
                                organisationId = organisations.get(0).getFld_id();
                                List<Branch> firstBranches = organisations.get(0).getBranch();
                                branchId = firstBranches != null && firstBranches.size() > 0 ? firstBranches.get(0).getFld_branch_id() : "";
                            }
                        } else if (isMultiBranch) {
                            ArrayList<Branch> branches = gson.fromJson(responseString, new TypeToken<ArrayList<Branch>>() {
                            }.getType());
                            if (branches != null && branches.size() > 0) {
                                ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                                arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                                arrayAdapterBranch.addAll(branches);
                                spBranch.setAdapter(arrayAdapterBranch);
                                // The first branch matches spinner position 0, so branchId holds a
                                // real value before the user touches the spinner.
                                branchId = branches.get(0).getFld_branch_id();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // A reply that is not the expected list, such as an error message, is
                        // reported as a server error.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Loads the courses for the current organisation, branch and medium. Callers test those fields
     * first; this method sends them exactly as they stand.
     */
    private void getStdDetails() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("userName", userName);
            map.put("password", password);
            map.put("branchId", branchId);
            map.put("medium", medium);
            map.put("organisationId", organisationId);

            apiService.getStandards(map).enqueue(new Callback<StandardsRetroResponse>() {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    try {
                        // A null body throws inside parseStdDetails' own try, so no toast appears
                        // and the course list is kept.
                        parseStdDetails(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Replaces the courses, placeholder included, only on a non-empty list. An empty list keeps
     * the previous courses and their divisions.
     */
    private void parseStdDetails(StandardsRetroResponse standardsRetroResponse) {
        try {
            if (standardsRetroResponse.getStanderdetails() != null && standardsRetroResponse.getStanderdetails().size() > 0) {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(standardsRetroResponse.getStanderdetails());
                spStandard.setAdapter(arrayAdapterStandard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends only userName and password. The reply replaces the placeholder year entirely, and then
     * the current year is selected.
     */
    public void getAcademicYear() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);

        apiService.getAcademicYear(map).enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
                if (getActivity() == null) return;
                dialog.dismiss();
                try {
                    arrayadapter_year.clear();
                    // A null body makes addAll throw, which ends in the catch and the server-error
                    // toast.
                    arrayadapter_year.addAll(response.body());
                    spAcademicyear.setAdapter(arrayadapter_year);
                    //  select current year from academic year
                    spAcademicyear.setSelection(getCurrentYearPosition(response.body()));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the index of the first year flagged as current, or 0 when none is or the list is
     * empty. The list is the one just put in the adapter, so indexes match spinner positions.
     * Example: three years with only the second flagged current returns 1.
     */
    public int getCurrentYearPosition(ArrayList<AcademicYear> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCurrentYear()) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Loads the students for the current division only; the course and exam group are not sent.
     */
    private void getStudents() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("userName", userName);
            map.put("password", password);
            map.put("division", divisionId);

            apiService.getStudents(map).enqueue(new Callback<ArrayList<Student>>() {
                @Override
                public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    try {
                        parseStudentDetails(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * A reloaded list gets its own placeholder built from "0" values, so no student is chosen by
     * default. A null or empty reply keeps the previous students.
     */
    private void parseStudentDetails(ArrayList<Student> students) {
        try {
            if (students != null && students.size() > 0) {
                arrayAdapterStudent.clear();
                arrayAdapterStudent.add(new Student("0", "0", "Select Student"));
                arrayAdapterStudent.addAll(students);
                sp_student.setAdapter(arrayAdapterStudent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests exam groups for the chosen course, division and academic year. An empty or null
     * reply keeps the current list and shows a notice instead.
     */
    public void getExamGroup() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("userName", userName);
            map.put("password", password);
            map.put("stdId", standardId);
            map.put("division", divisionId);
            map.put("academicYearId", academiceYrId);

            apiService.getExamGroup(map).enqueue(new Callback<ArrayList<ExamGroup>>() {
                @Override
                public void onResponse(Call<ArrayList<ExamGroup>> call, Response<ArrayList<ExamGroup>> response) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    if (response.body() != null && response.body().size() > 0) {
                        examGroupArrayAdapter.clear();
                        examGroupArrayAdapter.addAll(response.body());
                        spExamGroup.setAdapter(examGroupArrayAdapter);
                    } else
                        Toast.makeText(getActivity(), "No Exam Group Available.!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ArrayList<ExamGroup>> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
