/*
 * Drives the filter screen for a collection summary report. It reads the signed-in user and two
 * flags, multi-organisation and multi-branch, from shared preferences, then fetches academic years
 * and either organisations or branches from the server to fill the spinners. Once organisation,
 * branch and medium are all known, choosing a medium, branch or organisation requests that
 * selection's standards, and choosing a standard refills its divisions. The listeners write into
 * shared string fields, which the submit button checks and packs into one map for a report
 * fragment. Server replies are ignored once the fragment has no activity.
 */
package com.drasarel.management;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * Every selection lives in the plain string fields below, where an empty string means nothing is
 * chosen. Each listener overwrites them, and only the submit handler reads them all together.
 */
public class Fragment_CollectionSummaryReportFilter extends Fragment{
	
	View rootView;	
	Spinner spOrgnization,spStandard,spDivision,spAcademicyear,spBranch,spMedium, spFeesPeriod,spFeesMode;
	EditText etFromDate,etToDate;
	Button btnSubmit;	
	LinearLayout llOrganisation,llBranch;
	
	private Calendar myCalendar;
	ArrayAdapter<String> arrayAdapterMedium;
	
	ArrayAdapter<Organisation> arrayAdapterOrganization;
	ArrayAdapter<Division> arrayAdapterDivision;
	ArrayAdapter<Standards> arrayAdapterStandard;
	String userId,userName,password,loginType;
	private ArrayAdapter<AcademicYear> arrayadapter_year;
	private String selectedYearId;
	Class_ConnectionDetector cd;
	
	/**
	 * Created once in init and reused on each submit, so every report fragment receives the same
	 * map instance with its keys overwritten.
	 */
	HashMap<String, String> paramsSummaryReport;

	/**
	 * These start empty and are compared with "" rather than null throughout, so they must never
	 * be set to null.
	 */
	String organisationId = "";
	String branchId = "";
	String medium = "";
	/**
	 * Both dates use the dd-MM-yyyy text form; init sets them to today and selectDate replaces
	 * them.
	 */
	String fromDate = "";
	String toDate = "";
	String standardId = "";
	String divisionId = "";
	String feesPeriod = "";
	String academicYrId = "";
	String feesMode = "";
	String reportType = "";

	/**
	 * True only when the matching preference equals "Yes", ignoring case. Together they pick which
	 * spinners are shown, what getOrganisationAndBranches parses, and which branch of each
	 * listener runs.
	 */
	boolean isMultiOrganisation = false;
	boolean isMultiBranch = false;
	
	/**
	 * The lenient parser accepts slightly malformed JSON from the server instead of failing the
	 * call.
	 */
	Gson gson = new GsonBuilder().setLenient().create();
	/**
	 * Writes every HTTP log line at warning level under the tag "Retro".
	 */
	HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
		@Override public void log(String message) {
			Log.w("Retro", message);
		}
	});

	/**
	 * Five-minute connect and read timeouts; the loading dialogs cannot be cancelled, so a stalled
	 * call keeps them up that long.
	 */
	OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(5, TimeUnit.MINUTES)
			.readTimeout(5, TimeUnit.MINUTES)
			.addInterceptor(interceptor).build();

	/**
	 * Built in field initialisers, so each fragment instance creates its own client, Retrofit
	 * object and API service.
	 */
	Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client)
			.addConverterFactory(GsonConverterFactory.create(gson))
			.build();

	RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView must be set before init, because every view lookup in init goes through it.
		rootView = inflater.inflate(R.layout.xml_collection_summary_report_filter, container, false);
		init();
		return rootView;
	}
	private void init() {
		
		paramsSummaryReport = new HashMap<String, String>();
		cd = new Class_ConnectionDetector(getActivity());
		
		spOrgnization 	 = (Spinner) rootView.findViewById(R.id.spOrgnization);
		spBranch 	 	 = (Spinner) rootView.findViewById(R.id.spBranch);
		spMedium 		 = (Spinner) rootView.findViewById(R.id.spMedium);
		spStandard      = (Spinner) rootView.findViewById(R.id.spStandard);
	    spDivision	    = (Spinner) rootView.findViewById(R.id.spDivision);
		spAcademicyear  = (Spinner) rootView.findViewById(R.id.spAcademicyear);

		llOrganisation	 = (LinearLayout) rootView.findViewById(R.id.llOrganisation);
		llBranch 		 = (LinearLayout) rootView.findViewById(R.id.llBranch);
		spMedium 		 = (Spinner) rootView.findViewById(R.id.spMedium);
		spAcademicyear   = (Spinner) rootView.findViewById(R.id.spAcademicyear);
		etFromDate 		 = (EditText) rootView.findViewById(R.id.etFromDate);
		etToDate 		 = (EditText) rootView.findViewById(R.id.etToDate);
		btnSubmit 		 = (Button) rootView.findViewById(R.id.btnSubmit);
	    
	    getActivity().setTitle("Collection Summary Report");

	    SharedPreferences shared = getActivity().getSharedPreferences(
				Class_Global.PREFERENCES, Context.MODE_PRIVATE);
		// Missing preference keys read as "", and these values go into every request below.
		userId = (shared.getString("userId", ""));
		userName = (shared.getString("userName", ""));
		password = (shared.getString("password", ""));
		loginType = (shared.getString("loginType", ""));
		
		final String organisationStatus = (shared.getString("organisationStatus",""));
		String branchStatus = shared.getString("branchStatus", "");
		isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes") ? true: false;
		isMultiBranch = branchStatus.equalsIgnoreCase("Yes") ? true: false;
		
		
		// The password is trimmed once here, so all later requests send the trimmed value.
		password = password.trim();
		
		arrayadapter_year = new ArrayAdapter<AcademicYear>(getActivity(),
				R.layout.spinner_dropdown);
		arrayadapter_year.setDropDownViewResource(R.layout.spinner_dropdown);
		// Placeholder with an empty id. The submit handler rejects an empty year id, and
		// getAcademicYear replaces this entry with the server list.
		arrayadapter_year.add(new AcademicYear("", "Select Year"));
		spAcademicyear.setAdapter(arrayadapter_year);
		
		Calendar calendar = Calendar.getInstance();
		// Today's date is formatted in the same dd-MM-yyyy pattern that selectDate uses, so the
		// server always receives one format.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		fromDate = sdf.format(calendar.getTime());
		toDate = sdf.format(calendar.getTime());

		etFromDate.setText(fromDate);
		etToDate.setText(toDate);

		// Without a connection no request is made, and the spinners keep only their placeholders.
		if(cd.isConnectingToInternet()){

			getAcademicYear();
			
			// Every flag combination calls getOrganisationAndBranches; the combination only
			// decides which rows are visible.
			if(isMultiOrganisation && isMultiBranch){

				getOrganisationAndBranches();
				llOrganisation.setVisibility(View.VISIBLE);
				llBranch.setVisibility(View.VISIBLE);

			}else if(isMultiOrganisation && !isMultiBranch){

				getOrganisationAndBranches();
				llOrganisation.setVisibility(View.VISIBLE);
				llBranch.setVisibility(View.GONE);
				
			}else if(!isMultiOrganisation && isMultiBranch){
				getOrganisationAndBranches();				
				llOrganisation.setVisibility(View.GONE);
				llBranch.setVisibility(View.VISIBLE);

			}else if(!isMultiOrganisation && !isMultiBranch){

				llOrganisation.setVisibility(View.GONE);
				llBranch.setVisibility(View.GONE);
				getOrganisationAndBranches();
				// With neither flag set, the reply handler in getOrganisationAndBranches skips
				// both of its parse paths, so these fixed ids of "1" stay in place.
				organisationId = "1";
				branchId = "1";
			}
		}
		
		// The organisation adapter exists only in this case. getOrganisationAndBranches touches it
		// only when isMultiOrganisation is true, so it is never used while null.
		if(isMultiOrganisation){

			arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(),
					R.layout.spinner_dropdown);
			arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);

			// The placeholder organisation carries one placeholder branch, so the branch spinner
			// shows "Select Branch" until real data arrives.
			ArrayList<Branch> listall = new ArrayList<>();
			listall.add(new Branch("", "Select Branch"));
			arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", listall));
			spOrgnization.setAdapter(arrayAdapterOrganization);


			spOrgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				
				
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					try{
						
						// When the branch spinner is shown, choosing an organisation only swaps in
						// that organisation's branches, and the branch listener then works out the
						// ids.
						if(isMultiBranch){
							
							Organisation selectedOrg = (Organisation) spOrgnization.getSelectedItem();
							ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(),
									R.layout.spinner_dropdown);
							arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
							// A null branch list throws here and lands in the catch below, leaving
							// the previous branch adapter in place.
							arrayAdapterBranch.addAll(selectedOrg.getBranch());
							spBranch.setAdapter(arrayAdapterBranch);
							
						}else{

							// No branch spinner here, so the organisation, its branch and its standards follow the pick
							Organisation selectedOrg = (Organisation) spOrgnization.getSelectedItem();
							// An organisation with id "5" and branches ["12","14"] gives
							// organisationId "5" and branchId "12"; the placeholder gives "" for
							// both.
							organisationId = selectedOrg != null && selectedOrg.getFld_id() != null ? selectedOrg.getFld_id() : "";
							List<Branch> branches = selectedOrg != null ? selectedOrg.getBranch() : null;
							branchId = branches != null && branches.size() > 0 ? branches.get(0).getFld_branch_id() : "";
							// Standards are requested only once a medium has also been chosen;
							// otherwise the medium listener makes this request later.
							if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
								getStdDetails();
							}
						}
					
					}catch(Exception e){
						e.printStackTrace();
					}

				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
			
		}else{
			
			// In branch-only mode a placeholder branch fills the spinner until
			// getOrganisationAndBranches installs the server list.
			if(isMultiBranch){
				
				ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(),
						R.layout.spinner_dropdown);
				arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
				arrayAdapterBranch.add(new Branch("", "Select Branch"));
				spBranch.setAdapter(arrayAdapterBranch);
				
			}
		}
		
	
		// Both date boxes share selectDate, which tells them apart by the EditText instance passed
		// in.
		etFromDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				selectDate(etFromDate);				
			}
		});
		
		etToDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectDate(etToDate);
			}
		});
		
		
		// Index 0 is a placeholder. Every listener treats an entry containing "Select" as no
		// medium, so "Select Medium" becomes "".
		arrayAdapterMedium = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_dropdown);
		arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);

		arrayAdapterMedium.addAll("Select Medium");
		arrayAdapterMedium.addAll("Marathi");
		arrayAdapterMedium.addAll("Semi-English");
		arrayAdapterMedium.addAll("English");
		spMedium.setAdapter(arrayAdapterMedium);


		// Re-reads whichever ids the current mode exposes, then requests standards once the
		// required ones are non-empty. For example, with both flags set, organisation "2", branch
		// "7" and "English" trigger getStdDetails.
		spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				try{

					// organisationId is not set here. In this mode the branch listener sets it to
					// "1", so this check passes only after that listener has run.
					if(!isMultiOrganisation && isMultiBranch){

						Branch selectedBranch = (Branch) spBranch.getSelectedItem();
						String selected_medium = (String) spMedium.getSelectedItem();

						branchId = selectedBranch != null && selectedBranch.getFld_branch_id() != null ? selectedBranch.getFld_branch_id() :"" ;
						medium = selected_medium == null || selected_medium.contains("Select") ? "" : selected_medium;
						
						if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
						
					}else if(isMultiOrganisation && !isMultiBranch){
						
						Organisation selectedOrganisation = (Organisation) spOrgnization.getSelectedItem();
						String selected_medium = (String) spMedium.getSelectedItem();						

						organisationId = selectedOrganisation != null && selectedOrganisation.getFld_id() != null ?selectedOrganisation.getFld_id() :"";
						medium = selected_medium == null || selected_medium.contains("Select") ? "" : selected_medium;
						
						if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
						
					}else if(!isMultiOrganisation && !isMultiBranch){
						
						// With neither flag set, both ids are fixed to "1", so only the medium
						// decides whether standards are loaded.
						organisationId = "1";
						branchId = "1";
						
						String selected_medium = (String) spMedium.getSelectedItem();

						medium = selected_medium == null || selected_medium.contains("Select") ? "" : selected_medium;
						
						if(!medium.equals("")){
							getStdDetails();
						}
						
					}else if(isMultiOrganisation && isMultiBranch){
						
						Organisation selectedOrganisation = (Organisation) spOrgnization.getSelectedItem();
						Branch selectedBranch = (Branch) spBranch.getSelectedItem();
						String selected_medium = (String) spMedium.getSelectedItem();
						
						organisationId = selectedOrganisation != null && selectedOrganisation.getFld_id() != null ?selectedOrganisation.getFld_id() :"";
						branchId = selectedBranch != null && selectedBranch.getFld_branch_id() != null ?selectedBranch.getFld_branch_id() :"";
						medium = selected_medium == null || selected_medium.contains("Select") ? "" : selected_medium;
						if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		// The division adapter starts empty and is filled from the chosen standard's own division
		// list.
		arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(),
				R.layout.spinner_dropdown);
		arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);
		
		// The placeholder standard holds a single placeholder division, so choosing it shows only
		// "Select Division".
		ArrayList<Division> div_list = new ArrayList<Division>();
		div_list.add(new Division("", "Select Division"));
		
		arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(),
				R.layout.spinner_dropdown);
		arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
		
		// "Select Course" has an empty id, so while it is selected standardId stays "".
		arrayAdapterStandard.add(new Standards("", "Select Course", div_list));
		spStandard.setAdapter(arrayAdapterStandard);
		spDivision.setAdapter(arrayAdapterDivision);
		
		
		// Mirrors the medium listener, but supplies a fixed "1" for whichever level has no spinner
		// of its own, so fewer ids need checking.
		spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				try{
					
					if(!isMultiOrganisation && isMultiBranch){

						organisationId = "1";
						Branch selectedBranch = (Branch) spBranch.getSelectedItem();
						String selected_medium = (String) spMedium.getSelectedItem();

						branchId = selectedBranch != null && selectedBranch.getFld_branch_id() != null ? selectedBranch.getFld_branch_id() :"" ;
						medium = selected_medium == null || selected_medium.contains("Select") ? "" : selected_medium;

						if(!branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
						
					}else if(isMultiOrganisation && !isMultiBranch){
						
						// The check below skips branchId because it is fixed to "1" in this mode.
						branchId = "1";
						Organisation selectedOrganisation = (Organisation) spOrgnization.getSelectedItem();
						String selected_medium = (String) spMedium.getSelectedItem();						

						organisationId = selectedOrganisation != null && selectedOrganisation.getFld_id() != null ?selectedOrganisation.getFld_id() :"";
						medium = selected_medium == null || selected_medium.contains("Select") ? "" : selected_medium;
						
						if(!organisationId.equals("") && !medium.equals("")){
							getStdDetails();
						}
						
					}else if(!isMultiOrganisation && !isMultiBranch){
						
						organisationId = "1";
						branchId = "1";
						
						String selected_medium = (String) spMedium.getSelectedItem();

						medium = selected_medium == null || selected_medium.contains("Select") ? "" : selected_medium;
						
						if(!medium.equals("")){
							getStdDetails();
						}
						
					}else if(isMultiOrganisation && isMultiBranch){
						
						Organisation selectedOrganisation = (Organisation) spOrgnization.getSelectedItem();
						Branch  selectedBranch = (Branch) spBranch.getSelectedItem();
						String selected_medium = (String) spMedium.getSelectedItem();
						
						organisationId = selectedOrganisation != null && selectedOrganisation.getFld_id() != null ?selectedOrganisation.getFld_id() :"";
						branchId = selectedBranch != null && selectedBranch.getFld_branch_id() != null ?selectedBranch.getFld_branch_id() :"";
						medium = selected_medium == null || selected_medium.contains("Select") ? "" : selected_medium;
						if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		// Divisions come from the Standards object itself, so picking a standard needs no further
		// request.
		spStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				try{
					
					Standards standards = (Standards) spStandard.getSelectedItem();
					// The single division adapter is cleared before the new standard's divisions
					// are added, so none from the previous standard remain.
					arrayAdapterDivision.clear();
					arrayAdapterDivision.addAll(standards.getDivision());
					spDivision.setAdapter(arrayAdapterDivision);
					standardId = standards.getFld_course_year_id();
					
					// An id of "0" is stored as "", so the submit handler treats it the same as
					// having no standard when choosing the report level.
					if(standardId.equalsIgnoreCase("0")){
						standardId = "";
					}

				}catch(Exception e){
					e.printStackTrace();
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				try{

					Division div = (Division) spDivision.getSelectedItem();
					// A null selection gives "", and an id of "0" below also becomes "".
					divisionId = div != null ? div.getFld_div_id() : "";

					if(divisionId.equalsIgnoreCase("0")){
						divisionId = "";
					}

				}catch(Exception e){
					e.printStackTrace();
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
	
		// Checks the year and both dates, then the connection. It then chooses the report level,
		// fills the shared map and pushes the report fragment.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {

					// The placeholder year has an empty id, which shows the first toast; a null
					// selection throws and shows the catch-all toast.
					selectedYearId = ((AcademicYear) spAcademicyear.getSelectedItem()).getFld_Acyear_Id();					
					
					if (selectedYearId.equals("")) {
						Toast.makeText(getActivity(), "Please Select Academic Year.!",Toast.LENGTH_SHORT).show();
						
					} else if(fromDate.equals("")) {
						
						 Toast.makeText(getActivity(), "Please Select From Date.!",Toast.LENGTH_SHORT).show();
					}else if(toDate.equals("")){
						
						 Toast.makeText(getActivity(), "Please Select To Date.!",Toast.LENGTH_SHORT).show();

					}else if(cd.isConnectingToInternet()){

						// The level follows how deep the chosen ids go. For example, organisation
						// "3" with no standard or division gives STD, and adding standard "9"
						// gives DIV. Combinations not listed, such as an empty organisation with a
						// standard set, leave REPORT_FOR at its earlier value.
						if(organisationId.equals("") && standardId.equals("") && divisionId.equals("")){
							Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.ORG;
						}else if(!organisationId.equals("") && standardId.equals("") && divisionId.equals("")){
							Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.STD;
						}else if(!organisationId.equals("") && !standardId.equals("") && divisionId.equals("")){
							Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.DIV;
						}else if(!organisationId.equals("") && !standardId.equals("") && !divisionId.equals("")){
							Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.STUDENT;
						}
						
						// The organisation goes under "orgId" here, while getStdDetails sends it
						// as "organisationId". reportType is always "1" from this screen.
						paramsSummaryReport.put("userId", userId);
						paramsSummaryReport.put("userName", userName);
						paramsSummaryReport.put("password", password);
						paramsSummaryReport.put("fromDate", fromDate);
						paramsSummaryReport.put("toDate", toDate);
						paramsSummaryReport.put("academicYrId", selectedYearId);
						paramsSummaryReport.put("medium", medium);
						paramsSummaryReport.put("orgId", organisationId);
						paramsSummaryReport.put("standardId", standardId);
						paramsSummaryReport.put("divisionId", divisionId);
						paramsSummaryReport.put("branchId", branchId);
						paramsSummaryReport.put("reportType", "1");
						
						// HashMap is Serializable, so the whole map travels in the Bundle;
						// parentId is empty for this top-level report.
						Bundle arg = new Bundle();
						arg.putSerializable("paramsSummaryReport", paramsSummaryReport);
						arg.putString("parentId", "");

						Fragment_CollectionSummaryReport reportFragment = new Fragment_CollectionSummaryReport();
						reportFragment.setArguments(arg);
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.addToBackStack(null);
						// add, not replace, keeps this filter's view underneath, so Back pops the
						// report and returns to the filter with its selections intact.
						ft.add(R.id.coordinatorLayout, reportFragment);
						ft.commit();

					}else{

						 Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
					}
					

				} catch (Exception e) {
					
					e.printStackTrace();
					Toast.makeText(getActivity(),"Something went wrong..!\nPlease try again..",Toast.LENGTH_SHORT).show();

				}
			}
		});
		
	}
	
	/**
	 * Shows a modal dialog and sends both flags as "true" or "false". The reply is parsed as
	 * organisations if multi-organisation is set, as branches if only multi-branch is set, and not
	 * at all otherwise.
	 */
	public void getOrganisationAndBranches(){

		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userId", userId);
		params.put("userName", userName);
		params.put("password", password);
		params.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
		params.put("isMultiBranch", String.valueOf(isMultiBranch));
		params.put("loginType", loginType);

		Call<ResponseBody> call = apiService.getOrganisationAndBranches(params);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// Returns before touching views once the fragment has no activity.
				if(getActivity() == null) return;

				dialog.dismiss();

				Gson gson = new Gson();
				String result = null;

				try {
					if (response != null && response.body() != null) {
						// The body is read as raw text so that one call can be parsed into either
						// list type, depending on the flags.
						result = response.body().string();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				if(result != null) {

					if (isMultiOrganisation) {
						List<Organisation>org_list = gson.fromJson(result, new TypeToken<ArrayList<Organisation>>(){}.getType());
						if (org_list != null && org_list.size() > 0) {
							arrayAdapterOrganization.clear();
							arrayAdapterOrganization.addAll(org_list);
							spOrgnization.setAdapter(arrayAdapterOrganization);

							// Defaults the ids to the first organisation and its first branch, so
							// a submit works even if no spinner is touched.
							organisationId = org_list.get(0).getFld_id();
							List<Branch> branches = org_list.get(0).getBranch();
							branchId = branches != null && branches.size() > 0 ? branches.get(0).getFld_branch_id() : "";

						}
					} else if (isMultiBranch) {
						List<Branch> branch_list = gson.fromJson(result, new TypeToken<ArrayList<Branch>>(){}.getType());
						if (branch_list != null && branch_list.size() > 0) {
							ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(),
									R.layout.spinner_dropdown);
							arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
							arrayAdapterBranch.addAll(branch_list);
							spBranch.setAdapter(arrayAdapterBranch);
							// In branch-only mode the first branch becomes the default, matching
							// what the spinner shows at index 0.
							branchId = branch_list.get(0).getFld_branch_id();
						}
					}
				}else{
					// Reached when the body is null or could not be read.
					Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if(getActivity() == null) return;
				dialog.dismiss();
				Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
			}
		});

	}

	 /**
	  * Loads standards for the current organisationId, branchId and medium. Callers invoke it only
	  * after checking those ids in their own mode, and it blocks the screen with a dialog until
	  * the reply arrives.
	  */
	 private void getStdDetails() {

			final ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setTitle(R.string.app_name);
			dialog.setMessage("Wait while loading..!!");
			dialog.setCancelable(false);
			dialog.show();

		 try {

			 HashMap<String, String> params = new HashMap<String, String>();

			 params.put("userId", userId);
			 params.put("userName", userName);
			 params.put("password", password);
			 params.put("branchId", branchId);
			 params.put("medium", medium);
			 params.put("organisationId", organisationId);

			 Call<StandardsRetroResponse> call = apiService.getStandards(params);
			 call.enqueue(new Callback<StandardsRetroResponse>() {
				 @Override
				 public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
					 if(getActivity() == null) return;

					 dialog.dismiss();

					 try {
						 // A null body, which Retrofit returns for a non-successful HTTP status,
						 // makes parseStdDetails throw inside its own try, and that try shows the
						 // toast.
						 parseStdDetails(response.body());
					 }catch ( Exception e){
						 e.printStackTrace();
						 Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
					 }
				 }

				 @Override
				 public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
					 if(getActivity() == null) return;
					 dialog.dismiss();
					 Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
				 }
			 });
		 }catch (Exception e){
		 	// Reached only if building or enqueuing the call throws, in which case no callback
		 	// will dismiss the dialog.
		 	e.printStackTrace();
		 	if(dialog.isShowing()){
		 		dialog.dismiss();
			 }
		 }
	}

		/**
		 * An empty or missing list leaves the current standards, and their placeholder, untouched.
		 */
		private void parseStdDetails(StandardsRetroResponse response) {

			try {

				// Standards and their divisions arrive together in one response object.
				List<Standards> list_std = response.getStanderdetails();

				if (list_std != null && list_std.size() > 0) {
					arrayAdapterStandard.clear();
					arrayAdapterStandard.addAll(list_std);
					spStandard.setAdapter(arrayAdapterStandard);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
			}

		}
	
	/**
	 * Sends only the user name and password, then replaces the placeholder year with the server
	 * list and preselects the current year.
	 */
	public void getAcademicYear() {

		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userName",userName);
		params.put("password", password);

		Call<ArrayList<AcademicYear>> call = apiService.getAcademicYear(params);
		call.enqueue(new Callback<ArrayList<AcademicYear>>() {
			@Override
			public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
				if(getActivity() == null) return;

				dialog.dismiss();

				try {

					// clear runs first, so if the next line throws on a null body the year spinner
					// is left empty and a toast is shown.
					arrayadapter_year.clear();
					arrayadapter_year.addAll(response.body());					
					spAcademicyear.setAdapter(arrayadapter_year);
					// Uses the index of the first year flagged as current, or 0 if none is.
					spAcademicyear.setSelection(getCurrentYearPosition(response.body()));

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t) {
				if(getActivity() == null) return;
				dialog.dismiss();
				Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Opens a date picker at today's date and writes the chosen date into both the given box and
	 * its matching field.
	 */
	public void selectDate(final EditText mEditText){
		
		// A fresh Calendar on each call means the dialog opens at today, not at the previously
		// picked date.
		myCalendar = Calendar.getInstance();

		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				// Matches the format used for the initial dates in init, so the server sees one
				// format whichever way a date was set.
				String myFormat = "dd-MM-yyyy";
				SimpleDateFormat sdf = new SimpleDateFormat(myFormat,
						Locale.US);

				String date = sdf.format(myCalendar.getTime());
				// store the picked date in the field that belongs to the edited box
				if (mEditText == etToDate) {
					toDate = date;
				} else {
					fromDate = date;
				}
				mEditText.setText(date);
			}
		}, myCalendar.get(Calendar.YEAR), myCalendar
				.get(Calendar.MONTH), myCalendar
				.get(Calendar.DATE)).show();

	}
	
	/**
	 * Returns the index of the first year whose isCurrentYear is true. For example, years [2022,
	 * 2023*, 2024] give 1, and a list with no current year, or an empty one, gives 0.
	 */
	public int getCurrentYearPosition(ArrayList<AcademicYear> yearList) {
		for (int i = 0; i < yearList.size(); i++) {
			if(yearList.get(i).isCurrentYear())
				return i;
		}
		return 0;
	}

}
