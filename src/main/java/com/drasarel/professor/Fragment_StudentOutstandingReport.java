/*
 * Shows a fee outstanding table: a header row and one RecyclerView row per StudentOutstanding.
 * Each row has a serial number, name, roll number and five amount columns for each of three fee
 * groups: regular, bus and their sum. Fragment arguments pick which groups appear and whether the
 * discount and fine columns show. setColumns applies that choice in the same way to the header and
 * to every row view, so the columns stay aligned. The row list comes in through the setter and the
 * adapter reads it at bind time; the summed group is computed per row from the regular and bus
 * strings.
 */
package com.drasarel.professor;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasarel.R;
import com.drasarel.model.StudentOutstanding;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * One row per student with fee, discount, fine, paid and balance for each fee type ticked in the
 * filter (regular, bus, regular + bus). The rows come from the filter through the setter.
 */
public class Fragment_StudentOutstandingReport extends Fragment {

    View rootview;
    RecyclerView recyclerView;
    ArrayList<StudentOutstanding> studentOutstandingArrayList = new ArrayList<>();
    /**
     * These defaults apply when no arguments arrive. With arguments, each flag whose key is absent
     * reads as false, so a bundle lacking isRegularFee hides the regular columns.
     */
    boolean isRegularFee = true, isBusFee = false, isRegBusFee = false, showFine = true, showDiscount = false;

    // Columns of each fee type in the order fee, discount, fine, paid, balance.
    int[] regularIds = {R.id.tvRegFee, R.id.tvRegDiscount, R.id.tvRegFine, R.id.tvRegPaid, R.id.tvRegBalance};
    int[] busIds = {R.id.tvBusFee, R.id.tvBusDiscount, R.id.tvBusFine, R.id.tvBusPaid, R.id.tvBusBalance};
    int[] regBusIds = {R.id.tvRegBusFee, R.id.tvRegBusDiscount, R.id.tvRegBusFine, R.id.tvRegBusPaid, R.id.tvRegBusBalance};

    /**
     * Keeps the given list itself, not a copy; the adapter reads this field on every count and
     * bind.
     */
    public void setStudentOutstandingArrayList(ArrayList<StudentOutstanding> studentOutstandingArrayList) {
        this.studentOutstandingArrayList = studentOutstandingArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_student_outstanding_report, container, false);
        getActivity().setTitle("OUTSTANDING REPORT");
        Bundle bundle = getArguments();
        if (bundle != null) {
            isRegularFee = bundle.getBoolean("isRegularFee");
            isBusFee = bundle.getBoolean("isBusFee");
            isRegBusFee = bundle.getBoolean("isRegBusFee");
            showFine = bundle.getBoolean("showFine");
            showDiscount = bundle.getBoolean("showDiscount");
        }

        View header = rootview.findViewById(R.id.headerRow);
        header.setBackgroundColor(getResources().getColor(R.color.colorHeaderBackground));
        setText(header, new int[]{R.id.tvSrNo, R.id.tvStudentName, R.id.tvRollNo}, "Sr.No", "Student Name", "Roll No");
        setText(header, regularIds, "Fee", "Discount", "Fine", "Paid", "Balance");
        setText(header, busIds, "Bus Fee", "Bus Discount", "Bus Fine", "Bus Paid", "Bus Balance");
        setText(header, regBusIds, "Reg+Bus Fee", "Reg+Bus Discount", "Reg+Bus Fine", "Reg+Bus Paid", "Reg+Bus Balance");
        setColumns(header);

        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new StudentOutstandingRecyclerAdapter());
        return rootview;
    }

    /**
     * Sets texts[i] on the view with ids[i] inside row; texts must have at least ids.length
     * entries.
     */
    private void setText(View row, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            ((TextView) row.findViewById(ids[i])).setText(texts[i]);
        }
    }

    // Shows the columns of the ticked fee types; discount and fine only when asked for.
    private void setColumns(View row) {
        int[][] groups = {regularIds, busIds, regBusIds};
        boolean[] shown = {isRegularFee, isBusFee, isRegBusFee};
        for (int g = 0; g < groups.length; g++) {
            for (int i = 0; i < groups[g].length; i++) {
                // Index 1 is discount and index 2 is fine in each group. Example: with only
                // isBusFee set, showFine true and showDiscount false, Bus Fee, Bus Fine, Bus Paid
                // and Bus Balance show, while Bus Discount and all regular and Reg+Bus columns are
                // GONE.
                boolean visible = shown[g] && (i != 1 || showDiscount) && (i != 2 || showFine);
                row.findViewById(groups[g][i]).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    // Amounts come as text; regular + bus is their sum, a missing amount counting as 0.
    private String add(String a, String b) {
        try {
            // Example: "1200" and "300.5" give "1500.5", and "1200" and null give "1200". If
            // either side is not a number, such as "abc", the whole sum is blank.
            return amount(a).add(amount(b)).toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private BigDecimal amount(String s) {
        return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }

    public class StudentOutstandingRecyclerAdapter extends RecyclerView.Adapter<StudentOutstandingViewHolder> {

        @Override
        public StudentOutstandingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_student_outstanding_report, parent, false);
            // Column visibility is fixed once per created view; binding only changes text, so
            // recycled rows keep it.
            setColumns(view);
            return new StudentOutstandingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StudentOutstandingViewHolder holder, int position) {
            StudentOutstanding s = studentOutstandingArrayList.get(position);
            // Odd positions, shown as Sr.No 2, 4 and so on, get the row background; even ones get
            // white.
            holder.itemView.setBackgroundColor(getResources().getColor(position % 2 != 0 ? R.color.colorRowBackground : R.color.colorWhite));
            setText(holder.itemView, new int[]{R.id.tvSrNo, R.id.tvStudentName, R.id.tvRollNo},
                    String.valueOf(position + 1), s.getFld_Name(), s.getFld_Roll_No());
            setText(holder.itemView, regularIds, s.getTotalFee(), s.getDiscount(), s.getFeePayFine(), s.getPaidFee(), s.getBalanceFee());
            setText(holder.itemView, busIds, s.getBusFeeToPay(), s.getBusDiscount(), s.getBusfine(), s.getFeePaidBus(), s.getBalanceBus());
            setText(holder.itemView, regBusIds, add(s.getTotalFee(), s.getBusFeeToPay()), add(s.getDiscount(), s.getBusDiscount()),
                    add(s.getFeePayFine(), s.getBusfine()), add(s.getPaidFee(), s.getFeePaidBus()), add(s.getBalanceFee(), s.getBalanceBus()));
        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows, so binding is never reached.
            return studentOutstandingArrayList != null ? studentOutstandingArrayList.size() : 0;
        }
    }

    public class StudentOutstandingViewHolder extends RecyclerView.ViewHolder {
        public StudentOutstandingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
