/*
 * Builds the filter screen for a student fee outstanding report and, on submit, opens the report
 * for the chosen filters. Login details and two "Yes"/other flags are read from shared
 * preferences; the flags decide whether the organisation and branch rows show, and hidden rows
 * take the fixed id "1". Spinner listeners copy each choice into string fields, where "" means
 * nothing is chosen. The organisation, branch and medium listeners call getStdDetails once every
 * id their mode needs is non-empty, and picking a course refills the divisions. Submit checks the
 * fields in a fixed order, posts the report request and, on a non-empty list, adds
 * Fragment_StudentOutstandingReport_BK on the back stack with the fee-type and fine/discount
 * flags.
 */
package com.drasarel.professor;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.model.AcademicYear;
import com.drasarel.model.Branch;
import com.drasarel.model.Division;
import com.drasarel.model.Organisation;
import com.drasarel.model.Standards;
import com.drasarel.model.StandardsRetroResponse;
import com.drasarel.model.StudentOutstanding;
import com.drasarel.utils.Class_ConnectionDetector;
import com.drasarel.utils.RetrofitAPI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_StudentOutstandingFilter_BK extends Fragment {

    /**
     * Set once in onCreateView; init finds every widget through it, so init must run only after
     * the inflate.
     */
    View rootview;
    /**
     * The adapters are fields because Retrofit callbacks and listeners clear and refill them long
     * after init has returned.
     */
    ArrayAdapter<AcademicYear> arrayAdapterAcademicYear;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<String> arrayAdapterMedium;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Division> arrayAdapterDivision;
    ArrayAdapter<String> arrayAdapterFeesPeriod, arrayAdapterFeeMode;
    Spinner spOrgnization, spBranch, spMedium, spStandard, spDivision, spFeesPeriod, spAcademicyear, spFeesMode;
    LinearLayout llOrganisation, llBranch;
    Button btn_submit;
    /**
     * Read from shared preferences in init; userName and password go into every request body, and
     * userId into two of them.
     */
    String userId, userName, password, joining_date, joining_year;
    /**
     * Current selections, each "" until chosen. The submit check reads medium, academicYrId and
     * standardId. The division listener and the division placeholder use "0" for divisionId.
     */
    String organisationId = "", branchId = "", medium = "", standardId = "", divisionId = "",
            feesPeriod = "", academicYrId = "", feesMode = "", reportType = "";
    private String loginType;
    /**
     * The two multi flags come from preferences and pick one of four layouts. The other flags
     * start as regular fee on, fine shown and discount hidden; submit overwrites them from the
     * checkboxes and radios.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false, showFine = true, isRegularFee = true,
            isBusFee = false, isRegBusFee = false, showDiscount = false;
    CheckBox checkboxRegular, checkboxBus, checkboxRegBus;
    RadioButton radioFine, radioWithoutFine, radioDiscount, radioWithoutDiscount;
    Class_ConnectionDetector cd;

    /**
     * Lenient Gson used by the Retrofit converter for the typed responses;
     * getOrganisationAndBranches parses its raw body with a separate plain Gson.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Request and response logs would go to Log.w under the tag "Retro", but Level.NONE means
     * nothing is logged until the level is raised.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * Five-minute connect and read timeouts. The progress dialogs below cannot be cancelled and
     * close only in the callbacks, so a slow server keeps them on screen until it answers or a
     * timeout fires.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Field initialisers run when the fragment is constructed, so each instance builds its own
     * client, Retrofit and API service before onCreateView.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    /**
     * cd is created before init because init calls cd.isConnectingToInternet to decide whether to
     * start any network request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_student_outstanding_filter_bk, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    /**
     * Reads the preferences, binds the widgets, starts the academic-year and organisation/branch
     * requests, and then sets up the adapters and listeners. Callbacks run later on the main
     * thread, so the adapters created below exist by the time they are used.
     */
    public void init() {

        getActivity().setTitle("STUDENT OUTSTANDING REPORT");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        joining_date = sharedPreferences.getString("joining_date", "");
        joining_year = sharedPreferences.getString("joining_year", "");
        loginType = sharedPreferences.getString("loginType", "");
        String orgStatus = sharedPreferences.getString("organisationStatus", "");
        String branchStatus = sharedPreferences.getString("branchStatus", "");
        // Only "Yes", in any case, counts as multi; a missing preference reads as "" and gives the
        // single layout.
        isMultiOrganisation = orgStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");
        // The trimmed password is the one posted in every request below.
        password = password.trim();

        spOrgnization = rootview.findViewById(R.id.spOrgnization);
        spBranch = rootview.findViewById(R.id.spBranch);
        spMedium = rootview.findViewById(R.id.spMedium);
        spStandard = rootview.findViewById(R.id.spStandard);
        spDivision = rootview.findViewById(R.id.spDivision);
        spFeesPeriod = rootview.findViewById(R.id.spFeesPeriod);
        spAcademicyear = rootview.findViewById(R.id.spAcademicyear);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        llOrganisation = rootview.findViewById(R.id.llOrganisation);
        llBranch = rootview.findViewById(R.id.llBranch);
        spFeesMode = rootview.findViewById(R.id.spFeesMode);
        checkboxRegular = rootview.findViewById(R.id.checkboxRegular);
        checkboxBus = rootview.findViewById(R.id.checkboxBus);
        checkboxRegBus = rootview.findViewById(R.id.checkboxRegBus);
        radioFine = rootview.findViewById(R.id.radioFine);
        radioWithoutFine = rootview.findViewById(R.id.radioWithoutFine);
        radioDiscount = rootview.findViewById(R.id.radioDiscount);
        radioWithoutDiscount = rootview.findViewById(R.id.radioWithoutDiscount);

        // The radios and the regular-fee checkbox are preset from the field values, so the first
        // build shows fine on, discount off and regular fee ticked.
        if (showFine) {
            radioFine.setChecked(true);
        } else {
            radioWithoutFine.setChecked(true);
        }

        if (showDiscount) {
            radioDiscount.setChecked(true);
        } else {
            radioWithoutDiscount.setChecked(true);
        }
        checkboxRegular.setChecked(isRegularFee);

        // When there is no connection, no request is sent and no message is shown; the spinners
        // keep only their placeholders.
        if (cd.isConnectingToInternet()) {
            getAcademicYear();
            // All four cases call getOrganisationAndBranches; they differ only in which rows are
            // visible. The callback fills organisations when multi-organisation, otherwise
            // branches when multi-branch.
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
        // Created under the same condition as the callback's organisation branch, so the
        // arrayAdapterOrganization the callback clears is never null there.
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> branch = new ArrayList<>();
            // The placeholder organisation has an empty id and carries a single "Select Branch"
            // entry. Choosing it in the multi-branch layout gives a branch spinner whose only item
            // has an empty branch id, and that blocks the standards request.
            branch.add(new Branch("", "Select Branch"));
            arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", branch));
            spOrgnization.setAdapter(arrayAdapterOrganization);
            // Each organisation choice either rebuilds the branch list or passes itself straight
            // on to the branch listener.
            spOrgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Multi-branch: a new branch adapter from the chosen organisation's
                        // branches replaces the old one. Otherwise the direct call needs
                        // spBranch's listener, which is set further down in init before any
                        // selection event can arrive. A null branch list makes addAll throw, and
                        // the catch below leaves the branch spinner as it was.
                        if (isMultiBranch) {
                            Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                            ArrayAdapter<Branch> branchAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                            branchAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            branchAdapter.addAll(organisation.getBranch());
                            spBranch.setAdapter(branchAdapter);
                        } else {
                            // The hidden branch spinner never fires, so its listener takes the
                            // organisation choice here.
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
        } else if (isMultiBranch) {
            ArrayAdapter<Branch> branchAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            branchAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            branchAdapter.add(new Branch("", "Select Branch"));
            spBranch.setAdapter(branchAdapter);
        }

        // Any entry containing "Select" is read as no medium by the listeners below, so only the
        // three named mediums reach the server.
        arrayAdapterMedium = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        spMedium.setAdapter(arrayAdapterMedium);

        // Fee-mode placeholder and options; the fee-mode listener maps the placeholder to "" and
        // spaces in the others to underscores.
        arrayAdapterFeeMode = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterFeeMode.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterFeeMode.addAll("Select Fee Mode");
        arrayAdapterFeeMode.addAll("Mode 1");
        arrayAdapterFeeMode.addAll("Mode 2");
        arrayAdapterFeeMode.addAll("RTE");
        spFeesMode.setAdapter(arrayAdapterFeeMode);

        // Submit does not check the period, so leaving the placeholder posts feesPeriod as "".
        arrayAdapterFeesPeriod = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterFeesPeriod.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterFeesPeriod.addAll("Select Fees Period");
        arrayAdapterFeesPeriod.addAll("Yearly");
        arrayAdapterFeesPeriod.addAll("Half Yearly");
        arrayAdapterFeesPeriod.addAll("Quarterly");
        arrayAdapterFeesPeriod.addAll("Monthly");
        spFeesPeriod.setAdapter(arrayAdapterFeesPeriod);

        // Starts empty; the course listener fills it with the chosen course's divisions.
        arrayAdapterDivision = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);

        arrayAdapterAcademicYear = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterAcademicYear.setDropDownViewResource(R.layout.spinner_dropdown);
        // Placeholder year built with an empty first argument; the year callback's clear() removes
        // it once real years arrive.
        arrayAdapterAcademicYear.add(new AcademicYear("", "Select Year"));

        // "0" is the same value the division listener falls back to when no division is selected.
        ArrayList<Division> division = new ArrayList<>();
        division.add(new Division("0", "Select Division"));

        arrayAdapterStandard = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        // The placeholder course has id "", which the submit check on standardId catches, and a
        // division list holding only "Select Division" (id "0"). Both are removed by clear() once
        // real standards arrive.
        arrayAdapterStandard.add(new Standards("", "Select Course", division));
        spStandard.setAdapter(arrayAdapterStandard);
        spDivision.setAdapter(arrayAdapterDivision);

        // Branch listener, also called directly by the organisation listener in the
        // multi-organisation, single-branch layout. It recomputes the ids for the current layout
        // from the on-screen selections and fetches courses once each needed id and the medium are
        // non-empty.
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Single organisation, many branches: the organisation id is fixed at "1", and
                    // only the branch and medium decide the request.
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        String tempMedium = (String) spMedium.getSelectedItem();

                        // A null branch or null branch id becomes "", which blocks the request.
                        // For example, the "Select Branch" entry gives branchId "" and no call.
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                        medium = tempMedium == null || tempMedium.contains("Select") ? "" : tempMedium;

                        if (!branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        String tempMedium = (String) spMedium.getSelectedItem();
                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                        medium = tempMedium == null || tempMedium.contains("Select") ? "" : tempMedium;

                        if (!organisationId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        String tempMedium = (String) spMedium.getSelectedItem();
                        medium = tempMedium == null || tempMedium.contains("Select") ? "" : tempMedium;
                        if (!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        String tempMedium = (String) spMedium.getSelectedItem();

                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                        medium = tempMedium == null || tempMedium.contains("Select") ? "" : tempMedium;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Medium listener with the same four layouts. Unlike the branch listener, in the two
        // single-row layouts it does not set the fixed id itself and reads organisationId or
        // branchId as last stored.
        spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The check uses organisationId as it stands; in this layout it becomes "1"
                    // only when the branch listener has run.
                    if (!isMultiOrganisation && isMultiBranch) {
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        String tempMedium = (String) spMedium.getSelectedItem();
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                        medium = tempMedium == null || tempMedium.contains("Select") ? "" : tempMedium;
                        if (!organisationId.equals("")
                                && !branchId.equals("")
                                && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        String tempMedium = (String) spMedium.getSelectedItem();
                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                        medium = tempMedium == null || tempMedium.contains("Select") ? "" : tempMedium;
                        if (!organisationId.equals("")
                                && !branchId.equals("")
                                && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        String tempMedium = (String) spMedium.getSelectedItem();
                        medium = tempMedium == null || tempMedium.contains("Select") ? "" : tempMedium;
                        if (!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        String tempMedium = (String) spMedium.getSelectedItem();
                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                        medium = tempMedium == null || tempMedium.contains("Select") ? "" : tempMedium;
                        if (!organisationId.equals("")
                                && !branchId.equals("")
                                && !medium.equals("")) {
                            getStdDetails();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Replaces the division list with the chosen course's divisions and then stores its id. If
        // the course's division list is null, addAll throws first, so standardId keeps its earlier
        // value. Picking init's placeholder shows the single "Select Division" entry.
        spStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Standards standards = (Standards) spStandard.getSelectedItem();
                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(standards.getDivision());
                    spDivision.setAdapter(arrayAdapterDivision);
                    standardId = standards.getFld_course_year_id();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // A null selection maps to "0", the same id the division placeholder carries.
        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Division division = (Division) spDivision.getSelectedItem();
                    divisionId = division != null ? division.getFld_div_id() : "0";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A null selection throws inside the try, so academicYrId keeps its last value.
        spAcademicyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    AcademicYear academicYear = (AcademicYear) spAcademicyear.getSelectedItem();
                    academicYrId = academicYear.getFld_Acyear_Id();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The placeholder or a null selection gives "", otherwise the entry text is sent as is,
        // for example "Half Yearly".
        spFeesPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    String tempFeesPeriod = (String) spFeesPeriod.getSelectedItem();
                    feesPeriod = tempFeesPeriod == null || tempFeesPeriod.contains("Select") ? "" : tempFeesPeriod;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spFeesMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    feesMode = (String) spFeesMode.getSelectedItem();
                    // Example: "Mode 1" becomes "Mode_1", "RTE" is unchanged, and the placeholder
                    // becomes "". A null selection throws on contains and is caught, which leaves
                    // feesMode as it was.
                    feesMode = feesMode.contains("Select Fee Mode") ? "" : feesMode;
                    // The server expects fee modes with underscores in place of spaces
                    feesMode = feesMode != null && !feesMode.equals("") && feesMode.contains(" ") ? feesMode.replace(" ", "_") : feesMode;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Copies the checkboxes and radios into the flags, re-reads the organisation and branch
        // from the spinners, and then checks the fields in order. Only the first missing value
        // gets a toast, and the request is sent only when every check passes.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRegularFee = checkboxRegular.isChecked();
                isBusFee = checkboxBus.isChecked();
                isRegBusFee = checkboxRegBus.isChecked();
                showFine = radioFine.isChecked();
                showDiscount = radioDiscount.isChecked();

                // The ids are re-read from what is on screen rather than trusted from the
                // listeners, and the hidden row again gets "1".
                if (isMultiOrganisation) {
                    Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                    organisationId = organisation != null ? organisation.getFld_id() : "";

                    if (isMultiBranch) {
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        branchId = branch != null ? branch.getFld_branch_id() : "";
                    } else {
                        branchId = "1";
                    }
                } else if (isMultiBranch) {
                    Branch branch = (Branch) spBranch.getSelectedItem();
                    branchId = branch != null ? branch.getFld_branch_id() : "";
                } else {
                    organisationId = "1";
                    branchId = "1";
                }

                // Order of checks: organisation, branch, medium, year, course, fee type. Period,
                // fee mode and division are not checked, so "" or "0" can be sent for them.
                if (isMultiOrganisation && organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Organisation.!", Toast.LENGTH_SHORT).show();
                } else if (isMultiBranch && branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Branch.!", Toast.LENGTH_SHORT).show();
                } else if (medium.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Medium.!", Toast.LENGTH_SHORT).show();
                } else if (academicYrId.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Academic Year.!", Toast.LENGTH_SHORT).show();
                } else if (standardId.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Course.!", Toast.LENGTH_SHORT).show();
                } else if (!isRegularFee && !isBusFee && !isRegBusFee) {
                    Toast.makeText(getActivity(), "Please Select at least One Fee Type.!", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    getDivisionwiseStudentFeeOutstandingReport();
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the credentials, loginType and both flags as "true"/"false". The body is read as raw
     * text because its JSON shape depends on the mode: a list of organisations when
     * multi-organisation, otherwise a list of branches.
     */
    public void getOrganisationAndBranches() {
        final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle(R.string.app_name);
        mProgressDialog.setMessage("Wait while loading..!!");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        HashMap<String, String> postParameters = new HashMap<>();
        postParameters.put("userId", userId);
        postParameters.put("userName", userName);
        postParameters.put("password", password);
        postParameters.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        postParameters.put("isMultiBranch", String.valueOf(isMultiBranch));
        postParameters.put("loginType", loginType);

        Call<ResponseBody> call = apiService.getOrganisationAndBranches(postParameters);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Returns before touching the dialog or adapters once the fragment has no
                // activity, because toasts and adapters need one.
                if (getActivity() == null) return;
                mProgressDialog.dismiss();
                Gson gson = new Gson();
                String jsonString = null;
                if (response != null) {
                    try {
                        // Retrofit gives a null body for a non-2xx status, and a failed read
                        // leaves jsonString null; both lead to the error toast below.
                        jsonString = response.body() != null ? response.body().string() : null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Type listType = null;
                if (jsonString != null) {
                    if (isMultiOrganisation) {
                        listType = new TypeToken<ArrayList<Organisation>>() {
                        }.getType();
                        ArrayList<Organisation> organisationArrayList = gson.fromJson(jsonString, listType);
                        // A null or empty list keeps the placeholder organisation in place.
                        if (organisationArrayList != null && organisationArrayList.size() > 0) {
                            // The clear also drops the placeholder, so the first real organisation
                            // becomes the selection and its branches reach the branch spinner
                            // through the organisation listener.
                            arrayAdapterOrganization.clear();
                            arrayAdapterOrganization.addAll(organisationArrayList);
                            spOrgnization.setAdapter(arrayAdapterOrganization);
                        }
                    } else if (isMultiBranch) {
                        listType = new TypeToken<ArrayList<Branch>>() {
                        }.getType();
                        ArrayList<Branch> branchArrayList = gson.fromJson(jsonString, listType);
                        if (branchArrayList != null && branchArrayList.size() > 0) {
                            // A new branch adapter replaces the placeholder one; the organisation
                            // adapter is not used in this mode.
                            ArrayAdapter<Branch> branchAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                            branchAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            branchAdapter.addAll(branchArrayList);
                            spBranch.setAdapter(branchAdapter);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the credentials, organisation, branch and medium, and hands the typed response to
     * parseStdDetails. Either the branch or the medium listener can call it.
     */
    private void getStdDetails() {
        final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle(R.string.app_name);
        mProgressDialog.setMessage("Wait while loading..!!");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        try {
            HashMap<String, String> postParameters = new HashMap<>();
            postParameters.put("userId", userId);
            postParameters.put("userName", userName);
            postParameters.put("password", password);
            postParameters.put("branchId", branchId);
            postParameters.put("medium", medium);
            postParameters.put("organisationId", organisationId);

            Call<StandardsRetroResponse> standardsCall = apiService.getStandards(postParameters);
            standardsCall.enqueue(new Callback<StandardsRetroResponse>() {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, retrofit2.Response<StandardsRetroResponse> response) {
                    if (getActivity() == null) return;
                    mProgressDialog.dismiss();
                    try {
                        // A null body is absorbed by parseStdDetails's own catch, which shows the
                        // error toast. The standard list stays as it was.
                        parseStdDetails(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    mProgressDialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Replaces the course list with the server's list. Setting the adapter again makes the course
     * listener refresh the divisions and standardId from the first entry.
     */
    private void parseStdDetails(StandardsRetroResponse stdRes) {
        try {
            // A null or empty standard list puts back the placeholder alone, so no course of an
            // earlier choice stays selected.
            if (stdRes.getStanderdetails() != null && stdRes.getStanderdetails().size() > 0) {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(stdRes.getStanderdetails());
                spStandard.setAdapter(arrayAdapterStandard);
            } else {
                arrayAdapterStandard.clear();
                // Unlike init's placeholder, this one carries an empty division list, so choosing
                // it leaves the division spinner with no entries.
                arrayAdapterStandard.add(new Standards("", "Select Course", new ArrayList<Division>()));
                spStandard.setAdapter(arrayAdapterStandard);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends only the user name and password; the Gson converter builds the AcademicYear list
     * directly.
     */
    public void getAcademicYear() {
        final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle(R.string.app_name);
        mProgressDialog.setMessage("Wait while loading..!!");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        HashMap<String, String> postParameters = new HashMap<>();
        postParameters.put("userName", userName);
        postParameters.put("password", password);

        Call<ArrayList<AcademicYear>> retrofitCall = apiService.getAcademicYear(postParameters);
        retrofitCall.enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, retrofit2.Response<ArrayList<AcademicYear>> response) {
                if (getActivity() == null) return;
                mProgressDialog.dismiss();
                try {
                    // The clear runs first, so a null body makes addAll throw with the list
                    // already empty: the year spinner is left with no entries and the error toast
                    // appears.
                    arrayAdapterAcademicYear.clear();
                    arrayAdapterAcademicYear.addAll(response.body());
                    spAcademicyear.setAdapter(arrayAdapterAcademicYear);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t) {
                if (getActivity() == null) return;
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts every filter field and, when records come back, opens the report screen with them.
     */
    public void getDivisionwiseStudentFeeOutstandingReport() {
        final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle(R.string.app_name);
        mProgressDialog.setMessage("Wait while loading..!!");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // Joins the ticked fee types in a fixed order. For example, regular plus bus gives
        // "RegularBus", and all three give "RegularBusRegBus".
        String report_type = (isRegularFee ? "Regular" : "") + (isBusFee ? "Bus" : "") + (isRegBusFee ? "RegBus" : "");
        HashMap<String, String> postParameters = new HashMap<>();
        postParameters.put("userName", userName);
        postParameters.put("password", password);
        // This endpoint takes the organisation as "orgId", while the course request uses
        // "organisationId".
        postParameters.put("orgId", organisationId);
        postParameters.put("branchId", branchId);
        postParameters.put("medium", medium);
        postParameters.put("academicYrId", academicYrId);
        postParameters.put("standardId", standardId);
        postParameters.put("feesPeriod", feesPeriod);
        postParameters.put("divisionId", divisionId);
        postParameters.put("feesMode", feesMode);
        postParameters.put("reportType", report_type);

        Call<ArrayList<StudentOutstanding>> retrofitCall = apiService.getDivisionwiseStudentFeeOutstandingReport(postParameters);
        retrofitCall.enqueue(new Callback<ArrayList<StudentOutstanding>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentOutstanding>> call, retrofit2.Response<ArrayList<StudentOutstanding>> response) {
                if (getActivity() == null) return;
                mProgressDialog.dismiss();
                // A null body, which includes any non-2xx status, and an empty list both end in
                // "No Records Found".
                if (response.body() != null && response.body().size() > 0) {
                    // The display flags go in the arguments bundle, while the record list is
                    // handed over through a setter on the new fragment.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBusFee", isBusFee);
                    bundle.putBoolean("isRegularFee", isRegularFee);
                    bundle.putBoolean("showFine", showFine);
                    bundle.putBoolean("isRegBusFee", isRegBusFee);
                    bundle.putBoolean("showDiscount", showDiscount);

                    Fragment_StudentOutstandingReport_BK fragment_studentOutstandingReport = new Fragment_StudentOutstandingReport_BK();
                    fragment_studentOutstandingReport.setArguments(bundle);
                    fragment_studentOutstandingReport.setStudentOutstandingArrayList(response.body());
                    // add, not replace, keeps this filter fragment under the report. Together with
                    // addToBackStack, pressing back returns here with the selections still set.
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // The container is chosen by loginType: "staff" uses content_home, and any
                    // other value, including "", uses coordinatorLayout.
                    if (loginType.equals("staff")) {
                        fragmentTransaction.add(R.id.content_home, fragment_studentOutstandingReport);
                    } else {
                        fragmentTransaction.add(R.id.coordinatorLayout, fragment_studentOutstandingReport);
                    }
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentOutstanding>> call, Throwable t) {
                if (getActivity() == null) return;
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
