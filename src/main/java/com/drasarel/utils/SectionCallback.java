package com.drasarel.utils;

import android.text.TextUtils;

import com.drasarel.model.AttendanceSummary;

import java.util.ArrayList;

public interface SectionCallback {

    boolean isSection(int position);

    CharSequence getSectionHeader(int position);

    /**
     * A section starts at each row whose standard differs from the previous row's; its header is
     * the standard name.
     */
    static SectionCallback getSectionCallbackStudentAttendanceSummaryReport(final ArrayList<AttendanceSummary> list) {
        return new SectionCallback() {
            @Override
            public boolean isSection(int position) {
                return position == 0 || !TextUtils.equals(list.get(position).getFld_std_name(),
                        list.get(position - 1).getFld_std_name());
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                return list.get(position).getFld_std_name();
            }
        };
    }
}
