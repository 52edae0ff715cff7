/*
 * Shows per-subject marks in a RecyclerView, with one extra totals row at the end. The constructor
 * appends an empty AverageMarks to the caller's list as a placeholder, so the list both supplies
 * the subject rows and reserves the last position. onBindViewHolder fills subject rows from their
 * own entries and fills the last row with sums over all earlier entries. The total fields are
 * shared adapter state that is overwritten each time the totals row is bound.
 */
package com.drasarel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drasarel.R;
import com.drasarel.model.AverageMarks;

import java.util.ArrayList;

public class AvgClassMarksRecyclerAdapter extends RecyclerView.Adapter<AvgClassMarksRecyclerAdapter.AvgClassMarksViewHolder> {
    /**
     * Sums of marks obtained, out-of marks and class averages across the subject rows; they hold
     * meaningful values only after the totals row has been bound.
     */
    int totStudMarks = 0, totOutOfMarks = 0;
    double totAvgMarks = 0.0;
    private Context context;
    private ArrayList<AverageMarks> marksList;

    public AvgClassMarksRecyclerAdapter(Context context, ArrayList<AverageMarks> marksList) {
        this.context = context;
        this.marksList = marksList;
        // This appends to the list passed in, so the caller's list grows by one and its last
        // element is never a real subject.
        marksList.add(new AverageMarks());  //to display total row
    }

    @Override
    public AvgClassMarksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_average_marks_report, parent, false);

        return new AvgClassMarksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AvgClassMarksViewHolder holder, int position) {
        AverageMarks averageMarks = marksList.get(position);

        // The last position is the totals placeholder and gets the header styling; other rows
        // alternate, with odd positions shaded and even ones white.
        if (position == marksList.size() - 1) {
            holder.tvSubjectName.setGravity(Gravity.RIGHT);
            holder.tvSubjectName.setTextColor(ActivityCompat.getColor(context, R.color.colorBlack));
            holder.view.setBackgroundColor(ActivityCompat.getColor(context, R.color.colorHeaderBackground));
        } else if (position % 2 != 0) {
            holder.view.setBackgroundColor(ActivityCompat.getColor(context, R.color.colorRowBackground));
        } else {
            holder.view.setBackgroundColor(ActivityCompat.getColor(context, R.color.colorWhite));
        }

        if (position < marksList.size() - 1) {
            // Serial numbers are one-based, so position 0 shows 1.
            holder.tvSrNo.setText(String.valueOf(position+1));
            holder.tvSubjectName.setText(averageMarks.getSubjectName());
            holder.tvMarksObtained.setText(String.valueOf(averageMarks.getStudMarks()));
            holder.tvMarksOutOF.setText(String.valueOf(averageMarks.getOutOfMarks()));
            holder.tvAverageMarks.setText(String.valueOf(averageMarks.getAvgClassMarks()));
        } else {
            // totals are recomputed on each bind so rebinding the row does not count rows twice
            totStudMarks = 0;
            totOutOfMarks = 0;
            totAvgMarks = 0.0;
            // The loop stops before the placeholder; for example, rows 40/50 with average 35 and
            // 30/50 with average 38 give totals of 70, 100 and 73.0.
            for (int i = 0; i < marksList.size() - 1; i++) {
                AverageMarks rowMarks = marksList.get(i);
                totStudMarks += rowMarks.getStudMarks();
                totOutOfMarks += rowMarks.getOutOfMarks();
                totAvgMarks += rowMarks.getAvgClassMarks();
            }
            holder.tvSrNo.setText("");
            holder.tvSubjectName.setText("Total");
            holder.tvMarksObtained.setText(String.valueOf(totStudMarks));
            holder.tvMarksOutOF.setText(String.valueOf(totOutOfMarks));
            holder.tvAverageMarks.setText(String.valueOf(totAvgMarks));
        }

    }

    @Override
    public int getItemCount() {
        // The count includes the totals row, so a list with two subjects reports three items.
        return marksList != null ? marksList.size() : 0;
    }

    public class AvgClassMarksViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvSrNo, tvSubjectName, tvMarksObtained, tvMarksOutOF, tvAverageMarks;

        public AvgClassMarksViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tvSrNo = (TextView) itemView.findViewById(R.id.tvSrNo);
            tvSubjectName = (TextView) itemView.findViewById(R.id.tvSubjectName);
            tvMarksOutOF = (TextView) itemView.findViewById(R.id.tvMarksOutOF);
            tvMarksObtained = (TextView) itemView.findViewById(R.id.tvMarksObtained);
            tvAverageMarks = (TextView) itemView.findViewById(R.id.tvAverageMarks);
        }
    }
}
