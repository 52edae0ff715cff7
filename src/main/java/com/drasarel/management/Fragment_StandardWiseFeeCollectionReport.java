/*
 * Shows a fee collection report grouped by standard. The user picks organisation, branch, academic
 * year, medium, standard and a date range, then a search fetches the report rows into a table.
 * Flags read from shared preferences decide whether organisation and branch come from spinners or
 * are fixed at "1", and spinner listeners keep the id fields current. Organisations or branches
 * and academic years load when the view is created, and standards load again whenever
 * organisation, branch and medium are all set. Each request runs asynchronously through Retrofit
 * under a blocking progress dialog, and a non-empty search result swaps the filter panel for the
 * result table.
 */
package com.drasarel.management;

import android.app.DatePickerDialog;
import android.app.Fragment;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.model.AcademicYear;
import com.drasarel.model.Branch;
import com.drasarel.model.Division;
import com.drasarel.model.Organisation;
import com.drasarel.model.Standards;
import com.drasarel.model.StandardsRetroResponse;
import com.drasarel.model.StandardwiseCollection;
import com.drasarel.utils.Class_ConnectionDetector;
import com.drasarel.utils.Class_MyTextView;
import com.drasarel.utils.MyRetrofit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_StandardWiseFeeCollectionReport extends Fragment
{
    Button btnSearch,btnToggleFilter;
    EditText etToDate,etFromDate;
    LinearLayout filterLayout;
    Spinner spOrgnization,spBranch,spMedium,spAcademicyear;
    TableRow tr_orgnization,tr_branch;
    HorizontalScrollView horizontalScrollView;
    /**
     * Created in onCreateView before init runs, because init checks connectivity before making any
     * network call.
     */
    Class_ConnectionDetector cd;
    /**
     * Filled only when multiple organisations are allowed. Each Organisation carries its own
     * branch list, which feeds the branch spinner.
     */
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    /**
     * Holds the standards from the latest non-empty standards response. The standard spinner reads
     * this adapter, and its listener derives stdId from it.
     */
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<String> arrayAdapterMedium;
    Class_MyTextView tvLabelBranch,tvLabelOrg;

    View rootView;
    RecyclerView recyclerView;
    StandardWiseCollectionAdapter standardWiseCollectionAdapter;

    Spinner spStandard;

    /**
     * Request state shared by the listeners and the network calls. An empty string means nothing
     * has been chosen yet. organisationId and branchId are set to "1" whenever the matching multi
     * flag is off.
     */
    String userId = "", userName = "", password = "", loginType = "", organisationId = "", branchId = "", stdId= "", medium = "",academicYrId = "";

    /**
     * The report rows shown by the table. The adapter reads this field directly, and the last
     * element is drawn as the totals row.
     */
    ArrayList<StandardwiseCollection> standardwiseCollectionArrayList = new ArrayList<>();

    /**
     * Read once in init from the "organisationStatus" and "branchStatus" preferences. These flags
     * decide which spinners are shown, what the organisation and branch request returns, and how
     * search picks its ids.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;

    /**
     * True while the filter panel is shown. Both the toggle button and a non-empty search result
     * flip it, so the filter panel and the result table never show at the same time.
     */
    boolean isFilterVisible = true;

    /**
     * Starts with a "Select Year" placeholder whose id is empty. The academic year response
     * replaces its contents.
     */
    private ArrayAdapter<AcademicYear> arrayAdapterYear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The inflated root view is kept in a field so that init can look up every widget from it.
        rootView = inflater.inflate(R.layout.xml_standardwise_fee_collection_report, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootView;
    }

    public void init()
    {
        filterLayout = (LinearLayout)rootView.findViewById(R.id.filterLayout);
        tr_orgnization = (TableRow)rootView.findViewById(R.id.tr_orgnization);
        tr_branch = (TableRow)rootView.findViewById(R.id.tr_branch);
        spOrgnization = (Spinner)rootView.findViewById(R.id.sp_orgnization);
        spBranch = (Spinner)rootView.findViewById(R.id.sp_branch);
        tvLabelBranch=((Class_MyTextView)rootView.findViewById(R.id.labelBranch));
        tvLabelOrg=((Class_MyTextView)rootView.findViewById(R.id.labelOrg));
        spAcademicyear = (Spinner)rootView.findViewById(R.id.spAcademicyear);
        spMedium = (Spinner)rootView.findViewById(R.id.spMedium);
        spStandard = (Spinner)rootView.findViewById(R.id.spStandard);
        etFromDate = (EditText)rootView.findViewById(R.id.etFromDate);
        etToDate = (EditText)rootView.findViewById(R.id.etToDate);
        btnSearch = (Button)rootView.findViewById(R.id.btnSearch);
        btnToggleFilter=(Button)rootView.findViewById(R.id.btnToggleFilter);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        horizontalScrollView = (HorizontalScrollView)rootView.findViewById(R.id.horizontalScrollView);

        //Set Toolbar Title
        getActivity().setTitle("STANDARD WISE COLLECTION REPORT");

        // Login details and the two multi flags come from the app's private preferences. A missing
        // key yields "", which counts as not "Yes".
        SharedPreferences sp = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);

        // Get value
        userId = sp.getString("userId", "");
        userName = sp.getString("userName", "");
        password = sp.getString("password", "");
        loginType = sp.getString("loginType", "");

        String organisationStatus = sp.getString("organisationStatus", "");
        String branchStatus = sp.getString("branchStatus", "");

        // The match ignores case, so "yes" or "YES" also enables the multi mode. Any other value,
        // including an empty one, disables it.
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");

        //remove extra spaces
        password = password.trim();
        // Both date fields start on today in dd-MM-yyyy form, the same pattern that selectDate
        // writes. The server receives this text unchanged.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy");
        etFromDate.setText(mdformat.format(calendar.getTime()));
        etToDate.setText(mdformat.format(calendar.getTime()));

        // The same layout serves as both the closed view and the drop-down view, and the other
        // spinners here follow the same pattern.
        arrayAdapterYear = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterYear.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterYear.add(new AcademicYear("","Select Year"));
        spAcademicyear.setAdapter(arrayAdapterYear);

        // Medium of Standard
        arrayAdapterMedium = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        // The entries' order sets their positions: position 0 is the placeholder, and the medium
        // listener turns it into "".
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        spMedium.setAdapter(arrayAdapterMedium);

        spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    String selectedMedium = (String)spMedium.getSelectedItem();
                    // The first medium entry is a placeholder, found by its "Select" text and
                    // stored as "". Standards are fetched only once organisation, branch and
                    // medium are all non-empty. The organisation and branch listeners fetch
                    // them again when those change.
                    medium = selectedMedium == null || selectedMedium.contains("Select")?"":selectedMedium;
                    if(!organisationId.equals("") && !branchId.equals("") && !medium.equals(""))
                    {
                        getStdDetails();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });


        // Keeps stdId equal to the id of the selected standard. stdId stays "" until a standards
        // list has loaded, and search sends it without checking it.
        spStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    stdId = spStandard.getSelectedItem() != null ? ((Standards)spStandard.getSelectedItem()).getFld_course_year_id() : "";
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        ArrayList<Division> list = new ArrayList<>();
        list.add(new Division("0", "Select Division"));

        // Starts empty, so the standard spinner has no selection until parseStdDetails fills it.
        arrayAdapterStandard = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        spStandard.setAdapter(arrayAdapterStandard);

        // Initial layout: the filter panel is visible, while the result table and the toggle
        // button are hidden, matching isFilterVisible being true.
        btnToggleFilter.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);
        horizontalScrollView.setVisibility(View.GONE);

        btnToggleFilter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With the filter hidden, this click shows it again and hides both the table and
                // the button itself. The button is visible only while the filter is hidden.
                isFilterVisible = !isFilterVisible;
                filterLayout.setVisibility(isFilterVisible?View.VISIBLE:View.GONE);
                btnToggleFilter.setVisibility(isFilterVisible?View.GONE:View.VISIBLE);
                horizontalScrollView.setVisibility(isFilterVisible?View.GONE:View.VISIBLE);
            }
        });

        etFromDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker writes its result back into the field that was clicked.
                selectDate(etFromDate);
            }
        });
        etToDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectDate(etToDate);
            }
        });

        // Bound before any data exists. With an empty list, getItemCount is 0, so the table starts
        // empty.
        standardWiseCollectionAdapter = new StandardWiseCollectionAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(standardWiseCollectionAdapter);

        // In multi-organisation mode, the organisation spinner starts with a placeholder whose id
        // is empty. That placeholder carries a single empty branch, so a branch spinner built from
        // it also begins with a blank choice.
        if(isMultiOrganisation)
        {
            arrayAdapterOrganization = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> branchList = new ArrayList<>();
            branchList.add(new Branch("","Select Branch"));
            arrayAdapterOrganization.add(new Organisation("","Select Organisation",branchList));

            spOrgnization.setAdapter(arrayAdapterOrganization);

            spOrgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    try
                    {
                        Organisation organisation = (Organisation)spOrgnization.getSelectedItem();
                        // The organisation id is updated on every selection, including the
                        // placeholder, which sets it back to "".
                        organisationId = organisation != null ? organisation.getFld_id() : "";

                        // With several branches, the branch spinner is rebuilt from the chosen
                        // organisation's own branches. Setting the new adapter makes the branch
                        // listener run, and that listener refreshes branchId and may fetch
                        // standards. Without several branches, branchId is the fixed "1", so
                        // standards are fetched here once a medium is chosen.
                        if(isMultiBranch)
                        {
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(organisation.getBranch());
                            spBranch.setAdapter(arrayAdapterBranch);
                        }
                        else if(!organisationId.equals("") && !branchId.equals("") && !medium.equals(""))
                        {
                            getStdDetails();
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
        }
        else if(isMultiBranch)
        {
            // In single-organisation, multi-branch mode, the branch spinner starts on an empty-id
            // placeholder until the server's branch list replaces it.
            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayAdapterBranch.add(new Branch("","Select Branch"));
            spBranch.setAdapter(arrayAdapterBranch);
        }

        // Registered in every mode. It only runs when spBranch has an adapter, which happens in
        // multi-branch mode or when the organisation listener builds one.
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Reads the selected branch's id, or "" for the placeholder. Standards are then
                // requested only if organisation and medium are also set.
                branchId = spBranch.getSelectedItem() != null ? ((Branch)spBranch.getSelectedItem()).getFld_branch_id() : "";
                if(!organisationId.equals("") && !branchId.equals("") && !medium.equals(""))
                {
                    getStdDetails();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // All setup requests depend on connectivity. When offline, nothing is fetched and the ids
        // stay "", but search still fixes them before it validates.
        if (cd.isConnectingToInternet())
        {
            // Each of the four flag combinations decides which rows and labels are visible. Any
            // combination with a multi flag fetches the organisation or branch list, and the parts
            // that are not chosen from a spinner get the fixed id "1".
            if(isMultiOrganisation && isMultiBranch)
            {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(View.VISIBLE);
                tr_branch.setVisibility(View.VISIBLE);
                tvLabelBranch.setVisibility(View.VISIBLE);
                tvLabelOrg.setVisibility(View.VISIBLE);
            }
            else if(isMultiOrganisation && !isMultiBranch)
            {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(View.VISIBLE);
                tr_branch.setVisibility(View.GONE);
                tvLabelBranch.setVisibility(View.GONE);
                tvLabelOrg.setVisibility(View.VISIBLE);
                // A single branch uses the fixed id, as search does.
                branchId = "1";
            }
            else if(!isMultiOrganisation && isMultiBranch)
            {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(View.GONE);
                tr_branch.setVisibility(View.VISIBLE);
                tvLabelBranch.setVisibility(View.VISIBLE);
                tvLabelOrg.setVisibility(View.GONE);
                // A single organisation uses the fixed id, as search does.
                organisationId = "1";
            }
            else if(!isMultiOrganisation && !isMultiBranch)
            {
                // With neither flag, both ids are fixed, so choosing a medium alone is enough to
                // load standards.
                tr_orgnization.setVisibility(View.GONE);
                tr_branch.setVisibility(View.GONE);
                tvLabelBranch.setVisibility(View.GONE);
                tvLabelOrg.setVisibility(View.GONE);
                organisationId = "1";
                branchId = "1";
            }

            // Academic years load in all four modes, alongside the organisation or branch request.
            getAcademicYear();
        }

        btnSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                 // The academic year is read only at click time, because its spinner has no
                 // listener.
                 AcademicYear academicYear = (AcademicYear)spAcademicyear.getSelectedItem();
                 academicYrId = academicYear != null ? academicYear.getFld_Acyear_Id() : "";
                // Organisation and branch are read again from the spinners here rather than
                // trusted from the listener fields. In each mode, the ids that are not chosen from
                // a spinner are reset to "1".
                if(isMultiOrganisation)
                {
                    Organisation organisation = (Organisation)spOrgnization.getSelectedItem();
                    organisationId = organisation != null ? organisation.getFld_id() : "";

                    if(isMultiBranch)
                    {
                        Branch branch = (Branch)spBranch.getSelectedItem();
                        branchId = branch != null ? branch.getFld_branch_id() : "";
                    }
                    else
                    {
                        branchId = "1";
                    }
                }
                else if(isMultiBranch)
                {
                    organisationId = "1";
                    Branch branch = (Branch)spBranch.getSelectedItem();
                    branchId = branch != null ? branch.getFld_branch_id() : "";
                }
                else
                {
                    organisationId = "1";
                    branchId = "1";
                }

                // Checks run in this order: organisation, branch, academic year, then medium. Only
                // the first missing choice is reported, and the request is sent only if the device
                // is online.
                if(isMultiOrganisation && organisationId.equals(""))
                {
                    Toast.makeText(getActivity(), "Please Select Organisation.!", Toast.LENGTH_SHORT).show();
                }
                else if(isMultiBranch && branchId.equals(""))
                {
                    Toast.makeText(getActivity(), "Please Select Branch.!", Toast.LENGTH_SHORT).show();
                }
                else if(academicYrId.equals(""))
                {
                    Toast.makeText(getActivity(), "Please Select Academic Year.!", Toast.LENGTH_SHORT).show();
                }
                else if(medium.equals(""))
                {
                    Toast.makeText(getActivity(), "Please Select Medium.!", Toast.LENGTH_SHORT).show();
                }
                else if (cd.isConnectingToInternet())
                {
                    getStandardWiseCollectionReport();
                }
            }
        });

    }


    /************************************************* Get Organisation and Branches *******************************************/
    public void getOrganisationAndBranches()
    {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        // The dialog cannot be cancelled, so it blocks the screen until one of the callbacks
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId",userId);
        paramsMap.put("userName",userName);
        paramsMap.put("password",password);
        paramsMap.put("isMultiOrganisation",String.valueOf(isMultiOrganisation));
        paramsMap.put("isMultiBranch",String.valueOf(isMultiBranch));
        paramsMap.put("loginType",loginType);

        Call<ResponseBody> call = MyRetrofit.getRetrofitAPI().getOrganisationAndBranches(paramsMap);

        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // Once the fragment has lost its activity, the callback returns before touching
                // any UI.
                if(getActivity() == null) return;
                progressDialog.dismiss();

                // The body is read as raw text so that it can be parsed into whichever list type
                // matches the mode. If reading fails, res stays null and the error toast is shown.
                String res = null;
                Gson gson = new Gson();
                try
                {
                    if(response != null && response.body() != null)
                        res = response.body().string();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                if(res != null)
                {
                    // The flags are checked in the same order as the request: an organisation list
                    // when multi-organisation is on, otherwise a branch list.
                    if(isMultiOrganisation)
                    {
                        ArrayList<Organisation> list = gson.fromJson(res, new TypeToken<ArrayList<Organisation>>()
                        {}.getType());

                        // An empty or missing list keeps the placeholder in place. Setting the
                        // adapter again makes the organisation listener run for the new first
                        // item.
                        if(list != null && list.size() > 0)
                        {
                            arrayAdapterOrganization.clear();
                            arrayAdapterOrganization.addAll(list);
                            spOrgnization.setAdapter(arrayAdapterOrganization);
                        }
                    }
                    else if(isMultiBranch)
                    {
                        ArrayList<Branch> list = gson.fromJson(res, new TypeToken<ArrayList<Branch>>()
                        {}.getType());

                        if(list != null && list.size() > 0)
                        {
                            // A new branch adapter replaces the one holding the placeholder, so
                            // the server's first branch becomes selected and its id goes into
                            // branchId.
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(list);
                            spBranch.setAdapter(arrayAdapterBranch);
                        }
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                if(getActivity() == null) return;
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /*********************************************** Get Academic Year *****************************************************/
    public void getAcademicYear()
    {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userName",userName);
        paramsMap.put("password",password);

        Call<ArrayList<AcademicYear>> call = MyRetrofit.getRetrofitAPI().getAcademicYear(paramsMap);

        call.enqueue(new Callback<ArrayList<AcademicYear>>()
        {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response)
            {
                if(getActivity() == null) return;
                progressDialog.dismiss();
                try
                {
                    // Clearing removes the "Select Year" placeholder, so afterwards the spinner
                    // lists only the server's years. A null body makes addAll throw, and that
                    // exception is only logged.
                    arrayAdapterYear.clear();
                    arrayAdapterYear.addAll(response.body());
                    spAcademicyear.setAdapter(arrayAdapterYear);
                    // For example, if the second year is flagged as current, the spinner opens on
                    // position 1. If none is flagged, it opens on the first year.
                    spAcademicyear.setSelection(getCurrentYearPosition(response.body()));
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t)
            {
                if(getActivity() == null) return;
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared by the picker and its listener. It is reset to the present moment on every call, so
     * the dialog always opens on today rather than on the date already in the field.
     */
    private Calendar myCalendar;
    /**
     * Opens a date picker for the given field and writes the chosen date back as dd-MM-yyyy text.
     */
    public void selectDate(final EditText mEditText)
    {
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth)
            {
                // monthOfYear is zero-based, as Calendar.MONTH is, so it can be stored without
                // adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                mEditText.setText(sdf.format(myCalendar.getTime()));
            }

        };

        new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    /**
     * Returns the index of the first year marked as current, or 0 when none is marked or the list
     * is empty. For example, with flags false, true, true it returns 1.
     */
    public int getCurrentYearPosition(ArrayList<AcademicYear> list)
    {
        int position = 0;
        for(int index = 0; index < list.size(); index ++)
        {
            if(list.get(index).isCurrentYear())
            {
                position = index;
                break;
            }
        }

        return position;
    }

    /*********************************************** Get standards *****************************************************/
    private void getStdDetails()
    {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try
        {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("branchId", branchId);
            stringStringHashMap.put("medium", medium);
            stringStringHashMap.put("organisationId", organisationId);

            Call<StandardsRetroResponse> call = MyRetrofit.getRetrofitAPI().getStandards(stringStringHashMap);

            call.enqueue(new Callback<StandardsRetroResponse>()
            {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response)
                {
                    if(getActivity() == null) return;
                    progressDialog.dismiss();
                    try
                    {
                        // A null body is ignored without a message, and the standard spinner keeps
                        // its previous contents.
                        if(response.body()!=null)
                        parseStdDetails(response.body());
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StandardsRetroResponse> call, Throwable t)
                {
                    if(getActivity() == null) return;
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }

    }

    /*************************************************** Parse Standard Details ***************************************************/
    private void parseStdDetails(StandardsRetroResponse response)
    {
        try
        {
            if(response.getStanderdetails() != null && response.getStanderdetails().size() > 0)
            {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(response.getStanderdetails());
                // Setting the adapter again resets the selection to the first standard, which
                // makes the standard listener update stdId.
                spStandard.setAdapter(arrayAdapterStandard);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /****************************************************** Get Standard Wise Collection Report **********************************************/
    private void getStandardWiseCollectionReport()
    {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try
        {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("orgId", organisationId);
            stringStringHashMap.put("branchId", branchId);
            stringStringHashMap.put("medium", medium);
            stringStringHashMap.put("academicYrId", academicYrId);
            stringStringHashMap.put("fromDate", etFromDate.getText().toString().trim());
            stringStringHashMap.put("toDate", etToDate.getText().toString().trim());
            stringStringHashMap.put("stdId", stdId);

            Call< ArrayList<StandardwiseCollection> > call = MyRetrofit.getRetrofitAPI().getStandardWiseCollectionReport(stringStringHashMap);

            call.enqueue(new Callback< ArrayList<StandardwiseCollection> >()
            {
                @Override
                public void onResponse(Call<ArrayList<StandardwiseCollection> > call, Response<ArrayList<StandardwiseCollection> > response)
                {
                    if(getActivity() == null) return;
                    progressDialog.dismiss();
                    if(response.body() != null)
                    {
                        try
                        {
                            // The adapter reads this field on every bind, so swapping the
                            // reference and calling notifyDataSetChanged is enough.
                            standardwiseCollectionArrayList = response.body();
                            standardWiseCollectionAdapter.notifyDataSetChanged();
                            // An empty result clears the table and keeps the filter open, showing
                            // a notice instead.
                            if(standardwiseCollectionArrayList.size() == 0)
                            {
                                Toast.makeText(getActivity(), "No Collection Data Found.!", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // The flag is flipped rather than forced false. Starting from the
                                // visible filter, this hides the filter and shows the table along
                                // with the toggle button that brings the filter back.
                                isFilterVisible = !isFilterVisible;
                                filterLayout.setVisibility(isFilterVisible?View.VISIBLE:View.GONE);
                                btnToggleFilter.setVisibility(isFilterVisible?View.GONE:View.VISIBLE);
                                horizontalScrollView.setVisibility(isFilterVisible?View.GONE:View.VISIBLE);
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else
                    {
                        // A null body, for example from an unsuccessful HTTP status, gets a
                        // different message from a network failure.
                        Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<StandardwiseCollection> > call, Throwable t)
                {
                    if(getActivity() == null) return;
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Holds the five cells of one report row, looked up once for each inflated row view.
     */
    private class StandardWiseCollectionViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvSrNo, tvStdName,tvTotalFee,tvTotalReceived,tvDue;
        public StandardWiseCollectionViewHolder(View itemView)
        {
            super(itemView);
            tvSrNo=itemView.findViewById(R.id.tvSrNo);
            tvStdName=itemView.findViewById(R.id.tvStdName);
            tvTotalFee=itemView.findViewById(R.id.tvTotalFee);
            tvTotalReceived=itemView.findViewById(R.id.tvTotalReceived);
            tvDue=itemView.findViewById(R.id.tvDue);
        }
    }

    /**
     * Draws the rows straight from the fragment's list field, so replacing that field and
     * notifying the adapter is enough to refresh the table.
     */
    private class StandardWiseCollectionAdapter extends RecyclerView.Adapter<StandardWiseCollectionViewHolder>
    {

        @Override
        public StandardWiseCollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_standardwise_fee_collection_report, parent, false);
            return new StandardWiseCollectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StandardWiseCollectionViewHolder holder, int position)
        {
            // Serial numbers count from 1. For example, with four rows the first three show 1, 2
            // and 3, and the fourth is the totals row.
            holder.tvSrNo.setText(String.format("%d", position + 1));
            holder.tvStdName.setText(standardwiseCollectionArrayList.get(position).getStandard_name());
            holder.tvTotalFee.setText(standardwiseCollectionArrayList.get(position).getTotal_fees());
            holder.tvTotalReceived.setText(standardwiseCollectionArrayList.get(position).getTotal_paid_fees());
            holder.tvDue.setText(standardwiseCollectionArrayList.get(position).getTotal_due_fees());
            // The last row holds the totals
            if(position==standardwiseCollectionArrayList.size()-1)
            {
                // The totals row gets no serial number and uses the header background colour.
                holder.tvSrNo.setText("");
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.colorHeaderBackground));
            }
            else
            {
                // A recycled totals row would otherwise keep its colour.
                holder.itemView.setBackground(null);
            }
        }

        @Override
        public int getItemCount()
        {
            // Guards against a null list, so the table shows no rows rather than throwing.
            return standardwiseCollectionArrayList != null ? standardwiseCollectionArrayList.size() : 0;
        }
    }

}
