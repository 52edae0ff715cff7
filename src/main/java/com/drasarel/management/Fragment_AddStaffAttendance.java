/*
 * Lets a user pick an organisation, branch, department and date, loads the matching staff list
 * from a server, sets each person's status and late mark, and posts the whole list back. Stored
 * login values and two Yes/No preference flags decide which selectors are shown, and whether the
 * organisation and branch ids are fixed to "1" or taken from spinners. Spinner selection listeners
 * write the chosen ids into shared string fields. The Search and Add buttons check those fields
 * for "" before calling the server. Each request goes through one Retrofit service with a blocking
 * progress dialog, and its callback fills an adapter or switches between the filter panel and the
 * list. Row widgets edit the shared staff list in place, and that same list is serialized when
 * attendance is added.
 */
package com.drasarel.management;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Fragment;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.model.Branch;
import com.drasarel.model.Department;
import com.drasarel.model.Organisation;
import com.drasarel.model.StaffAttendance;
import com.drasarel.utils.Class_ConnectionDetector;
import com.drasarel.utils.RetrofitAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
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

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Keeps all screen state in fields that init's listeners write and the request methods read when a
 * button is pressed. The two inner classes read staffAttendanceArrayList directly.
 */
public class Fragment_AddStaffAttendance extends Fragment {

    View rootview;
    Class_ConnectionDetector cd;
    /**
     * Login values are copied from preferences in init. organisationId and branchId hold "" when
     * nothing is chosen, which both button handlers reject, and "1" when the account has only one
     * organisation or branch.
     */
    String userId = "", userName = "", password = "", loginType = "",organisationId="", branchId="", departmentId="";

    Button btnSearch,btnAddAttendance,btnToggleFilter;
    Spinner sp_orgnization,sp_branch, spDepartment;
    EditText etAttendanceDate;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<StaffAttendance> staffArrayAdapter;
    ArrayAdapter<Department> departmentArrayAdapter;
    /**
     * Shared list of staff rows. A successful search replaces it, row edits change its items in
     * place, and addStaffAttendance serializes it as it stands.
     */
    ArrayList<StaffAttendance> staffAttendanceArrayList = new ArrayList<>();
    /**
     * The two multi flags come from preferences and decide which selectors exist. isFilterVisible
     * starts true to match the filter panel shown in init, and both the toggle button and a
     * successful search flip it.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false, isFilterVisible = true;
    TableRow tr_orgnization, tr_branch;
    LinearLayout filterLayout;
    RecyclerView recyclerView;


    /**
     * Lenient parsing lets the converter accept slightly malformed JSON replies.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    // Request bodies carry credentials, so only the request line and status are logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);
    /**
     * A slow request is waited on for up to five minutes to connect and five minutes to read
     * before its onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor).build();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).
            addConverterFactory(GsonConverterFactory.create(gson)).build();
    /**
     * One Retrofit service, built from the client and Gson above, serves every request on this
     * screen.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching, because the fragment returns it for the system
        // to attach. init finds all widgets inside it, so init must run after this line.
        rootview = inflater.inflate(R.layout.xml_add_staff_attendance,container,false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init() {
        getActivity().setTitle("ADD STAFF ATTENDANCE");
        // Preferences are read first, because the flags decide the branches below and the values
        // go into every request.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        loginType = sharedPreferences.getString("loginType", "");
        String organisationStatus = sharedPreferences.getString("organisationStatus", "");
        String branchStatus = sharedPreferences.getString("branchStatus", "");
        // Only a case-insensitive "Yes" turns a flag on. A missing value reads as "" and leaves
        // the flag off.
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");
        // Only the password is trimmed before it is sent.
        password = password.trim();


        tr_orgnization = rootview.findViewById(R.id.tr_orgnization);
        tr_branch = rootview.findViewById(R.id.tr_branch);
        btnToggleFilter = rootview.findViewById(R.id.btnToggleFilter);
        btnAddAttendance = rootview.findViewById(R.id.btnAddAttendance);
        btnSearch = rootview.findViewById(R.id.btnSearch);
        filterLayout = rootview.findViewById(R.id.filterLayout);
        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        spDepartment = rootview.findViewById(R.id.spDepartment);
        recyclerView = rootview.findViewById(R.id.recyclerView);
        etAttendanceDate = rootview.findViewById(R.id.etAttendanceDate);

        // The date field starts at today in day-month-year form. For example, day 5 of month 3
        // shows as "05-03-" followed by the year. Requests send this text as it stands.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        etAttendanceDate.setText(df.format(c.getTime()));

        // Starts in the filter view, with the filter panel shown and both the list and the toggle
        // button hidden, matching isFilterVisible being true.
        btnToggleFilter.setVisibility(GONE);
        filterLayout.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);

        // When offline, nothing is loaded and both ids keep "". Search and Add then only show the
        // select-organisation message.
        if (cd.isConnectingToInternet()) {
            // All four flag pairs are covered. The first three fetch choices from the server. With
            // neither flag set, the ids are fixed to "1" at once and no spinner supplies them.
            if (isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(VISIBLE);
                tr_branch.setVisibility(VISIBLE);
            } else if (isMultiOrganisation && !isMultiBranch) {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(VISIBLE);
                tr_branch.setVisibility(GONE);
            } else if (!isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(GONE);
                tr_branch.setVisibility(VISIBLE);
            } else if (!isMultiOrganisation && !isMultiBranch) {
                tr_orgnization.setVisibility(GONE);
                tr_branch.setVisibility(GONE);
                organisationId = "1";
                branchId = "1";
            }
            // Departments load in every online case. The callbacks fill adapters that are created
            // further down in init. Retrofit delivers them on the main thread after init has
            // returned, so the adapters exist by then.
            getDepartment();
        }

        // Tapping the field opens a date picker instead of typing, and selectDate writes the
        // chosen date back into the field.
        etAttendanceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(etAttendanceDate);
            }
        });

        btnAddAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the organisation and branch ids are checked here. The department id is sent
                // as it stands.
                if(organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please select organisation.!", Toast.LENGTH_SHORT).show();
                } else if (branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please select branch.!", Toast.LENGTH_SHORT).show();
                }else {
                    addStaffAttendance();
                }
            }
        });
        btnToggleFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the filter view and the list view. The toggle button shows only
                // alongside the list, so from the filter view the list comes back only through
                // another search.
                isFilterVisible=!isFilterVisible;
                filterLayout.setVisibility(isFilterVisible?VISIBLE:GONE);
                btnToggleFilter.setVisibility(isFilterVisible?GONE:VISIBLE);
                recyclerView.setVisibility(isFilterVisible?GONE:VISIBLE);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same id check as the Add button, done before the staff list is requested.
                if(organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please select organisation.!", Toast.LENGTH_SHORT).show();
                } else if (branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please select branch.!", Toast.LENGTH_SHORT).show();
                }else {
                    getStaffForAttendance();
                }
            }
        });




        //------------------- Initialize Adapters ----------------------------//

        staffArrayAdapter = new ArrayAdapter<StaffAttendance>(getActivity(), R.layout.spinner_dropdown);
        staffArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        departmentArrayAdapter = new ArrayAdapter<Department>(getActivity(), R.layout.spinner_dropdown);
        departmentArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        // With several organisations, the spinner starts with a placeholder whose id is "" and
        // whose branch list holds one "Select Branch" entry. Choosing it yields "" ids and an
        // unfilled branch spinner.
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> lstBranches = new ArrayList<>();
            lstBranches.add(new Branch("","Select Branch"));
            arrayAdapterOrganization.add(new Organisation("","Select Organisation",lstBranches));
            sp_orgnization.setAdapter(arrayAdapterOrganization);
            sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // When there are also several branches, each organisation choice builds a
                        // fresh branch adapter from that organisation's own branch list. The
                        // placeholder organisation gives just "Select Branch".
                        if (isMultiBranch) {
                            Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(organisation.getBranch());
                            sp_branch.setAdapter(arrayAdapterBranch);
                        } else {
                            // The hidden branch spinner never fires, so its listener takes the
                            // organisation choice here.
                            sp_branch.getOnItemSelectedListener().onItemSelected(adapterView, view, i, l);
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
            // With one organisation and several branches, a placeholder branch with id "" stands
            // until the branch list arrives.
            ArrayAdapter<Branch> branchArrayAdapter = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
            branchArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            branchArrayAdapter.add(new Branch("","Select Branch"));
            sp_branch.setAdapter(branchArrayAdapter);
        }

        // The ids are taken from the current spinner items. A null item or a null id gives "",
        // which the button checks treat as not selected. When both flags are set, a new
        // organisation rebuilds the branch adapter, and the ids are refreshed on the following
        // branch selection. With several organisations and one branch the organisation listener
        // calls this listener.
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // One organisation and several branches: the organisation id is fixed, and
                    // only the branch comes from a spinner.
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation organization = (Organisation) sp_orgnization.getSelectedItem();
                        organisationId = organization != null && organization.getFld_id() != null ? organization.getFld_id() : "";
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                    } else if (isMultiOrganisation && isMultiBranch) {

                        Organisation organization = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        organisationId = organization != null && organization.getFld_id() != null ? organization.getFld_id() : "";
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


        spDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A null selection gives "". Otherwise the department's id is stored as returned.
                Department department = (Department) spDepartment.getSelectedItem();
                departmentId = department != null ? department.getFld_id() : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Loads the organisation or branch choices. The dialog cannot be cancelled and is dismissed on
     * both response and failure while the screen is shown.
     */
    public void getOrganisationAndBranches() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The flags go as "true" or "false" text, and the reply's shape follows them.
        HashMap<String,String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("userId",userId);
        stringStringHashMap.put("userName",userName);
        stringStringHashMap.put("password",password);
        stringStringHashMap.put("isMultiOrganisation",String.valueOf(isMultiOrganisation));
        stringStringHashMap.put("isMultiBranch",String.valueOf(isMultiBranch));
        stringStringHashMap.put("loginType",loginType);

        Call<ResponseBody> call = apiService.getOrganisationAndBranches(stringStringHashMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // After the screen is left there is nothing to show a reply on.
                if (getActivity() == null) return;
                progressDialog.dismiss();
                ArrayList<Organisation> organisationArrayList = null;

                Gson gson = new Gson();
                String body = null;
                try {
                    if (response != null){
                        if( response.body() != null){
                            // The body is read once as text, because its JSON shape depends on the
                            // flags and is parsed by hand below. A read error leaves body null,
                            // which is reported as a server error.
                            body = response.body().string();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (body != null) {
                    try {
                        // Several organisations: the reply is a list of organisations, each
                        // carrying its own branches for the branch spinner.
                        if (isMultiOrganisation) {
                            organisationArrayList = gson.fromJson(body, new TypeToken<ArrayList<Organisation>>() {}.getType());
                            if (organisationArrayList != null && organisationArrayList.size() > 0) {
                                // Clearing drops the placeholder, and setting the adapter again
                                // puts the first server organisation in view. An empty or null
                                // list leaves the placeholder in place.
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisationArrayList);
                                sp_orgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else if (isMultiBranch) {
                            ArrayList<Branch> branchArrayList = gson.fromJson(body, new TypeToken<ArrayList<Branch>>() {}.getType());
                            if (branchArrayList != null && branchArrayList.size() > 0) {
                                ArrayAdapter<Branch> branchArrayAdapter = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                                branchArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                branchArrayAdapter.addAll(branchArrayList);
                                sp_branch.setAdapter(branchArrayAdapter);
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
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getStaffForAttendance() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String,String> stringStringHashMap = new HashMap<>();
        // The keys here are orgId and branchId, unlike organisationId in addStaffAttendance. The
        // date is the field's text, such as "05-03-" plus the year.
        stringStringHashMap.put("userName",userName);
        stringStringHashMap.put("password",password);
        stringStringHashMap.put("orgId",String.valueOf(organisationId));
        stringStringHashMap.put("branchId",String.valueOf(branchId));
        stringStringHashMap.put("departmentId",String.valueOf(departmentId));
        stringStringHashMap.put("attendanceDate",etAttendanceDate.getText().toString());

        Call<ArrayList<StaffAttendance>> call = apiService.getStaffForAttendance(stringStringHashMap);
        call.enqueue(new Callback<ArrayList<StaffAttendance>>() {
            @Override
            public void onResponse(Call<ArrayList<StaffAttendance>> call, Response<ArrayList<StaffAttendance>> response) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                try {
                    // An empty or null list shows a message and keeps the current list and view.
                    if (response.body() != null && response.body().size() > 0) {
                        staffAttendanceArrayList.clear();
                        // The shared list is replaced by the reply, so the adapter and
                        // addStaffAttendance both work on the server's rows.
                        staffAttendanceArrayList = response.body();

                        // Uses the same flip as the toggle button. From the filter view, this
                        // switches to the list.
                        isFilterVisible=!isFilterVisible;
                        filterLayout.setVisibility(isFilterVisible?VISIBLE:GONE);
                        btnToggleFilter.setVisibility(isFilterVisible?GONE:VISIBLE);
                        recyclerView.setVisibility(isFilterVisible?GONE:VISIBLE);

                        // A new adapter is built on each search and binds rows straight from the
                        // shared list.
                        StaffAttendanceRecyclerAdapter adapter = new StaffAttendanceRecyclerAdapter();
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getActivity(), "No Records to Display.!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StaffAttendance>> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getDepartment() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String,String> stringStringHashMap = new HashMap<>();
        // Departments need only the credentials, not the organisation or branch.
        stringStringHashMap.put("userName",userName);
        stringStringHashMap.put("password",password);

        Call<ArrayList<Department>> call = apiService.getDepartment(stringStringHashMap);
        call.enqueue(new Callback<ArrayList<Department>>() {
            @Override
            public void onResponse(Call<ArrayList<Department>> call, Response<ArrayList<Department>> response) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                // A null or empty list leaves the spinner as it was and shows no message.
                // departmentId stays "" if nothing was ever loaded.
                if (response.body() != null && response.body().size() > 0) {
                    departmentArrayAdapter.clear();
                    departmentArrayAdapter.addAll(response.body());
                    spDepartment.setAdapter(departmentArrayAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Department>> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void addStaffAttendance() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Every row, edited or not, becomes one JSON array. Before any search the list is empty,
        // so "[]" is sent.
        JsonArray attendanceArray = new Gson().toJsonTree(staffAttendanceArrayList, new TypeToken<List<StaffAttendance>>() {
        }.getType()).getAsJsonArray();

        HashMap<String,String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("userName",userName);
        stringStringHashMap.put("password",password);
        stringStringHashMap.put("userId",userId);
        stringStringHashMap.put("branchId",branchId);
        stringStringHashMap.put("organisationId",organisationId);
        stringStringHashMap.put("attendanceDate",etAttendanceDate.getText().toString());
        // The array is sent as text in a single field, alongside the ids and the date.
        stringStringHashMap.put("jsonArray",attendanceArray.toString());

        Call<String> call = apiService.addStaffAttendance(stringStringHashMap);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                if (response.body() != null) {
                    // Only the exact reply "success" counts, and any other text shows the failure
                    // message. On success, this screen is popped off the back stack.
                    if (response.body().equals("success")){
                        Toast.makeText(getActivity(), "Attendance added successfully.!", Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack();
                    }else {
                        Toast.makeText(getActivity(), "Unable to add Attendance..\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void selectDate(EditText mEditText)
    {
        // The picker always opens on today, not on the date already in the field, because the
        // calendar is reset on each call.
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date =  new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                // The picker's month is zero-based, like Calendar.MONTH, so it is stored
                // unchanged. For example, monthOfYear 0 prints as "01" with MM.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                mEditText.setText(sdf.format(myCalendar.getTime()));

            }
        };
        new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar
                .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Shared between selectDate and its listener, so the picker's choice lands on the same
     * calendar.
     */
    private Calendar myCalendar;

    /**
     * Caches the widgets of one staff row, so binding does not search the view each time.
     */
    public class StaffAttendanceRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvSrNo,tvStaffName,tvDepartment;
        Spinner spPresentStatus;
        CheckBox latemarkCheckbox;
        View view;
        public StaffAttendanceRecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvSrNo = view.findViewById(R.id.tvSrNo);
            tvStaffName = view.findViewById(R.id.tvStaffName);
            tvDepartment = view.findViewById(R.id.tvDepartment);
            spPresentStatus = view.findViewById(R.id.spPresentStatus);
            latemarkCheckbox = view.findViewById(R.id.latemarkCheckbox);
        }
    }
    /**
     * Rows come straight from staffAttendanceArrayList, and a new adapter is made for each search.
     */
    public class StaffAttendanceRecyclerAdapter extends RecyclerView.Adapter<StaffAttendanceRecyclerViewHolder> {

        @NonNull
        @Override
        public StaffAttendanceRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add_staff_attendance, parent, false);
            return new StaffAttendanceRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StaffAttendanceRecyclerViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Serial numbers start at one, so position 0 shows "1".
            holder.tvSrNo.setText((position+1)+"");
            holder.tvStaffName.setText(staffAttendanceArrayList.get(position).getFld_Name());
            holder.tvDepartment.setText(staffAttendanceArrayList.get(position).getFld_department_name());

            // The entry order fixes each status's index: 0 is Present, 1 Absent, 2 Half Day and 3
            // Holiday. The selection below relies on this order.
            ArrayAdapter<String> presentStatusAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            presentStatusAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            presentStatusAdapter.addAll("Present");
            presentStatusAdapter.addAll("Absent");
            presentStatusAdapter.addAll("Half Day");
            presentStatusAdapter.addAll("Holiday");
            holder.spPresentStatus.setAdapter(presentStatusAdapter);

            String fld_PresentStatus = staffAttendanceArrayList.get(position).getFld_PresentStatus();
            String fld_latemark = staffAttendanceArrayList.get(position).getFld_latemark();

            // Maps the stored code to its entry above; for example, "1/2P" selects index 2. Any
            // other code makes no selection here.
            if (fld_PresentStatus.equals("P")) {
                holder.spPresentStatus.setSelection(0);
            } else if (fld_PresentStatus.equals("A")) {
                holder.spPresentStatus.setSelection(1);
            } else if (fld_PresentStatus.equals("1/2P")) {
                holder.spPresentStatus.setSelection(2);
            } else if (fld_PresentStatus.equals("H")) {
                holder.spPresentStatus.setSelection(3);
            }


            // Each choice writes the same code to both status fields. Half Day also sets the day
            // type to "First/Second", while the other choices leave the day type as it was.
            holder.spPresentStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    switch ((String) holder.spPresentStatus.getSelectedItem()){
                        case "Present":
                            staffAttendanceArrayList.get(position).setFld_PresentStatus("P");
                            staffAttendanceArrayList.get(position).setFld_PresentStatusId("P");
                            break;
                        case "Absent":
                            staffAttendanceArrayList.get(position).setFld_PresentStatus("A");
                            staffAttendanceArrayList.get(position).setFld_PresentStatusId("A");
                            break;
                        case "Half Day":
                            staffAttendanceArrayList.get(position).setFld_PresentStatus("1/2P");
                            staffAttendanceArrayList.get(position).setFld_PresentStatusId("1/2P");
                            staffAttendanceArrayList.get(position).setFld_daytype("First/Second");
                            break;
                        case "Holiday":
                            staffAttendanceArrayList.get(position).setFld_PresentStatus("H");
                            staffAttendanceArrayList.get(position).setFld_PresentStatusId("H");
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The late mark is stored as "Late" when ticked and as "" otherwise, matching the
            // non-empty test below.
            holder.latemarkCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    staffAttendanceArrayList.get(position).setFld_latemark(b?"Late":"");
                    holder.latemarkCheckbox.setChecked(b);
                }
            });
            // The listener is set before this call. So when a reused row holder is checked here,
            // any change goes to this row's item and not to the item the holder showed before.
            holder.latemarkCheckbox.setChecked(!fld_latemark.equals(""));


        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows.
            return staffAttendanceArrayList != null ? staffAttendanceArrayList.size() : 0;
        }
    }

}
