/*
 * Shows a filter form for the student attendance summary and, once it is filled in, fetches the
 * summary and opens the report screen with it. init reads the saved login and the
 * multi-organisation and multi-branch flags, shows or hides the organisation and branch rows, and
 * starts the first load: organisations or branches when either flag is set, academic years
 * directly otherwise. Selection listeners chain the loads: choosing an organisation fills the
 * branch spinner or, with one branch, goes straight to the years, and a complete organisation and
 * branch pair triggers getAcademicYear. The chosen ids, medium and date sit in shared fields that
 * the submit button checks before getStudentAttendanceSummaryReport sends them through the
 * fragment's one Retrofit service.
 */
package com.drasarel.management;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.model.AcademicYear;
import com.drasarel.model.AttendanceSummary;
import com.drasarel.model.Branch;
import com.drasarel.model.Organisation;
import com.drasarel.utils.Class_ConnectionDetector;
import com.drasarel.utils.RetrofitAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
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
 * Built on the platform android.app.Fragment, so it opens the report through getFragmentManager
 * and android.app.FragmentTransaction.
 */
public class Fragment_StudentAttendanceSummaryFilter extends Fragment {

    View rootview;

    /**
     * Filled from shared preferences in init; the password is trimmed there and is sent with
     * userName in every request body.
     */
    String loginType, userName, userId, password;

    /**
     * Selection state read by the request builders; an empty string means nothing chosen yet, and
     * "1" is the fixed id used for organisation or branch when the matching multi flag is off.
     */
    String organisationId = "", branchId = "", staff_id = "", medium = "";

    /**
     * True only when the saved status is "Yes" in any letter case, so a missing value gives false;
     * they decide which rows are shown, which list getOrganisationAndBranches parses and which
     * case every listener takes.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;

    /**
     * Shared between selectDate and its date listener, which writes the picked year, month and day
     * into it before formatting.
     */
    private Calendar myCalendar;

    Spinner spOrgnization, spBranch, spMedium, spAcademicyear;

    ArrayAdapter<Organisation> arrayAdapterOrganization;

    ArrayAdapter<String> arrayAdapterMedium;

    Button btn_submit;

    LinearLayout llOrganisation, llBranch;

    EditText etFromDate;

    /**
     * Holds the report date as dd-MM-yyyy; init sets it to today, selectDate overwrites it, and it
     * is sent unchanged as attendanceDate.
     */
    String fromDate;
    /**
     * Set only when submit is pressed, from the academic year the spinner shows at that moment.
     */
    private String selectedYearId;

    /**
     * Starts with a "Select Year" placeholder whose empty id fails the submit check until real
     * years replace it.
     */
    private ArrayAdapter<AcademicYear> arrayadapter_year;
    /**
     * Checked before the first loads in init and again on submit.
     */
    Class_ConnectionDetector cd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the container adds the returned view itself.
        rootview = inflater.inflate(R.layout.xml_student_attendance_summary_filter,container,false);
        cd = new Class_ConnectionDetector(getActivity());
        // init uses both rootview and cd, so it can only run after both are assigned.
        init();
        return rootview;
    }

    public void init(){
        getActivity().setTitle("ATTENDANCE SUMMARY");
        SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = pref.getString("userId", "");
        userName = pref.getString("userName", "");
        password = pref.getString("password", "");
        loginType = pref.getString("loginType", "");
        String organisationStatus = pref.getString("organisationStatus", "");
        String branchStatus = pref.getString("branchStatus", "");
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes") ? true : false;
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes") ? true : false;
        password = password.trim();
        llOrganisation = rootview.findViewById(R.id.llOrganisation);
        llBranch = rootview.findViewById(R.id.llBranch);
        spOrgnization = rootview.findViewById(R.id.spOrgnization);
        spBranch = rootview.findViewById(R.id.spBranch);
        spMedium = rootview.findViewById(R.id.spMedium);
        spAcademicyear = rootview.findViewById(R.id.spAcademicyear);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        etFromDate = rootview.findViewById(R.id.etFromDate);
        // The year adapter is attached before any request so the spinner shows its placeholder
        // while loads are running.
        arrayadapter_year = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayadapter_year.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayadapter_year.add(new AcademicYear("","Select Year"));
        spAcademicyear.setAdapter(arrayadapter_year);
        Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the digits ASCII whatever the device language, and the pattern pads day
        // and month to two digits each.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String currentDateandTime = sdf.format(calendar.getTime());
        fromDate = currentDateandTime;
        etFromDate.setText(currentDateandTime);
        // Offline at start, no list is loaded, no message is shown here, and every spinner keeps
        // its placeholder.
        if (cd.isConnectingToInternet()) {
            // Each flag combination is handled on its own: any multi flag means the server list
            // must arrive first, while the single-organisation, single-branch case fixes both ids
            // at "1" and can load the years at once.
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
                organisationId = "1";
                branchId = "1";
                getAcademicYear();
            }
        }

        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(etFromDate);
            }
        });

        // The placeholder organisation carries its own placeholder branch list, so with both flags
        // set the branch spinner shows "Select Branch" until real organisations arrive.
        if (isMultiOrganisation){
            arrayAdapterOrganization = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> branchArrayList = new ArrayList<>();
            branchArrayList.add(new Branch("","Select Branch"));
            arrayAdapterOrganization.add(new Organisation("","Select Organisation",branchArrayList));
            spOrgnization.setAdapter(arrayAdapterOrganization);
            spOrgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // With several branches, each organisation choice rebuilds the branch
                        // spinner from that organisation's own branch list; the branch listener
                        // below then reads both spinners to decide whether years can load.
                        if (isMultiBranch) {
                            Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(organisation.getBranch());
                            spBranch.setAdapter(arrayAdapterBranch);
                        } else {
                            // The hidden branch spinner never fires, so its listener takes the
                            // organisation choice and loads the years.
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
        }else if (isMultiBranch) {
            // With one organisation but several branches the branch spinner starts with only the
            // placeholder; getOrganisationAndBranches later swaps in the real list.
            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayAdapterBranch.add(new Branch("","Select Branch"));
            spBranch.setAdapter(arrayAdapterBranch);
        }

        // Serves both real branch selections and the forwarded organisation selection, so it
        // rereads the spinners rather than using the position it is given.
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                    }else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                    }else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                    }
                    // Years load only when both ids are non-empty; for example, picking "Select
                    // Organisation" gives organisationId "" and nothing is fetched.
                    if (!organisationId.equals("") && !branchId.equals("")){
                        getAcademicYear();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Medium choices are fixed in the app; the first entry is a placeholder.
        arrayAdapterMedium = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        spMedium.setAdapter(arrayAdapterMedium);
        spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Besides the medium this also refreshes the ids from the spinners, but it
                    // never triggers a year load.
                    if (!isMultiOrganisation && isMultiBranch) {
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        String mediumStr = (String) spMedium.getSelectedItem();
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        // Any entry containing "Select" counts as not chosen, so the placeholder
                        // leaves medium empty and submit stops at the medium check.
                        medium = (mediumStr != null && !mediumStr.contains("Select")) ? mediumStr : "";
                    }else if (isMultiOrganisation && !isMultiBranch) {
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        String mediumStr = (String) spMedium.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        medium = (mediumStr != null && !mediumStr.contains("Select")) ? mediumStr : "";
                    }else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        String mediumStr = (String) spMedium.getSelectedItem();
                        medium = (mediumStr != null && !mediumStr.contains("Select")) ? mediumStr : "";
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        String mediumStr = (String) spMedium.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        medium = (mediumStr != null && !mediumStr.contains("Select")) ? mediumStr : "";
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Submit recomputes the ids from the spinners instead of relying on values left by earlier
        // listeners, then validates in a fixed order and reports only the first missing choice.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AcademicYear academicYear = (AcademicYear) spAcademicyear.getSelectedItem();
                // The year placeholder has an empty id, so a year list that never loaded stops
                // submit at the year check.
                selectedYearId = (academicYear != null) ? academicYear.getFld_Acyear_Id() : "";

                if (isMultiOrganisation){
                    Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                    organisationId = (organisation != null) ? organisation.getFld_id() : "";
                    if (isMultiBranch) {
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        branchId = (branch != null) ? branch.getFld_branch_id() : "";
                    }else {
                        branchId = "1";
                    }
                }else if (isMultiBranch){
                    Branch branch = (Branch) spBranch.getSelectedItem();
                    branchId = (branch != null) ? branch.getFld_branch_id() : "";
                }else {
                    organisationId = "1";
                    branchId = "1";
                }

                // Organisation and branch are checked only when their multi flag is on, because
                // otherwise they hold the fixed "1".
                if (isMultiOrganisation && organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Organisation.!", Toast.LENGTH_SHORT).show();
                } else if (isMultiBranch && branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Branch.!", Toast.LENGTH_SHORT).show();
                } else if (selectedYearId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Academic Year.!", Toast.LENGTH_SHORT).show();
                } else if (medium.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Medium.!", Toast.LENGTH_SHORT).show();
                } else if (fromDate.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Date.!", Toast.LENGTH_SHORT).show();
                } else {
                    // Connectivity is checked again because it may have changed since init.
                    if (cd.isConnectingToInternet()) {
                        getStudentAttendanceSummaryReport();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Lenient parsing lets the Retrofit converter accept JSON that strict Gson would reject.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    // Request bodies carry the user's password, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Five-minute connect and read timeouts give slow queries time to finish; the non-cancelable
     * progress dialogs stay up until the call returns or times out.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    /**
     * Built in field initialisers, so the client, converter and service exist as soon as the
     * fragment object is created, before onCreateView.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**
     * The single service instance used by all three request methods.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    /**
     * Sends the login and both flags; the reply's shape depends on isMultiOrganisation, so the
     * body is read raw and parsed here with the matching list type.
     */
    public void getOrganisationAndBranches() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("password", password);
        params.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        params.put("isMultiBranch", String.valueOf(isMultiBranch));
        params.put("loginType", loginType);

        apiService.getOrganisationAndBranches(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // After the screen is left there is nothing to show a reply on.
                if (getActivity() == null) return;
                // The dialog is closed before parsing so every outcome below leaves no dialog
                // open.
                dialog.dismiss();
                Gson gson = new Gson();
                String body = null;
                try {
                    // string() reads the whole body once; an exception here leaves body null and
                    // ends in the server-error toast.
                    if (response != null && response.body() != null){
                       body = response.body().string();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (body != null) {
                    try {
                        // Organisations take priority: with both flags set the reply is parsed as
                        // organisations, and each organisation's branches fill the branch spinner
                        // later when it is chosen.
                        if (isMultiOrganisation) {
                            ArrayList<Organisation> organisationArrayList = gson.fromJson(body, new TypeToken<ArrayList<Organisation>>() {
                            }.getType());
                            // An empty or null list keeps the placeholder without showing any
                            // message.
                            if (organisationArrayList != null && organisationArrayList.size() > 0) {
                                // Clearing drops the placeholder, so the first real organisation
                                // becomes the selected entry and the listener chain works from it.
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisationArrayList);
                                spOrgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else if (isMultiBranch) {
                            // Reached only with a single organisation and several branches.
                            ArrayList<Branch> branchesArrayList = gson.fromJson(body, new TypeToken<ArrayList<Branch>>() {
                            }.getType());
                            if (branchesArrayList != null && branchesArrayList.size() > 0) {
                                ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                                arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                                arrayAdapterBranch.addAll(branchesArrayList);
                                spBranch.setAdapter(arrayAdapterBranch);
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
                // Failures such as timeouts get the same server-error toast as unreadable replies.
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the login is sent, so the year list does not depend on the chosen organisation or
     * branch; callers simply wait until those are known before asking.
     */
    public void getAcademicYear() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", password);
        apiService.getAcademicYear(params).enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
                if (getActivity() == null) return;
                dialog.dismiss();
                try {
                    // Clearing removes the "Select Year" placeholder, so the first year returned
                    // is preselected; a null body makes addAll throw, which lands in the catch and
                    // shows the server-error toast.
                    arrayadapter_year.clear();
                    arrayadapter_year.addAll(response.body());
                    spAcademicyear.setAdapter(arrayadapter_year);
                }catch (Exception e){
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
     * Sends the field values as they stand, relying on submit having refreshed and validated them
     * just before.
     */
    public void getStudentAttendanceSummaryReport() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", password);
        params.put("orgId", organisationId);
        params.put("branchId", branchId);
        params.put("medium", medium);
        params.put("academicYrId", selectedYearId);
        params.put("attendanceDate", fromDate);

        apiService.getStudentAttendanceSummaryReport(params).enqueue(new Callback<ArrayList<AttendanceSummary>>() {
            @Override
            public void onResponse(Call<ArrayList<AttendanceSummary>> call, Response<ArrayList<AttendanceSummary>> response) {
                if (getActivity() == null) return;
                dialog.dismiss();
                // Retrofit gives a null body for non-success HTTP codes, so those and an empty
                // list both end in the no-records toast rather than the error toast.
                if (response.body() != null && response.body().size() > 0) {
                    ArrayList<AttendanceSummary> attendancesummaries = response.body();
                    // The list is handed to the report fragment through a setter before it is
                    // shown, and the fragment is added over this one with a back-stack entry, so
                    // Back returns to this filter with its selections still in place.
                    Fragment_StudentAttendanceSummaryReport fragment_studentAttendanceSummaryReport = new Fragment_StudentAttendanceSummaryReport();
                    fragment_studentAttendanceSummaryReport.setAttendanceSummaryArrayList(attendancesummaries);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.add(R.id.coordinatorLayout, fragment_studentAttendanceSummaryReport);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "No Records Found..!", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ArrayList<AttendanceSummary>> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the picked date to both fromDate and the given field.
     */
    public void selectDate(EditText mEditText){
        myCalendar = Calendar.getInstance();
        // The dialog's starting year, month and day come from the calendar just created, so it
        // opens on the current day rather than on the last chosen date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear goes in
                // unchanged; a monthOfYear of 0 with day 7 gives a day-month part of 07-01.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                fromDate = sdf.format(myCalendar.getTime());
                mEditText.setText(fromDate);
            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
