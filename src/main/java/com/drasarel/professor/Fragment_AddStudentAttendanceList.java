/*
 * Shows a list of attendance rows, lets the user mark each one present or absent, and posts the
 * whole list to the server. The caller passes the list through the setter and puts ids and the
 * date in the fragment arguments before the view is created. The adapter reads the shared
 * attendanceDetailsArrayList field directly, and radio changes write "P" or "A" back into those
 * same row objects. Submitting serializes that list to a JSON string and sends it with the
 * arguments as form parameters. A reply of exactly "success" pops the back stack; any other reply
 * shows a toast.
 */
package com.drasarel.professor;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.drasarel.BuildConfig;
import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.model.AttendanceDetails;
import com.drasarel.model.Student;
import com.drasarel.utils.RecyclerSectionItemDecoration;
import com.drasarel.utils.RetrofitAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_AddStudentAttendanceList extends Fragment {

    View rootview;
    RecyclerView recyclerView;
    RecyclerSectionItemDecoration sectionItemDecoration;
    ArrayList<AttendanceDetails> attendanceDetailsArrayList = new ArrayList<>();
    ArrayList<Student> studentsArrayList = new ArrayList<>();
    Button btn_submit;

    /**
     * Lenient parsing lets the converter read a reply that is not strict JSON, such as the bare
     * word checked in parseResponse.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Debug builds write the full request and response, attendance list included, to the log under
     * the tag "Retro"; release builds log nothing.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.w("Retro", message);
                }
            }).setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    /**
     * Both the connect and read timeouts are five minutes, so a slow submit keeps the blocking
     * dialog up for up to that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    /**
     * Stores the caller's list by reference rather than copying it, so the radio edits and the
     * submit both act on the caller's objects. Call this before the view is created so the adapter
     * has rows to show.
     */
    public void setAttendanceDetailsArrayList(ArrayList<AttendanceDetails> attendanceDetailsArrayList) {
        this.attendanceDetailsArrayList = attendanceDetailsArrayList;
    }

    public void setStudentsArrayList(ArrayList<Student> studentsArrayList) {
        this.studentsArrayList = studentsArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_add_attandance, container, false);
        init();

        return rootview;
    }

    public void init() {
        // Runs from onCreateView after rootview is inflated, because every findViewById here
        // depends on it.
        getActivity().setTitle("ADD STUDENT ATTENDANCE");

        recyclerView = rootview.findViewById(R.id.recycler_view);
        recyclerView.removeItemDecoration(sectionItemDecoration);
        StudentRecyclerAdapter adapter = new StudentRecyclerAdapter(getActivity());
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        btn_submit = rootview.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button stops a second submit while a request is in flight. Only
                // the two network callbacks enable it again.
                btn_submit.setEnabled(false);
                btn_submit.setFocusable(false);
                Gson gson = new Gson();
                // The TypeToken gives Gson the list's element type so each AttendanceDetails
                // becomes one JSON object. For example, two rows become a two-element array, which
                // is sent as a single string.
                JsonArray jsonArray = gson.toJsonTree(attendanceDetailsArrayList, new TypeToken<List<AttendanceDetails>>() {
                }.getType()).getAsJsonArray();
                Log.e("Alex", "jason array:::" + jsonArray.toString());

                submitAttendance(jsonArray.toString());
            }
        });
    }

    /**
     * Every argument except subjectId is read without a null check, so the fragment must be given
     * an arguments Bundle.
     */
    public void submitAttendance(String jsonArray) {

        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // subjectId starts empty and is added only when an argument supplies a non-empty value, so
        // requests without a subject omit the key entirely.
        String subjectId = "";
        if (getArguments() != null && getArguments().getString("subjectId") != null) {
            subjectId = getArguments().getString("subjectId");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", getArguments().getString("userId"));
        params.put("branchId", getArguments().getString("branchId"));
        params.put("medium", getArguments().getString("medium"));
        params.put("standardId", getArguments().getString("standardId"));
        params.put("organisationId", getArguments().getString("organisationId"));
        params.put("divisionId", getArguments().getString("divisionId"));
        params.put("attendanceDate", getArguments().getString("attendanceDate"));
        params.put("jsonArray", jsonArray);
        if (!subjectId.isEmpty()) {
            params.put("subjectId", subjectId);
        }

        // The call runs asynchronously, and both callbacks run later on the main thread, by which
        // point the fragment may have been detached.
        apiService.addAttendance(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // With no activity attached, the callback returns before touching the dialog, the
                // button or any toast.
                if (getActivity() == null) return;
                dialog.dismiss();
                btn_submit.setEnabled(true);
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                btn_submit.setEnabled(true);
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For a non-2xx reply Retrofit's body() is null, so str.equals throws. The catch then shows
     * the server-error toast, the same message onFailure shows.
     */
    public void parseResponse(String str) {
        try {
            // Only an exact "success" counts; any other text, including "Success" or a padded
            // reply, falls to the generic error toast.
            if (str.equals("success")) {
                Toast.makeText(getActivity(), "Attendance Added Successfully.!", Toast.LENGTH_SHORT).show();
                getFragmentManager().popBackStack();
            } else {
                Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }


    public class StudentRecyclerAdapter extends RecyclerView.Adapter<StudentRecyclerViewHolder> {

        private Context context;

        public StudentRecyclerAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getItemCount() {
            // A null list is treated as zero rows rather than throwing.
            return attendanceDetailsArrayList != null ? attendanceDetailsArrayList.size() : 0;
        }

        @Override
        public StudentRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xml_add_attandance_row, parent, false);
            return new StudentRecyclerViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final StudentRecyclerViewHolder holder, final int position) {
            // The holder binds the same object that sits in the list, so the listener below
            // changes the data that submit serializes.
            final AttendanceDetails attendanceDetails = attendanceDetailsArrayList.get(position);
            holder.tv_student_name.setText(attendanceDetails.getFld_Name());
            holder.tv_student_roll_no.setText(attendanceDetails.getFld_Roll_No());
            // A null status leaves both buttons as the layout defines them, and nothing is written
            // to the row until the user picks one.
            if (attendanceDetails.getFld_PresentStatus() != null) {
                if (attendanceDetails.getFld_PresentStatus().equals("P")) {
                    holder.radioButton_present.setChecked(true);
                } else {
                    holder.radioButton_absent.setChecked(true);
                }
            }
            // The saved state is applied above before this listener is attached. That way,
            // restoring the checked button never runs this row's new listener.
            holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    switch (checkedId) {

                        case R.id.radioButton_present:
                            attendanceDetails.setFld_PresentStatus("P");
                            break;

                        case R.id.radioButton_absent:
                            attendanceDetails.setFld_PresentStatus("A");
                            break;

                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes each row its own view type. A holder can then be reused
            // only at the position it was created for, so radio state from one student never shows
            // on another row.
            return position;
        }
    }


    public class StudentRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_student_name;
        TextView tv_student_roll_no;
        RadioGroup radioGroup;
        RadioButton radioButton_present;
        RadioButton radioButton_absent;

        /**
         * Looks up every child view once when the holder is built, so binding only sets values and
         * listeners.
         */
        public StudentRecyclerViewHolder(View rootview) {
            super(rootview);
            this.view = rootview;

            tv_student_name = rootview.findViewById(R.id.tv_student_name);
            tv_student_roll_no = rootview.findViewById(R.id.tv_student_roll_no);
            radioGroup = rootview.findViewById(R.id.radioGroup);
            radioButton_present = rootview.findViewById(R.id.radioButton_present);
            radioButton_absent = rootview.findViewById(R.id.radioButton_absent);
        }
    }
}
