/*
 * Shows a per-division attendance summary as a vertical list with section headers. A caller hands
 * in the rows through setAttendanceSummaryArrayList. Then onCreateView inflates the layout, and
 * init attaches a section-header decoration, a LinearLayoutManager and the inner adapter to the
 * RecyclerView. The adapter and the section callback both read the fragment's list, so the list
 * must be set before the view is created. The inner view holder keeps the three TextViews that
 * each row fills.
 */
package com.drasarel.management;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasarel.R;
import com.drasarel.model.AttendanceSummary;
import com.drasarel.utils.Class_ConnectionDetector;
import com.drasarel.utils.RecyclerSectionItemDecoration;
import com.drasarel.utils.SectionCallback;

import java.util.ArrayList;

public class Fragment_StudentAttendanceSummaryReport extends Fragment {

    View rootview;
    RecyclerView recyclerView;
    /**
     * Starts as an empty list, so counting and binding still work when no data is supplied;
     * setAttendanceSummaryArrayList swaps the reference instead of copying into this list.
     */
    ArrayList<AttendanceSummary> attendanceSummaryArrayList = new ArrayList<>();
    /**
     * Created together with the fragment, and it reads attendanceSummaryArrayList when it binds a
     * row, not when it is created.
     */
    StudentAttendanceSummaryRecyclerAdapter recyclerAdapter = new StudentAttendanceSummaryRecyclerAdapter();
    Class_ConnectionDetector cd;
    RecyclerSectionItemDecoration sectionItemDecoration;


    /**
     * Call this before the view exists: init passes the current list reference to the section
     * callback, so a list set afterwards reaches the adapter but not the headers.
     */
    public void setAttendanceSummaryArrayList(ArrayList<AttendanceSummary> attendanceSummaryArrayList) {
        this.attendanceSummaryArrayList = attendanceSummaryArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.xml_student_attendance_summary_report, container, false);
        init();
        return rootview;
    }

    /**
     * Runs from onCreateView after rootview is inflated and while the fragment is attached, since
     * it uses rootview.findViewById and getActivity.
     */
    public void init(){
        getActivity().setTitle("ATTENDANCE SUMMARY");
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);
        // The header height comes from a dimension resource already converted to pixels, and the
        // callback receives the list as it is at this moment.
        sectionItemDecoration = new RecyclerSectionItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.recycler_section_header_height),
                true,
                SectionCallback.getSectionCallbackStudentAttendanceSummaryReport(attendanceSummaryArrayList), 0);
        recyclerView.addItemDecoration(sectionItemDecoration);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();

    }



    /**
     * Reads the outer fragment's list field on every call, so replacing the list and then calling
     * notifyDataSetChanged refreshes the rows.
     */
    public class StudentAttendanceSummaryRecyclerAdapter extends RecyclerView.Adapter<StudentAttendanceSummaryRecyclerViewHolder> {

        @Override
        public StudentAttendanceSummaryRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_attendance_summary_report, parent, false);
            return new StudentAttendanceSummaryRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StudentAttendanceSummaryRecyclerViewHolder holder, int position) {

            // position stays below getItemCount, so get is in bounds as long as the list does not
            // change between counting and binding.
            AttendanceSummary attendanceSummary = attendanceSummaryArrayList.get(position);
            holder.tvDivision.setText(attendanceSummary.getFld_division());
            holder.tvTotalStudents.setText(attendanceSummary.getTotalStudents());
            holder.tvTotalPresent.setText(attendanceSummary .getTotalPresentStudents());
        }

        @Override
        public int getItemCount() {
            // A null list, which the setter accepts, yields zero rows instead of a crash.
            return (attendanceSummaryArrayList != null) ? attendanceSummaryArrayList.size() : 0;
        }
    }

    public class StudentAttendanceSummaryRecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tvTotalPresent, tvTotalStudents, tvDivision;
        View view;
        public StudentAttendanceSummaryRecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvTotalPresent = (TextView)itemView.findViewById(R.id.tvTotalPresent);
            tvTotalStudents = (TextView)itemView.findViewById(R.id.tvTotalStudents);
            tvDivision = (TextView)itemView.findViewById(R.id.tvDivision);

        }
    }

}
