package com.drasarel.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drasarel.AppTestBase;
import com.drasarel.R;
import com.drasarel.professor.Act_Home;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fragment_CollectionSummaryReportTest extends AppTestBase {

    /** Waits for a report other than the one on top before and for its rows. */
    private static Fragment_CollectionSummaryReport report(Act_Home home, Fragment before) {
        waitFor(() -> topFragment(home) != before && topFragment(home) instanceof Fragment_CollectionSummaryReport
                && ((Fragment_CollectionSummaryReport) topFragment(home)).recyclerView.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment_CollectionSummaryReport) topFragment(home);
    }

    private static TextView name(Fragment_CollectionSummaryReport report, int row) {
        return report.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvInstituteName);
    }

    /** Each row as "name|total fee|received|received before|due". */
    private static List<String> rows(Fragment_CollectionSummaryReport report) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < report.recyclerView.getAdapter().getItemCount(); i++) {
            View v = report.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            StringBuilder row = new StringBuilder();
            for (int id : new int[]{R.id.tvInstituteName, R.id.tvTotalFee, R.id.tvTotalReceived, R.id.tvTotalReceivedBefore, R.id.tvDue}) {
                row.append(row.length() == 0 ? "" : "|").append(((TextView) v.findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** Back as Activity.onBackPressed does it (Robolectric's shadow only finishes the activity), then the close animation runs out. */
    private static void back(Act_Home home) {
        home.getFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void drillsDownFromStandardsToStudentsAndBack() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        Fragment_CollectionSummaryReportFilter filter = (Fragment_CollectionSummaryReportFilter) openTile(home, "COLLECTION SUMMARY");
        waitFor(() -> filter.spAcademicyear.getCount() == 2 && filter.spBranch.getCount() == 2);
        pickDate(filter.etFromDate, 2024, 5, 1);
        pickDate(filter.etToDate, 2024, 5, 30);
        filter.btnSubmit.performClick();

        Fragment_CollectionSummaryReport standards = report(home, filter);
        assertEquals("Standard Name", standards.tvInstituteNameLabel.getText().toString());
        assertEquals(Arrays.asList("5th (English)|91500|47000|0|44500", "6th (English)|15000|0|0|15000",
                "5th (Marathi)|15000|0|0|15000", "Total|121500|47000|0|74500"), rows(standards));

        name(standards, 0).performClick();
        Fragment_CollectionSummaryReport divisions = report(home, standards);
        assertEquals("Division Name", divisions.tvInstituteNameLabel.getText().toString());
        assertEquals(Arrays.asList("5th A|55500|21000|0|34500", "5th B|36000|26000|0|10000", "Total|91500|47000|0|44500"), rows(divisions));

        name(divisions, 0).performClick();
        Fragment_CollectionSummaryReport students = report(home, divisions);
        assertEquals("Student Name", students.tvInstituteNameLabel.getText().toString());
        assertEquals(Arrays.asList("Aarav Patil|21000|15000|0|6000", "Diya Sharma|15000|6000|0|9000",
                "Kabir Jadhav|19500|0|0|19500", "Isha Pawar|0|0|0|0", "Total|55500|21000|0|34500"), rows(students));
        name(students, 0).performClick();
        assertSame(students, topFragment(home));

        back(home);
        assertSame(divisions, topFragment(home));
        back(home);
        assertSame(standards, topFragment(home));
        name(standards, 1).performClick();
        assertEquals(Arrays.asList("6th A|15000|0|0|15000", "Total|15000|0|0|15000"), rows(report(home, standards)));
    }

    @Test
    public void filterWithStandardAndDivisionOpensStudentLevel() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        Fragment_CollectionSummaryReportFilter filter = (Fragment_CollectionSummaryReportFilter) openTile(home, "COLLECTION SUMMARY");
        waitFor(() -> filter.spAcademicyear.getCount() == 2 && filter.spBranch.getCount() == 2);
        filter.spMedium.setSelection(3);
        waitFor(() -> filter.spStandard.getCount() == 2 && filter.spDivision.getCount() == 2);
        filter.spDivision.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        pickDate(filter.etFromDate, 2024, 5, 1);
        pickDate(filter.etToDate, 2024, 5, 30);
        filter.btnSubmit.performClick();

        Fragment_CollectionSummaryReport students = report(home, filter);
        assertEquals("Student Name", students.tvInstituteNameLabel.getText().toString());
        assertEquals(Arrays.asList("Arjun More|15000|12000|0|3000", "Sneha Gupta|21000|14000|0|7000", "Total|36000|26000|0|10000"),
                rows(students));
    }
}
