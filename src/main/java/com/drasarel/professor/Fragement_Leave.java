/*
 * Shows a leave request form, fills its choice lists from the server, checks the user's choices
 * and posts the request. Setup reads the saved login and the organisation and branch status flags
 * from shared preferences, then starts up to two requests: one for organisations or branches and
 * one for leave reasons. Each async reply fills a spinner adapter. Spinner listeners copy the
 * current choices into string fields. The submit handler checks those fields in a fixed order
 * before sending them. The two date boxes are filled through the date helper's callback, and the
 * isFromDate flag decides which box receives the result.
 */
package com.drasarel.professor;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.model.Branch;
import com.drasarel.model.LeaveReason;
import com.drasarel.model.LeaveReasonRetro;
import com.drasarel.model.Organisation;
import com.drasarel.utils.Class_ConnectionDetector;
import com.drasarel.utils.DateTimeUtils;
import com.drasarel.utils.EmptyRecyclerView;
import com.drasarel.utils.RetrofitAPI;
import com.drasarel.utils.RetrofitService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the date helper's callback interface so that a picked date comes back through
 * setDate.
 */
public class Fragement_Leave extends Fragment implements
        DateTimeUtils.SetDateTime {
    View rootview;
    private ArrayAdapter<LeaveReason> reasonArrayAdapter;
    ArrayAdapter<String> arrayAdapterLeaveType;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<Branch> arrayAdapterBranch;
    Spinner sp_orgnization, sp_branch, sp_reason, sp_type;
    EmptyRecyclerView recyclerViewAttendanceDetails;
    Class_ConnectionDetector cd;
    TableRow tr_branch, tr_orgnization;
    /**
     * Set from the saved status strings (compared without regard to case) and sent to the server
     * as "true" or "false" when organisations and branches are fetched.
     */
    boolean isMultiOrganisation = false;
    boolean isMultiBranch = false;
    Button btn_submit;
    /**
     * The "1" defaults matter when a status is "No": no listener then reassigns the id, so the
     * request carries "1". With both statuses "No", both ids stay "1" and the first two submit
     * checks pass.
     */
    String organisationId = "1", branchId = "1", leaveType = "", reasonId = "";
    String fromDate, toDate;
    EditText et_from_date, et_to_date;
    String organisationStatus = "", branchStatus = "";
    TextView tv_orgnization, tv_branch;
    String joining_date;
    LinearLayout xml_leave, ll_organisation, ll_branch;
    String joining_year;
    private DateTimeUtils dateTimeUtils;
    private Calendar myCalendar;
    String userId, loginType = "", password, userName;
    String admissionId;
    /**
     * Backing list of reasonArrayAdapter, so anything added to this list or to the adapter shows
     * up in the reason spinner.
     */
    ArrayList<LeaveReason> reasonArrayList = new ArrayList<>();
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(
            RetrofitAPI.class);
    /**
     * Records which date box opened the picker, so setDate knows which field to write.
     */
    boolean isFromDate = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout has to be inflated before init runs, because init looks up every view through
        // rootview.
        rootview = inflater.inflate(R.layout.xml_leave, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    /**
     * Reads the saved session, builds the adapters with placeholder entries, starts the network
     * loads and attaches every listener. The spinner listeners and the submit handler all depend
     * on the fields set here.
     */
    private void init() {
        getActivity().setTitle("LEAVE");
        SharedPreferences shedPreferences = getActivity()
                .getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = shedPreferences.getString("userId", "");
        userName = shedPreferences.getString("userName", "");
        password = shedPreferences.getString("password", "");
        joining_date = shedPreferences.getString(
                "joining_date", "");
        joining_year = shedPreferences.getString(
                "joining_year", "");
        organisationStatus = shedPreferences
                .getString("organisationStatus", "");
        branchStatus = shedPreferences.getString("branchStatus", "");
        // Only the password is trimmed, and the trimmed value is what later requests send.
        password = password.trim();

        loginType = shedPreferences.getString("loginType", "");

        // Yes-or-no status strings are turned into the booleans that getOrganisationAndBranches
        // sends to the server.
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");

        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");
        // The fragment passes itself as the callback target, which is how setDate receives the
        // picked date.
        dateTimeUtils = new DateTimeUtils(getActivity(), getActivity(), this);
        sp_orgnization = (Spinner) rootview.findViewById(R.id.sp_orgnization);
        sp_branch = (Spinner) rootview.findViewById(R.id.sp_branch);
        sp_reason = (Spinner) rootview.findViewById(R.id.sp_reason);
        sp_type = (Spinner) rootview.findViewById(R.id.sp_type);
        tr_branch = (TableRow) rootview.findViewById(R.id.tr_branch);
        tr_orgnization = (TableRow) rootview.findViewById(R.id.tr_orgnization);
        tv_orgnization = (TextView) rootview.findViewById(R.id.tv_orgnization);
        tv_branch = (TextView) rootview.findViewById(R.id.tv_branch);

        btn_submit = (Button) rootview.findViewById(R.id.btn_submit);
        et_from_date = (EditText) rootview.findViewById(R.id.et_from_date);
        et_to_date = (EditText) rootview.findViewById(R.id.et_to_date);
        xml_leave = (LinearLayout) rootview.findViewById(R.id.xml_leave);
        ll_organisation = (LinearLayout) rootview.findViewById(R.id.ll_organisation);
        ll_branch = (LinearLayout) rootview.findViewById(R.id.ll_branch);
        // The adapter wraps reasonArrayList directly, so the placeholder added on the next line
        // appears even though it is added after the adapter is built.
        reasonArrayAdapter = new ArrayAdapter<LeaveReason>(getActivity(), R.layout.spinner_dropdown, reasonArrayList);
        // The placeholder has id "0". Submit rejects reasonId "0", so the user must choose a real
        // reason.
        reasonArrayList.add(new LeaveReason("0", "Select Leave Reason"));
        arrayAdapterLeaveType = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterLeaveType.setDropDownViewResource(R.layout.spinner_dropdown);
        // Because the first entry contains "Select", the sp_type listener maps it to an empty
        // leaveType, and submit blocks that.
        arrayAdapterLeaveType.addAll("Select Leave Type");
        arrayAdapterLeaveType.addAll("Full Day");
        arrayAdapterLeaveType.addAll("First Half Day");
        // The chosen label text itself is sent as leaveType, so changing these strings changes
        // what the server receives.
        arrayAdapterLeaveType.addAll("Second half Day");
        sp_type.setAdapter(arrayAdapterLeaveType);
        sp_reason.setAdapter(reasonArrayAdapter);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        // The from date defaults to today and the to date to the next day. Calendar.add rolls over
        // month and year, so 31-12 becomes 01-01 of the following year.
        fromDate = format.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        toDate = format.format(cal.getTime());
        et_from_date.setText(fromDate);
        et_to_date.setText(toDate);
        // TYPE_NULL keeps the soft keyboard from opening, so the dates can only come from the
        // picker that opens on click.
        et_from_date.setInputType(InputType.TYPE_NULL);
        et_to_date.setInputType(InputType.TYPE_NULL);

        arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
        ArrayList<Branch> branchArrayList = new ArrayList<>();
        branchArrayList.add(new Branch("", "Select Branch"));
        // The placeholder organisation has an empty id, and it holds one branch with an empty id.
        // If either placeholder stays selected, submit stops at the matching organisation or
        // branch check. The server list replaces it once it arrives.
        arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", branchArrayList));
        sp_orgnization.setAdapter(arrayAdapterOrganization);

        // The four branches cover every Yes/No pair of statuses. Any other value, such as the
        // empty string when nothing was saved, fetches nothing and leaves both sections at their
        // layout visibility. The checks here compare case-sensitively.
        if (cd.isConnectingToInternet()) {
            if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {
                getOrganisationAndBranches();
                ll_organisation.setVisibility(View.VISIBLE);
                ll_branch.setVisibility(View.VISIBLE);
            } else if (organisationStatus.equals("No")
                    && branchStatus.equals("Yes")) {
                getOrganisationAndBranches();
                ll_organisation.setVisibility(View.GONE);
                ll_branch.setVisibility(View.VISIBLE);
            } else if (organisationStatus.equals("Yes")
                    && branchStatus.equals("No")) {
                getOrganisationAndBranches();
                ll_organisation.setVisibility(View.VISIBLE);
                ll_branch.setVisibility(View.GONE);
            } else if (organisationStatus.equals("No")
                    && branchStatus.equals("No")) {
                // With both statuses "No", no organisation or branch list is requested, and the
                // default ids of "1" are used.
                ll_organisation.setVisibility(View.GONE);
                ll_branch.setVisibility(View.GONE);
            }
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }


        // Connectivity is checked again on its own, so an offline start shows the snackbar twice.
        if (cd.isConnectingToInternet()) {
            getResoneList();
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }

        et_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFromDate = true;
                // Picking the from date starts the picker at today.
                dateTimeUtils.getDate("dd-MM-yyyy", DateTimeUtils
                        .getCurrentDate("dd-MM-yyyy"), null);
            }
        });
        et_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFromDate = false;
                // Picking the to date starts the picker at whatever the from box currently shows,
                // which helps the user choose a date after it.
                dateTimeUtils.getDate("dd-MM-yyyy", et_from_date.getText().toString(), null);
            }
        });

        sp_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    LeaveReason leaveReason = (LeaveReason) sp_reason.getSelectedItem();
                    // A missing reason or missing id becomes an empty string, which submit
                    // rejects.
                    reasonId = leaveReason != null && leaveReason.getFld_rea_Id() != null ? leaveReason.getFld_rea_Id() : "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each selection updates the ids for the current status combination. With Yes/Yes, the
        // branch spinner is rebuilt from the chosen organisation's own branch list.
        sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                     @Override
                                                     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                         try {
                                                             // With Yes/No, only organisationId changes, and
                                                             // branchId keeps its default. The catch below
                                                             // swallows the exception if getSelectedItem returns
                                                             // null.
                                                             if (organisationStatus.equals("Yes") && branchStatus.equals("No")) {
                                                                 Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                                                                 organisationId = organisation.getFld_id();
                                                             } else if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {
                                                                 Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                                                                 arrayAdapterBranch.clear();
                                                                 arrayAdapterBranch.addAll(organisation.getBranch());
                                                                 // Setting the adapter again moves the branch spinner
                                                                 // back to its first entry. The next line reads that
                                                                 // entry at once, so branchId never keeps a branch
                                                                 // from the previously chosen organisation.
                                                                 sp_branch.setAdapter(arrayAdapterBranch);
                                                                 Branch branch = (Branch) sp_branch.getSelectedItem();
                                                                 branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                                                                 organisationId = organisation.getFld_id();
                                                             }
                                                         } catch (Exception e) {
                                                             e.printStackTrace();
                                                         }
                                                     }

                                                     @Override
                                                     public void onNothingSelected(AdapterView<?> parent) {

                                                     }
                                                 }
        );


        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // With No/Yes, only the branch is tracked. With Yes/Yes, both ids are read
                    // again so they stay a matching pair.
                    if (organisationStatus.equals("No") && branchStatus.equals("Yes")) {
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                    } else if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {
                        Organisation org = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        organisationId = org != null && org.getFld_id() != null ? org.getFld_id() : "";
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String type = (String) sp_type.getSelectedItem();
                // Any entry containing "Select" gives an empty leaveType. Otherwise the label is
                // stored as shown.
                leaveType = type != null && !type.contains("Select") ? type : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dates are read from the boxes at click time, so the values set by setDate
                // are what get sent.
                fromDate = et_from_date.getText().toString();
                toDate = et_to_date.getText().toString();
                // The checks run in this order, and the first failure shows its toast and stops.
                // For example, an unchosen organisation hides every later problem.
                if (organisationId.equals("")) {
                    Toast.makeText(getActivity(),
                            "Please Select Organisation Name.!", Toast.LENGTH_SHORT)
                            .show();
                } else if (branchId.equals("")) {
                    Toast.makeText(getActivity(),
                            "Please Select Branch.",
                            Toast.LENGTH_SHORT).show();
                } else if (reasonId.length() == 0 || reasonId.equals("0")) {
                    Toast.makeText(getActivity(),
                            "Please Select Reason.",
                            Toast.LENGTH_SHORT).show();
                } else if (leaveType.length() == 0) {
                    Toast.makeText(getActivity(),
                            "Please Select Leave Type.",
                            Toast.LENGTH_SHORT).show();
                } else if (fromDate.length() == 0) {
                    Toast.makeText(getActivity(),
                            "Please Select From Date.",
                            Toast.LENGTH_SHORT).show();
                } else if (toDate.length() == 0) {
                    Toast.makeText(getActivity(),
                            "Please Select To  Date.",
                            Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    submitLeave();
                }

            }
        });
    }

    /**
     * Sends the chosen ids, leave type and date strings as one parameter map. A dialog that cannot
     * be cancelled blocks the screen until the reply or failure arrives.
     */
    private void submitLeave() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("organisationId", organisationId);
        params.put("branchId", branchId);
        params.put("reasonId", reasonId);
        params.put("leaveType", leaveType);
        params.put("fromDate", fromDate);
        params.put("toDate", toDate);
        apiService.submitLeave(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // If the fragment has been detached by the time the reply arrives, the callback
                // returns before any dismiss or toast that would need the activity.
                if (getActivity() == null) return;
                pd.dismiss();
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) return;
                pd.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the exact strings "success" and "error" get a message. Any other non-null reply shows
     * nothing. A null reply fails the second equals call, and the catch turns that into the
     * generic error toast.
     */
    private void parseResponse(String response) {
        try {
            if (response != null && response.equals("success")) {
                Toast.makeText(getActivity(), "Leave Added Successfully.!", Toast.LENGTH_SHORT).show();
                // On success the form is removed by popping the back stack, which returns the user
                // to the previous screen.
                getFragmentManager().popBackStack();
            } else if (response.equals("error")) {
                Toast.makeText(getActivity(), "Unable to add Leave", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the leave reasons with the saved user name and password. The results are appended
     * after the placeholder through parseResoneDetails.
     */
    private void getResoneList() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", userName);
            params.put("password", password);
            apiService.getResoneList(params).enqueue(new Callback<LeaveReasonRetro>() {
                @Override
                public void onResponse(Call<LeaveReasonRetro> call, Response<LeaveReasonRetro> response) {
                    if (getActivity() == null) return;
                    pd.dismiss();
                    try {
                        // parseResoneDetails catches its own exceptions, including a null body. So
                        // a bad reply here usually leaves only the placeholder and shows no toast.
                        parseResoneDetails(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LeaveReasonRetro> call, Throwable t) {
                    if (getActivity() == null) return;
                    pd.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }


    private void parseResoneDetails(LeaveReasonRetro leaveReasonRetro) {
        try {
            // An empty or missing reason list leaves the spinner with just the placeholder. Each
            // call appends, so calling this twice would list every reason twice.
            if (leaveReasonRetro.getLeaveResone() != null && leaveReasonRetro.getLeaveResone().size() > 0) {
                reasonArrayAdapter.addAll(leaveReasonRetro.getLeaveResone());
                sp_reason.setAdapter(reasonArrayAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the organisation or branch list for the saved login. The reply is read as raw text
     * and parsed with Gson into a list whose type depends on the status flags.
     */
    public void getOrganisationAndBranches() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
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
                if (getActivity() == null) return;
                pd.dismiss();
                Gson gson = new Gson();
                String result = null;
                try {
                    if (response != null && response.body() != null) {
                        // The body stream is read here, once. If the read fails, result stays null
                        // and the generic error toast is shown.
                        result = response.body().string();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    // The organisation status is checked first. Yes/Yes and Yes/No both expect a
                    // list of organisations, each carrying its branches, and only No/Yes expects a
                    // plain list of branches.
                    if (organisationStatus.equalsIgnoreCase("Yes")) {
                        ArrayList<Organisation> organisations = gson.fromJson(result, new TypeToken<ArrayList<Organisation>>() {
                        }.getType());
                        if (organisations != null) {
                            // Clearing the adapter drops the placeholder. Setting it again selects
                            // the first server entry, which fires the organisation listener and,
                            // with Yes/Yes, fills the branch spinner from that entry.
                            arrayAdapterOrganization.clear();
                            arrayAdapterOrganization.addAll(organisations);
                            sp_orgnization.setAdapter(arrayAdapterOrganization);
                        }
                    } else if (branchStatus.equalsIgnoreCase("Yes")) {
                        ArrayList<Branch> branches = gson.fromJson(result, new TypeToken<ArrayList<Branch>>() {
                        }.getType());
                        if (branches != null) {
                            // In the branch-only case, setting the adapter selects the first
                            // branch and fires the branch listener, so branchId is filled without
                            // any action from the user.
                            arrayAdapterBranch.clear();
                            arrayAdapterBranch.addAll(branches);
                            sp_branch.setAdapter(arrayAdapterBranch);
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
     * Method to get date
     */
    public void selectDate(final EditText mEditText) {
        // The picker opens on today's date, and the chosen date is written straight into the given
        // box instead of going through setDate.
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener onDate = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months count from zero, and Calendar uses the same numbering. For
                // example, dayOfMonth 5 with monthOfYear 2 is formatted as 05-03 followed by the
                // year.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Locale.US keeps the digits ASCII, so the text matches the dd-MM-yyyy strings
                // used everywhere else on this screen.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                mEditText.setText(sdf.format(myCalendar.getTime()));
            }
        };
        DatePickerDialog dp = new DatePickerDialog(getActivity(), onDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        dp.show();
    }

    @Override
    public void setDate(String date) {
        // The last date box that was clicked receives the value. Clicking the to box and then
        // picking a date leaves the from box unchanged.
        if (isFromDate) {
            et_from_date.setText(date);
        } else {
            et_to_date.setText(date);
        }
    }

    @Override
    public void setTime(String time) {

    }
}
