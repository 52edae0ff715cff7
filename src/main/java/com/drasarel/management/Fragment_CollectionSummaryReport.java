/*
 * Fetches a fee collection summary from the server and shows it as a table, one fragment per
 * drill-down level. init takes this level's parameter map and parent id from the arguments,
 * restores or records the level, and if online calls getCollectionSummaryReport. That method adds
 * the level's keys to the map and enqueues the request, and its reply goes to
 * parseCollectionResponse, which binds the list to a RecyclerView adapter. A click on a data row
 * advances the level and adds a new instance on top, with a copy of this map and the row's id as
 * its parent id.
 */
package com.drasarel.management;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.model.FeeCollectionSummery;
import com.drasarel.utils.Class_ConnectionDetector;
import com.drasarel.utils.RetrofitAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each instance shows one level of the ORG → STD → DIV → STUDENT drill-down. The current level
 * lives in the static Class_Global.REPORT_FOR, so every open instance shares it. Opening a row
 * advances it, and onDestroy steps it back. Each instance also keeps its own level in its
 * arguments and sets the global back to it when its view is built again, as after a rotation.
 */
public class Fragment_CollectionSummaryReport extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    CollectionSummaryRecyclerAdapter recyclerAdapter;
    Class_ConnectionDetector cd;
    /**
     * Request parameters for this level. The next level copies the whole map and adds its own
     * keys, so keys from upper levels stay in it: at DIV it holds reportFor=div, standardId and
     * also the orgId that STD added.
     */
    HashMap<String, String> paramsSummaryReport = new HashMap<>();

    /**
     * Id of the row clicked one level up. It stays empty when there are no arguments, and then no
     * parent key is sent.
     */
    String parentId = "";
    TextView tvInstituteNameLabel;

    String userId;
    String userName;
    String password;
    String loginType;

    /**
     * Lenient parsing lets Gson read replies that are not strict JSON.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    // Request bodies carry the password, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Five-minute connect and read timeouts; since the progress dialog cannot be cancelled, it can
     * stay up that long.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES) // connect timeout
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Each fragment instance builds its own client, Retrofit and API service from these field
     * initializers.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client)
            .addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.xml_collection_summary_report, container, false);
        init();
        return rootView;
    }

    private void init()
    {
        getActivity().setTitle("Collection Summary Report");
        cd=new Class_ConnectionDetector(getActivity());

        // With no arguments, the map stays empty, parentId stays empty and the global level is
        // used as it is.
        Bundle bundle = getArguments();
        if(bundle!=null)
        {
            // A copy, so the keys this level adds do not reach the level that opened it
            paramsSummaryReport = new HashMap<>((HashMap<String, String>)bundle.getSerializable("paramsSummaryReport"));
            parentId = bundle.getString("parentId","");
            // On the first build the key is absent, so the current global level is saved. For
            // example, after a click at ORG the global is already STD, so STD is stored here and
            // restored on a later rebuild.
            if(bundle.containsKey("reportLevel"))
                Class_Global.REPORT_FOR = (Class_Global.REPORT_TYPE) bundle.getSerializable("reportLevel");
            else
                bundle.putSerializable("reportLevel", Class_Global.REPORT_FOR);
        }

        SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES , Context.MODE_PRIVATE);
        userId = pref.getString("userId","");
        userName = pref.getString("userName","");
        password = pref.getString("password","");
        loginType = pref.getString("loginType","");


        recyclerView = rootView.findViewById(R.id.recyclerView);
        tvInstituteNameLabel = rootView.findViewById(R.id.tvInstituteNameLabel);

        // When offline, no request is made and no message is shown, so the table stays empty.
        if(cd.isConnectingToInternet())
        {
            getCollectionSummaryReport();
        }


    }

    /**
     * Shows a dialog that cannot be cancelled, adds this level's keys to the shared map and
     * enqueues the request. The dialog is dismissed in both callbacks, unless the fragment has
     * already left its activity.
     */
    public void getCollectionSummaryReport()
    {
        final ProgressDialog dialog=new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading...!");
        dialog.setCancelable(false);
        dialog.show();


        // Each level sets the reportFor value, which also decides whether its rows can be opened
        // (all but STUDENT's), its parent id key and the column label.
        if(Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.ORG)
        {
            // The top level sends no parent id.
            paramsSummaryReport.put("reportFor","org");
            tvInstituteNameLabel.setText("Institute Name");
        }
        else if(Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.STD)
        {
            paramsSummaryReport.put("reportFor","std");
            if(!parentId.equals("")) {
                // For example, clicking an institute row whose id is 12 opens STD with parentId
                // 12, which sends reportFor=std and orgId=12.
                paramsSummaryReport.put("orgId", parentId);
            }
            tvInstituteNameLabel.setText("Standard Name");
        }
        else if(Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.DIV)
        {
            paramsSummaryReport.put("reportFor","div");
            if(!parentId.equals(""))
            {
                paramsSummaryReport.put("standardId",parentId);
            }
            tvInstituteNameLabel.setText("Division Name");
        }
        else if(Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.STUDENT)
        {
            paramsSummaryReport.put("reportFor","student");
            if(!parentId.equals(""))
            {
                paramsSummaryReport.put("divisionId",parentId);
            }
            tvInstituteNameLabel.setText("Student Name");
        }

        // The map is sent as it is, and the reply is read as a list of FeeCollectionSummery rows.
        apiService.getCollectionSummaryReport(paramsSummaryReport).enqueue(new Callback<ArrayList<FeeCollectionSummery>>() {
            @Override
            public void onResponse(Call<ArrayList<FeeCollectionSummery>> call, Response<ArrayList<FeeCollectionSummery>> response) {
                // The screen may be gone by the time the reply arrives
                if(getActivity() == null) return;
                dialog.dismiss();
                // A body that could not be read, or a reply without a body, ends up here as null
                // and shows the error toast.
                if(response != null && response.body() != null)
                {
                    parseCollectionResponse(response.body());
                }
                else
                {
                    Toast.makeText(getActivity(),"Something went wrong.!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FeeCollectionSummery>> call, Throwable t) {
                if(getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each call installs a fresh layout manager and adapter. An empty list only shows a toast and
     * leaves any earlier rows in place; any exception is printed and then ignored.
     */
    private void parseCollectionResponse(ArrayList<FeeCollectionSummery> organizationCollectionArray)
    {
        try
        {
            if(organizationCollectionArray.size() > 0)
            {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerAdapter = new CollectionSummaryRecyclerAdapter(organizationCollectionArray);
                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.notifyDataSetChanged();


            }
            else
            {
                Toast.makeText(getActivity(),"No Records Found.!",Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }



    /**
     * Looks up the child views of one row once, when the row is created, so binding does not
     * search for them again.
     */
    private class CollectionSummaryViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvSrNo;
        TextView tvInstituteName;
        TextView tvTotalFee;
        TextView tvTotalReceived;
        TextView tvTotalReceivedBefore;
        TextView tvDue;
        ImageView imgDetails;

        public CollectionSummaryViewHolder(View view) {
            super(view);

            this.view = view;

            // Every id must exist in the row layout, or binding that field fails with a null
            // reference.
            tvSrNo = (TextView) view.findViewById(R.id.tvSrNo);
            tvInstituteName = (TextView) view.findViewById(R.id.tvInstituteName);
            tvTotalFee = (TextView) view.findViewById(R.id.tvTotalFee);
            tvTotalReceived = (TextView) view.findViewById(R.id.tvTotalReceived);
            tvTotalReceivedBefore = (TextView) view.findViewById(R.id.tvTotalReceivedBefore);
            tvDue = (TextView) view.findViewById(R.id.tvDue);
            imgDetails = (ImageView) view.findViewById(R.id.imgDetails);

        }
    }

    /**
     * Binds each server row to a table row. The last position is drawn as the totals row and the
     * other rows can be opened.
     */
    private class CollectionSummaryRecyclerAdapter extends RecyclerView.Adapter<CollectionSummaryViewHolder> {

        /**
         * Holds the list by reference, as it was passed to the constructor.
         */
        private ArrayList<FeeCollectionSummery> orgnisationCollectionArrayList;

        private CollectionSummaryRecyclerAdapter(ArrayList<FeeCollectionSummery> organizationCollectionArray) {

            this.orgnisationCollectionArrayList = organizationCollectionArray;
        }

        @NonNull
        @Override
        public CollectionSummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_collection_summary_report, parent, false);

            return new CollectionSummaryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CollectionSummaryViewHolder holder,final int position) {


            FeeCollectionSummery orgnisationCollection = orgnisationCollectionArrayList.get(position);

            // The last row holds the totals
            if(position == orgnisationCollectionArrayList.size() - 1)
            {
                // The header colours mark this as the totals row, and the black text replaces any
                // blue left on a recycled holder.
                holder.tvInstituteName.setGravity(Gravity.RIGHT);
                holder.tvInstituteName.setTextColor(ActivityCompat.getColor(getActivity() , R.color.colorBlack));

                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(),R.color.colorHeaderBackground));
            }
            else
            {
                // A recycled totals row would otherwise keep its right alignment
                holder.tvInstituteName.setGravity(Gravity.START);
                // Positions alternate colours: 0 is white, 1 gets the row background, 2 is white
                // again, and so on.
                if (position % 2 != 0)
                    holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
                else
                    holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }


            // Numbering starts at 1 and includes the totals row: with three data rows, the totals
            // row shows 4.
            holder.tvSrNo.setText(String.valueOf(position+1));
            holder.tvInstituteName.setText(orgnisationCollection.getName());
            holder.tvTotalFee.setText(orgnisationCollection.getTotalFee());
            holder.tvTotalReceived.setText(orgnisationCollection.getTotalPaidAmount());
            holder.tvTotalReceivedBefore.setText(orgnisationCollection.getTotalPaidAmountBefore());
            holder.tvDue.setText(orgnisationCollection.getTotalDueAmount());

            // This level's own reportFor is read at bind time, as the global REPORT_FOR may be
            // another level by then. Rows other than the totals row can be opened unless this is
            // the student level.
            if(!"student".equals(paramsSummaryReport.get("reportFor")) && position != orgnisationCollectionArrayList.size() - 1)
            {
                // Blue marks a name that can be clicked to drill down.
                int color = ActivityCompat.getColor(getActivity() , R.color.colorBlue);
                holder.tvInstituteName.setTextColor(color);
                // The listener reads the global level when it is clicked, not when it is bound.
                // Normally only the top fragment can be clicked, so the global level is still this
                // fragment's level at that moment.
                holder.tvInstituteName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Drill down one level and open the report for the clicked row
                        if(Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.ORG)
                        {
                            Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.STD;
                        }
                        else if(Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.STD)
                        {
                            Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.DIV;
                        }
                        else if(Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.DIV)
                        {
                            Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.STUDENT;
                        }

                        // The same map object goes into the bundle, and the new instance copies it
                        // in init before it adds its own keys.
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("paramsSummaryReport",paramsSummaryReport);
                        // The clicked row's id becomes the child's parentId, which init reads back
                        // with getString.
                        bundle.putSerializable("parentId",orgnisationCollectionArrayList.get(position).getId());
                        Fragment_CollectionSummaryReport fragment_m = new Fragment_CollectionSummaryReport();
                        fragment_m.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.addToBackStack(null);
                        // add, not replace, keeps this level's view underneath. Popping the back
                        // stack removes the child, and its onDestroy steps the global level back
                        // to this one.
                        fragmentTransaction.add(R.id.coordinatorLayout,fragment_m);
                        fragmentTransaction.commit();
                    }
                });
            }
            else
            {
                // The listener is cleared because a recycled holder would otherwise keep a
                // listener from a row that could be clicked.
                int color = ActivityCompat.getColor(getActivity() , R.color.colorBlack);
                holder.tvInstituteName.setTextColor(color);
                holder.tvInstituteName.setOnClickListener(null);
            }




        }


        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            return orgnisationCollectionArrayList != null ? orgnisationCollectionArrayList.size() : 0;
        }

    }

    /**
     * This undoes the advance made in onClick, so the fragment underneath finds its own level
     * again. ORG has no level above it and is left unchanged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Step back one report level
        if(Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.STUDENT)
        {
            // Only one step is taken per destroyed instance, which matches the single advance made
            // by the click that opened it.
            Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.DIV;
        }
        else if(Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.DIV)
        {
            Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.STD;
        }
        else if(Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.STD)
        {
            Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.ORG;
        }
    }
}
