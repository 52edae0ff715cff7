/*
 * Fetches and lays out the chosen student's marks report as one block per test: a bold test name,
 * a header row, then a list of subject marks beside the class average. onCreateView takes the
 * "paramsAvgMarksReport" map from the arguments, shows its studentName and calls
 * getAvgClassMarksReport. That method posts the same map unchanged and hands a non-empty list to
 * showTests, which rebuilds llTests from nothing.
 */
package com.drasarel.management;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasarel.R;
import com.drasarel.adapters.AvgClassMarksRecyclerAdapter;
import com.drasarel.model.AverageClassMarks;
import com.drasarel.model.AverageMarks;
import com.drasarel.utils.RetrofitAPI;
import com.drasarel.utils.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Marks of the chosen student in each test of the exam group, beside the class average. The
 * filter passes its choices as the "paramsAvgMarksReport" map, sent as they are.
 */
public class Fragment_AvgClassMarksReport extends Fragment {

    View rootView;
    TextView tvStudentName;
    LinearLayout llTests;
    /**
     * Empty until onCreateView replaces it with the map from the arguments; that one map supplies
     * the shown name and is also the full set of request parameters.
     */
    HashMap<String, String> paramsAvgMarksReport = new HashMap<>();
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_average_class_marks_report, container, false);
        getActivity().setTitle("Average Class Marks Report");
        tvStudentName = (TextView) rootView.findViewById(R.id.tvStudentName);
        llTests = (LinearLayout) rootView.findViewById(R.id.llTests);
        if (getArguments() != null) {
            // The bundle entry must be a HashMap; its entries are taken as strings without any
            // check.
            paramsAvgMarksReport = (HashMap<String, String>) getArguments().getSerializable("paramsAvgMarksReport");
        }
        // The studentName entry is only shown here, but because the whole map is sent, it also
        // goes to the server with the other choices.
        tvStudentName.setText(paramsAvgMarksReport.get("studentName"));
        getAvgClassMarksReport();
        return rootView;
    }

    /**
     * A non-cancelable dialog blocks the screen until one of the two callbacks dismisses it, so
     * every outcome must reach a dismiss call.
     */
    public void getAvgClassMarksReport() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        apiService.getAvgClassMarksReport(paramsAvgMarksReport).enqueue(new Callback<ArrayList<AverageClassMarks>>() {
            @Override
            public void onResponse(Call<ArrayList<AverageClassMarks>> call, Response<ArrayList<AverageClassMarks>> response) {
                dialog.dismiss();
                // Retrofit gives a null body for an HTTP error status as well, so that case and an
                // empty list both end in the "No Records Found" toast, not the server-error one.
                if (response.body() != null && response.body().size() > 0) {
                    showTests(response.body());
                } else {
                    Toast.makeText(getActivity(), "No Records Found..!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AverageClassMarks>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Per test: its name, a column header (the row layout itself) and its marks with the Total row.
    private void showTests(ArrayList<AverageClassMarks> tests) {
        // Clearing first leaves llTests holding only the blocks of the latest response, not of a
        // previous one.
        llTests.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (AverageClassMarks test : tests) {
            TextView tvTestName = new TextView(getActivity());
            tvTestName.setText(test.getTestName());
            tvTestName.setTypeface(null, Typeface.BOLD);
            tvTestName.setPadding(10, 20, 10, 10);
            llTests.addView(tvTestName);

            // The row layout doubles as the column header; inflating with llTests as parent but
            // not attached gives it LinearLayout params from its XML, and addView below attaches
            // it.
            View header = inflater.inflate(R.layout.list_item_average_marks_report, llTests, false);
            ((TextView) header.findViewById(R.id.tvSrNo)).setText("Sr.No");
            ((TextView) header.findViewById(R.id.tvSubjectName)).setText("Subject");
            ((TextView) header.findViewById(R.id.tvMarksObtained)).setText("Marks Obtained");
            ((TextView) header.findViewById(R.id.tvMarksOutOF)).setText("Out Of");
            ((TextView) header.findViewById(R.id.tvAverageMarks)).setText("Class Average");
            header.setBackgroundColor(getResources().getColor(R.color.colorHeaderBackground));
            llTests.addView(header);

            // Each test gets its own RecyclerView; with nested scrolling off it does not claim
            // scroll gestures for itself, and its WRAP_CONTENT height sizes it to its rows.
            RecyclerView recyclerView = new RecyclerView(getActivity());
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // A null marks list becomes an empty one, so the adapter always gets a list, and such
            // a test shows only its name and header.
            recyclerView.setAdapter(new AvgClassMarksRecyclerAdapter(getActivity(),
                    test.getListMarks() != null ? test.getListMarks() : new ArrayList<AverageMarks>()));
            llTests.addView(recyclerView);
        }
    }
}
