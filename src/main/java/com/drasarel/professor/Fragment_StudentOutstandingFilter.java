/*
 * Builds the filter screen for the student fee outstanding report, then fetches that report and
 * opens it in a report fragment. On creation it reads the user's credentials and
 * organisation/branch flags from shared preferences and loads academic years and organisations or
 * branches from the server. It fills the other spinners with fixed choices headed by a "Select"
 * placeholder. Spinner listeners copy each choice into string fields, where an empty string means
 * nothing chosen, and chain lookups: organisation fills branches, branch or medium fetches
 * courses, course fills divisions. Submit validates the fields, posts them and hands any returned
 * rows to Fragment_StudentOutstandingReport.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fields hold the current filter choices. Listeners write them, and the submit handler and
 * request methods read them, so each request sends whatever the spinners last reported.
 */
public class Fragment_StudentOutstandingFilter extends Fragment {
    View rootview;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Division> arrayAdapterDivision;
    ArrayAdapter<AcademicYear> arrayAdapterAcademicYear;
    /**
     * Adapters for the fixed-choice spinners. Each list starts with a placeholder containing
     * "Select", and the listeners turn that placeholder into an empty string.
     */
    ArrayAdapter<String> arrayAdapterFeesPeriod, arrayAdapterFeeMode, arrayAdapterMedium, arrayAdapterGender,
            arrayAdapterSortBy, arrayAdapterRTE;
    Spinner spOrgnization, spBranch, spMedium, spStandard, spDivision, spFeesPeriod, spAcademicyear, spFeesMode,
            spGender, spSortBy, spRTE;
    /**
     * fine is set on each submit from the label of the checked fine radio button and sent as it
     * is. The report method builds its own local reportType string.
     */
    String reportType = "", fine = "";
    LinearLayout llOrganisation, llBranch;
    CheckBox checkboxRegular, checkboxBus, checkboxRegBus;
    RadioButton radioFine, radioWithoutFine, radioDiscount, radioWithoutDiscount;
    Button btn_submit;
    Class_ConnectionDetector cd;
    /**
     * Filter values in the form the server receives them. An empty string means no valid choice.
     * organisationId and branchId are forced to "1" when the user has only one organisation or one
     * branch.
     */
    String userId, userName, password, organisationId = "", branchId = "", medium = "", standardId = "", divisionId = "",
            feesPeriod = "", academicYrId = "", feesMode = "";
    /**
     * The two multi flags come from preferences and decide which selectors appear and which
     * lookups run. The fee type and fine/discount flags start as screen defaults and seed the
     * controls in init. They are overwritten from those controls on submit and then passed to the
     * report fragment.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false, showFine = true, isRegularFee = true, isBusFee = false,
            isRegBusFee = false, showDiscount = false;
    /**
     * These stay null until their spinner listener first runs. After that, the placeholder entry
     * maps to an empty string.
     */
    private String gender, sortBy, isRTE, loginType;
    /**
     * Lenient parsing lets the Retrofit converter accept loosely formed JSON.
     * getOrganisationAndBranches parses its raw body with a separate default Gson instead.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    // Request bodies carry the user's password, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * The connect and read timeouts are each 300 seconds, so a slow report query can run for up to
     * five minutes before onFailure is called.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(300, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build();
    /**
     * Every call goes to Class_Global.BASE_URL through the client above, and bodies are converted
     * by the lenient Gson.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    /**
     * Shared by all four request methods below.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);
    String joining_date, joining_year;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must exist before init runs, because init looks up every control inside it.
        rootview = inflater.inflate(R.layout.xml_student_outstanding_filter, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    /**
     * Runs on each view creation: it loads session data, binds controls, starts the startup
     * lookups, installs placeholder adapters and wires every listener. Retrofit delivers callbacks
     * on the main thread, so none can run until init returns. That is why the adapters those
     * callbacks fill can be created after the calls are queued.
     */
    public void init() {
        getActivity().setTitle("OUTSTANDING REPORT");
        // Missing keys read as empty strings. A missing status therefore gives false for both
        // multi flags and selects the single organisation, single branch layout.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        joining_date = sharedPreferences.getString("joining_date", "");
        joining_year = sharedPreferences.getString("joining_year", "");
        loginType = sharedPreferences.getString("loginType", "");
        String organisationStatus = sharedPreferences.getString("organisationStatus", "");
        String branchStatus = sharedPreferences.getString("branchStatus", "");
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");
        // Every request map below sends this trimmed password.
        password = password.trim();

        spOrgnization = (Spinner) rootview.findViewById(R.id.spOrgnization);
        spBranch = (Spinner) rootview.findViewById(R.id.spBranch);
        spMedium = (Spinner) rootview.findViewById(R.id.spMedium);
        spStandard = (Spinner) rootview.findViewById(R.id.spStandard);
        spDivision = (Spinner) rootview.findViewById(R.id.spDivision);
        spFeesPeriod = (Spinner) rootview.findViewById(R.id.spFeesPeriod);
        spAcademicyear = (Spinner) rootview.findViewById(R.id.spAcademicyear);
        spGender = rootview.findViewById(R.id.spGender);
        spSortBy = rootview.findViewById(R.id.spSortBy);
        spRTE = rootview.findViewById(R.id.spRTE);
        btn_submit = (Button) rootview.findViewById(R.id.btn_submit);

        llOrganisation = (LinearLayout) rootview.findViewById(R.id.llOrganisation);
        llBranch = (LinearLayout) rootview.findViewById(R.id.llBranch);

        spFeesMode = rootview.findViewById(R.id.spFeesMode);

        checkboxRegular = rootview.findViewById(R.id.checkboxRegular);
        checkboxBus = rootview.findViewById(R.id.checkboxBus);
        checkboxRegBus = rootview.findViewById(R.id.checkboxRegBus);

        radioFine = rootview.findViewById(R.id.radioFine);
        radioWithoutFine = rootview.findViewById(R.id.radioWithoutFine);
        radioDiscount = rootview.findViewById(R.id.radioDiscount);
        radioWithoutDiscount = rootview.findViewById(R.id.radioWithoutDiscount);

        // Controls start from the field defaults: fine shown, discount not shown, and only the
        // regular fee type ticked.
        if (showFine) radioFine.setChecked(true);
        else radioWithoutFine.setChecked(true);

        if (showDiscount) radioDiscount.setChecked(true);
        else radioWithoutDiscount.setChecked(true);

        checkboxRegular.setChecked(isRegularFee);

        // With no connection nothing is requested. The organisation and branch spinners keep their
        // placeholders. The year spinner stays empty, because its adapter is attached only when
        // years arrive, so academicYrId stays empty and submit stops at the year check.
        if (cd.isConnectingToInternet()) {
            getAcademicYear();
            // Each flag pair shows only the selectors the user can choose from. All four pairs,
            // including the single one, request organisations and branches. In the single case
            // nothing is shown and both ids are fixed to "1".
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
        // The organisation placeholder carries a one-item branch list holding only the branch
        // placeholder. While it is chosen in multi-branch mode, the branch spinner shows "Select
        // Branch" and branchId is empty.
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> allBranch = new ArrayList<>();
            allBranch.add(new Branch("", "Select Branch"));
            arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", allBranch));
            spOrgnization.setAdapter(arrayAdapterOrganization);
            spOrgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        if (isMultiBranch) {
                            Organisation orgnizationSelected = (Organisation) spOrgnization.getSelectedItem();
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(orgnizationSelected.getBranch());
                            spBranch.setAdapter(arrayAdapterBranch);
                        } else {
                            // The hidden branch spinner never fires, so its listener takes the
                            // organisation choice here.
                            spBranch.getOnItemSelectedListener().onItemSelected(adapterView, view, i, l);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            // With one organisation but several branches, the branch spinner shows only a
            // placeholder until getOrganisationAndBranches replaces its adapter with the server's
            // branches.
            if (isMultiBranch) {
                ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                arrayAdapterBranch.add(new Branch("", "Select Branch"));
                spBranch.setAdapter(arrayAdapterBranch);
            }
        }

        // Medium names are sent to the server exactly as shown. The placeholder is the only entry
        // containing "Select", and that is how the listeners detect it.
        arrayAdapterMedium = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        spMedium.setAdapter(arrayAdapterMedium);

        // The fee mode listener replaces spaces with underscores, so these entries go out as
        // "Mode_1", "Mode_2" and "RTE".
        arrayAdapterFeeMode = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterFeeMode.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterFeeMode.addAll("Select Fee Mode");
        arrayAdapterFeeMode.addAll("Mode 1");
        arrayAdapterFeeMode.addAll("Mode 2");
        arrayAdapterFeeMode.addAll("RTE");
        spFeesMode.setAdapter(arrayAdapterFeeMode);

        // Unlike fee mode, the period is sent as shown, so "Half Yearly" keeps its space.
        arrayAdapterFeesPeriod = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterFeesPeriod.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterFeesPeriod.addAll("Select Fees Period");
        arrayAdapterFeesPeriod.addAll("Yearly");
        arrayAdapterFeesPeriod.addAll("Half Yearly");
        arrayAdapterFeesPeriod.addAll("Quarterly");
        arrayAdapterFeesPeriod.addAll("Monthly");
        spFeesPeriod.setAdapter(arrayAdapterFeesPeriod);

        // The division adapter starts empty. The course listener fills it from the chosen course's
        // own division list.
        arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);

        // This placeholder never reaches the screen, because getAcademicYear clears the adapter
        // before first attaching it to the year spinner.
        arrayAdapterAcademicYear = new ArrayAdapter<AcademicYear>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterAcademicYear.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterAcademicYear.add(new AcademicYear("", "Select Year"));

        // The starting course placeholder has an empty course id and one division with id "0".
        // Before courses load, the course check on submit fails and divisionId reads "0".
        ArrayList<Division> presonalDivision = new ArrayList<Division>();
        presonalDivision.add(new Division("0", "Select Division"));

        arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterStandard.add(new Standards("", "Select Course", presonalDivision));
        spStandard.setAdapter(arrayAdapterStandard);
        spDivision.setAdapter(arrayAdapterDivision);

        // The gender listener maps these labels to single letters before they are sent.
        arrayAdapterGender = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterGender.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterGender.addAll("Select Gender");
        arrayAdapterGender.addAll("Male");
        arrayAdapterGender.addAll("Female");
        spGender.setAdapter(arrayAdapterGender);

        // The sort listener maps these labels to short codes before they are sent.
        arrayAdapterSortBy = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterSortBy.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterSortBy.addAll("Select Sort Mode");
        arrayAdapterSortBy.addAll("Roll No Ascending");
        arrayAdapterSortBy.addAll("Roll No Descending");
        arrayAdapterSortBy.addAll("Admission Id Ascending");
        arrayAdapterSortBy.addAll("Admission Id Descending");
        spSortBy.setAdapter(arrayAdapterSortBy);

        arrayAdapterRTE = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterRTE.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterRTE.addAll("Select RTE Type");
        arrayAdapterRTE.addAll("Yes");
        arrayAdapterRTE.addAll("No");
        spRTE.setAdapter(arrayAdapterRTE);

        // For each of the four flag combinations, the branch listener rebuilds the ids and medium
        // from the spinners and fills in "1" for any level that is single. It fetches courses only
        // when every required value is non-empty. Example: one organisation, several branches and
        // "Select Branch" chosen gives an empty branchId, so no request is made.
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if ((!isMultiOrganisation && isMultiBranch)) {
                        organisationId = "1";
                        Branch branchSelected = (Branch) spBranch.getSelectedItem();
                        String mediumSelected = (String) spMedium.getSelectedItem();
                        branchId = branchSelected != null && branchSelected.getFld_branch_id() != null ? branchSelected.getFld_branch_id() : "";
                        // A null selection and the placeholder both give an empty medium, which
                        // blocks the course request.
                        medium = (mediumSelected == null || mediumSelected.contains("Select")) ? "" : mediumSelected;
                        if (!branchId.equals("") && !medium.equals(""))
                            getStdDetails();
                    } else if ((isMultiOrganisation && !isMultiBranch)) {
                        branchId = "1";
                        Organisation organisationSelected = (Organisation) spOrgnization.getSelectedItem();
                        String mediumSelected = (String) spMedium.getSelectedItem();
                        organisationId = organisationSelected != null && organisationSelected.getFld_id() != null ? organisationSelected.getFld_id() : "";
                        medium = (mediumSelected == null || mediumSelected.contains("Select")) ? "" : mediumSelected;
                        if (!organisationId.equals("") && !medium.equals(""))
                            getStdDetails();
                    } else if ((!isMultiOrganisation && !isMultiBranch)) {
                        organisationId = "1";
                        branchId = "1";
                        String mediumSelected = (String) spMedium.getSelectedItem();
                        medium = (mediumSelected == null || mediumSelected.contains("Select")) ? "" : mediumSelected;
                        if (!medium.equals(""))
                            getStdDetails();
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisationSelected = (Organisation) spOrgnization.getSelectedItem();
                        Branch branchSelected = (Branch) spBranch.getSelectedItem();
                        String mediumSelected = (String) spMedium.getSelectedItem();
                        organisationId = organisationSelected != null && organisationSelected.getFld_id() != null ? organisationSelected.getFld_id() : "";
                        branchId = branchSelected != null && branchSelected.getFld_branch_id() != null ? branchSelected.getFld_branch_id() : "";
                        medium = (mediumSelected == null || mediumSelected.contains("Select")) ? "" : mediumSelected;
                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals(""))
                            getStdDetails();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The medium listener mirrors the branch listener, so changing either value fetches
        // courses again. In the one-organisation, several-branches case it does not set
        // organisationId itself. It relies on the branch listener having already set
        // organisationId to "1".
        spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if ((!isMultiOrganisation && isMultiBranch)) {
                        Branch branchSelected = (Branch) spBranch.getSelectedItem();
                        String mediumSelected = (String) spMedium.getSelectedItem();
                        branchId = branchSelected != null && branchSelected.getFld_branch_id() != null ? branchSelected.getFld_branch_id() : "";
                        medium = (mediumSelected == null || mediumSelected.contains("Select")) ? "" : mediumSelected;
                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals(""))
                            getStdDetails();
                    } else if ((isMultiOrganisation && !isMultiBranch)) {
                        Organisation organisationSelected = (Organisation) spOrgnization.getSelectedItem();
                        String mediumSelected = (String) spMedium.getSelectedItem();
                        organisationId = organisationSelected != null && organisationSelected.getFld_id() != null ? organisationSelected.getFld_id() : "";
                        medium = (mediumSelected == null || mediumSelected.contains("Select")) ? "" : mediumSelected;
                        // branchId here is the "1" written by the branch listener, which the
                        // organisation listener forwards to in this mode.
                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals(""))
                            getStdDetails();
                    } else if ((!isMultiOrganisation && !isMultiBranch)) {
                        organisationId = "1";
                        branchId = "1";
                        String mediumSelected = (String) spMedium.getSelectedItem();
                        medium = (mediumSelected == null || mediumSelected.contains("Select")) ? "" : mediumSelected;
                        if (!medium.equals(""))
                            getStdDetails();
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisationSelected = (Organisation) spOrgnization.getSelectedItem();
                        Branch branchSelected = (Branch) spBranch.getSelectedItem();
                        String mediumSelected = (String) spMedium.getSelectedItem();
                        organisationId = organisationSelected != null && organisationSelected.getFld_id() != null ? organisationSelected.getFld_id() : "";
                        branchId = branchSelected != null && branchSelected.getFld_branch_id() != null ? branchSelected.getFld_branch_id() : "";
                        medium = (mediumSelected == null || mediumSelected.contains("Select")) ? "" : mediumSelected;
                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals(""))
                            getStdDetails();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The course listener swaps in the chosen course's divisions and records its id. The
        // placeholder course has an empty id, so while it is selected standardId stays empty and
        // submit refuses with the course message.
        spStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Standards standardSelected = (Standards) spStandard.getSelectedItem();
                    // The shared division adapter is cleared before refilling so the previous
                    // course's divisions do not remain. Attaching it again resets the division
                    // selection to its first entry.
                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(standardSelected.getDivision());
                    spDivision.setAdapter(arrayAdapterDivision);
                    standardId = standardSelected.getFld_course_year_id();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Division divisionSelected = (Division) spDivision.getSelectedItem();
                    // A null selection falls back to "0", the same id the placeholder division
                    // uses.
                    divisionId = divisionSelected != null ? divisionSelected.getFld_div_id() : "0";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spAcademicyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    AcademicYear academicyearSelected = (AcademicYear) spAcademicyear.getSelectedItem();
                    // The year id comes from the server's list entry. The placeholder entry is
                    // never shown, so any id here came from the server.
                    academicYrId = academicyearSelected.getFld_Acyear_Id();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spFeesPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    String feesPeriodSelected = (String) spFeesPeriod.getSelectedItem();
                    // The placeholder or a null selection gives an empty period, which the report
                    // request sends as is.
                    feesPeriod = feesPeriodSelected == null || feesPeriodSelected.contains("Select") ? "" : feesPeriodSelected;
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
                    // Trace: "Mode 1" becomes "Mode_1", "RTE" stays "RTE", and the placeholder
                    // becomes an empty string, which the underscore step leaves unchanged.
                    feesMode = (String) spFeesMode.getSelectedItem();
                    feesMode = feesMode.contains("Select Fee Mode") ? "" : feesMode;
                    feesMode = feesMode != null && !feesMode.equals("") ? (feesMode.contains(" ") ? feesMode.replace(" ", "_") : feesMode) : feesMode;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    String genderSelested = (String) spGender.getSelectedItem();
                    // Trace: "Female" becomes "F" and "Male" becomes "M". The placeholder becomes
                    // an empty string, which neither branch below changes.
                    gender = genderSelested == null || genderSelested.contains("Select") ? "" : genderSelested;
                    if (gender.equalsIgnoreCase("Male"))
                        gender = "M";
                    else if (gender.equalsIgnoreCase("Female"))
                        gender = "F";
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spSortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    String sortBySelected = (String) spSortBy.getSelectedItem();
                    // Example: "Admission Id Descending" becomes "adm_desc". The placeholder
                    // leaves an empty string, which is sent unchanged.
                    sortBy = sortBySelected == null || sortBySelected.contains("Select") ? "" : sortBySelected;
                    if (sortBy.equalsIgnoreCase("Roll No Ascending"))
                        sortBy = "roll_asc";
                    else if (sortBy.equalsIgnoreCase("Roll No Descending"))
                        sortBy = "roll_desc";
                    else if (sortBy.equalsIgnoreCase("Admission Id Ascending"))
                        sortBy = "adm_asc";
                    else if (sortBy.equalsIgnoreCase("Admission Id Descending"))
                        sortBy = "adm_desc";
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spRTE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    isRTE = (String) spRTE.getSelectedItem();
                    // The value goes out as "Yes", "No" or an empty string.
                    isRTE = isRTE == null || isRTE.contains("Select") ? "" : isRTE;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The submit handler reads the fee type and fine/discount controls at click time. It reads
        // organisation and branch again directly from the spinners, overriding what the listeners
        // stored. Medium, year and course still come from the listeners' last values.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    isRegularFee = checkboxRegular.isChecked();
                    isBusFee = checkboxBus.isChecked();
                    isRegBusFee = checkboxRegBus.isChecked();
                    showFine = radioFine.isChecked();
                    showDiscount = radioDiscount.isChecked();
                    // Any single level gets the fixed id "1". With one organisation but several
                    // branches, organisationId is not set here and keeps the value the listeners
                    // left.
                    if (isMultiOrganisation) {
                        Organisation organisationSelected = (Organisation) spOrgnization.getSelectedItem();
                        organisationId = organisationSelected != null ? organisationSelected.getFld_id() : "";
                        if (isMultiBranch) {
                            Branch branchSelected = (Branch) spBranch.getSelectedItem();
                            branchId = branchSelected != null ? branchSelected.getFld_branch_id() : "";
                        } else if (!isMultiBranch) {
                            branchId = "1";
                        }
                    } else if (!isMultiOrganisation) {
                        if (isMultiBranch) {
                            Branch branchSelected = (Branch) spBranch.getSelectedItem();
                            branchId = branchSelected != null ? branchSelected.getFld_branch_id() : "";
                        } else if (!isMultiBranch) {
                            organisationId = "1";
                            branchId = "1";
                        }
                    }

                    // The fine value is the checked radio button's label as defined in the layout,
                    // not a flag.
                    if (showFine) {
                        fine = radioFine.getText().toString();
                    } else {
                        fine = radioWithoutFine.getText().toString();
                    }

                    // Checks run in this order and stop at the first failure, so only one message
                    // shows: organisation, branch, medium, year, course, then at least one fee
                    // type. Period, division, fee mode, gender, sort and RTE are optional.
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
                    } else {
                        // Connectivity is checked right before the request, and no report request
                        // is queued while offline.
                        if (cd.isConnectingToInternet()) {
                            getDivisionwiseStudentFeeOutstandingReport();
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Fetches the organisations, each with its branch list, or the branches the user may pick
     * from. The body is read as raw text and parsed by hand: as a list of Organisation when
     * several organisations are allowed, otherwise as a list of Branch when several branches are.
     * With both flags false the body is read but not parsed, so no spinner changes.
     */
    public void getOrganisationAndBranches() {
        // The dialog cannot be cancelled, so the screen stays blocked until one of the callbacks
        // dismisses it.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        HashMap<String, String> objectHashMap = new HashMap<>();
        objectHashMap.put("userId", userId);
        objectHashMap.put("userName", userName);
        objectHashMap.put("password", password);
        objectHashMap.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        objectHashMap.put("isMultiBranch", String.valueOf(isMultiBranch));
        objectHashMap.put("loginType", loginType);
        Call<ResponseBody> call = apiService.getOrganisationAndBranches(objectHashMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply that arrives after the fragment has left its activity is dropped before
                // any call that needs a Context.
                if (getActivity() == null) return;
                pd.dismiss();
                Gson gson = new Gson();
                String jsonString = null;
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            // string() reads the whole body. A read error leaves jsonString null,
                            // which leads to the error toast below.
                            jsonString = response.body().string();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (jsonString != null) {
                    if (isMultiOrganisation) {
                        ArrayList<Organisation> organisation = gson.fromJson(jsonString, new TypeToken<ArrayList<Organisation>>() {
                        }.getType());
                        // A null or empty list leaves the placeholder organisation in place.
                        // Otherwise the placeholder is replaced, and attaching the adapter selects
                        // the first organisation, whose listener then fills the branches.
                        if (organisation != null && organisation.size() > 0) {
                            arrayAdapterOrganization.clear();
                            arrayAdapterOrganization.addAll(organisation);
                            spOrgnization.setAdapter(arrayAdapterOrganization);
                        }
                    } else if (isMultiBranch) {
                        ArrayList<Branch> branches = gson.fromJson(jsonString, new TypeToken<ArrayList<Branch>>() {
                        }.getType());
                        if (branches != null && branches.size() > 0) {
                            // A fresh adapter replaces the placeholder one built in init. A null
                            // or empty list leaves the placeholder in place.
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(branches);
                            spBranch.setAdapter(arrayAdapterBranch);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                pd.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the courses for the current organisation, branch and medium. It is called only from
     * the branch and medium listeners, once those values are set, and it passes the result to
     * parseStdDetails.
     */
    private void getStdDetails() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        try {
            HashMap<String, String> objectHashMap = new HashMap<>();
            objectHashMap.put("userId", userId);
            objectHashMap.put("userName", userName);
            objectHashMap.put("password", password);
            objectHashMap.put("branchId", branchId);
            objectHashMap.put("medium", medium);
            objectHashMap.put("organisationId", organisationId);
            Call<StandardsRetroResponse> standardsCall = apiService.getStandards(objectHashMap);
            standardsCall.enqueue(new Callback<StandardsRetroResponse>() {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
                    if (getActivity() == null) return;
                    pd.dismiss();
                    try {
                        // A null body still reaches parseStdDetails, whose own catch turns the
                        // failure into the error toast.
                        parseStdDetails(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    pd.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (pd.isShowing())
                pd.dismiss();
        }
    }

    /**
     * Replaces the course list with the server's courses, or with a single placeholder whose
     * division list is empty. Clearing before adding matters because the same adapter is reused
     * for every request.
     */
    private void parseStdDetails(StandardsRetroResponse response) {
        try {
            if (response.getStanderdetails() != null && response.getStanderdetails().size() > 0) {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(response.getStanderdetails());
                spStandard.setAdapter(arrayAdapterStandard);
            } else {
                // No course for this choice, so the previous choice's courses go.
                arrayAdapterStandard.clear();
                arrayAdapterStandard.add(new Standards("", "Select Course", new ArrayList<Division>()));
                spStandard.setAdapter(arrayAdapterStandard);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the academic years, sending only the user name and password. On success the server
     * list replaces the placeholder, is attached to the year spinner for the first time and is
     * positioned on the current year. A null body throws inside the try and ends in the error
     * toast.
     */
    public void getAcademicYear() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        HashMap<String, String> objectHashMap = new HashMap<>();
        objectHashMap.put("userName", userName);
        objectHashMap.put("password", password);
        Call<ArrayList<AcademicYear>> academicYearCall = apiService.getAcademicYear(objectHashMap);
        academicYearCall.enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
                if (getActivity() == null) return;
                pd.dismiss();
                try {
                    arrayAdapterAcademicYear.clear();
                    arrayAdapterAcademicYear.addAll(response.body());
                    spAcademicyear.setAdapter(arrayAdapterAcademicYear);
                    spAcademicyear.setSelection(getCurrentYearPosition(response.body()));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t) {
                if (getActivity() == null) return;
                pd.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the index of the first year flagged as current, or 0 when none is. Example: flags
     * false, true, true give 1, and an empty list gives 0.
     */
    public int getCurrentYearPosition(ArrayList<AcademicYear> allAcademicYears) {
        int position = 0;
        for (int cnt = 0; cnt < allAcademicYears.size(); cnt++) {
            if (allAcademicYears.get(cnt).isCurrentYear()) {
                position = cnt;
                break;
            }
        }
        return position;
    }

    /**
     * Sends every filter value to the outstanding report service. When at least one row comes
     * back, it opens Fragment_StudentOutstandingReport with those rows and the display flags.
     */
    public void getDivisionwiseStudentFeeOutstandingReport() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        // The chosen fee types are joined with "#" in a fixed order. Example: regular and bus give
        // "Regular#Bus", bus alone gives "#Bus", and all three give "Regular#Bus#RegBus". Submit
        // requires at least one type, so the string is never empty.
        String reportType = "";
        reportType = reportType + (isRegularFee ? "Regular" : "");
        reportType = reportType + (isBusFee ? "#Bus" : "");
        reportType = reportType + (isRegBusFee ? "#RegBus" : "");
        // The map keys are the names the server reads. Note that the organisation goes out as
        // orgId here but as organisationId in the course request.
        HashMap<String, String> objMap = new HashMap<>();
        objMap.put("userName", userName);
        objMap.put("password", password);
        objMap.put("orgId", organisationId);
        objMap.put("branchId", branchId);
        objMap.put("medium", medium);
        objMap.put("academicYrId", academicYrId);
        objMap.put("standardId", standardId);
        objMap.put("feesPeriod", feesPeriod);
        objMap.put("divisionId", divisionId);
        objMap.put("feesMode", feesMode);
        objMap.put("reportType", reportType);
        objMap.put("fine", fine);
        objMap.put("gender", gender);
        objMap.put("sortBy", sortBy);
        objMap.put("rte", isRTE);
        Call<ArrayList<StudentOutstanding>> outstandingCall = apiService.getDivisionwiseStudentFeeOutstandingReport(objMap);
        outstandingCall.enqueue(new Callback<ArrayList<StudentOutstanding>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentOutstanding>> call, Response<ArrayList<StudentOutstanding>> response) {
                if (getActivity() == null) return;
                pd.dismiss();
                // A null or empty list counts as no records.
                if (response.body() != null && response.body().size() > 0) {
                    Bundle data = new Bundle();
                    data.putBoolean("isBusFee", isBusFee);
                    data.putBoolean("isRegularFee", isRegularFee);
                    data.putBoolean("showFine", showFine);
                    data.putBoolean("isRegBusFee", isRegBusFee);
                    data.putBoolean("showDiscount", showDiscount);
                    Fragment_StudentOutstandingReport fragment = new Fragment_StudentOutstandingReport();
                    fragment.setArguments(data);
                    // The rows go in through a setter, while the display flags go in through the
                    // arguments bundle.
                    fragment.setStudentOutstandingArrayList(response.body());
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Staff logins host the report in content_home, all others in
                    // coordinatorLayout. The report is added on top of this fragment rather than
                    // replacing it. Because of the back stack entry, going back returns to this
                    // filter screen.
                    if (loginType.equals("staff")) {
                        transaction.add(R.id.content_home, fragment);
                    } else {
                        transaction.add(R.id.coordinatorLayout, fragment);
                    }
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentOutstanding>> call, Throwable t) {
                if (getActivity() == null) return;
                pd.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
