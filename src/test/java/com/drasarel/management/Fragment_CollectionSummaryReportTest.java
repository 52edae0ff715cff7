/*
 * Walks the collection summary report from its filter through the drill-down levels: standards,
 * then the divisions of a standard, then the students of a division. Each level opens when a row's
 * name is tapped, and each is a new report fragment on the back stack. report waits for a new
 * report to be on top with its adapter set, rows reads each row as five pipe-joined cells, and
 * back pops one level. Tests also cover rotation, single-branch organisations, and a filter naming
 * a standard and division, which opens the student level directly.
 */
package com.drasarel.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drasarel.AppTestBase;
import com.drasarel.R;
import com.drasarel.professor.Act_Home;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fragment_CollectionSummaryReportTest extends AppTestBase {

    /** Waits for a report other than the one on top before and for its rows. */
    private static Fragment_CollectionSummaryReport report(Act_Home home, Fragment before) {
        // Comparing with before stops the wait from ending on the report already shown, and the
        // adapter check waits for the reply. Passing null accepts any report on top.
        waitFor(() -> topFragment(home) != before && topFragment(home) instanceof Fragment_CollectionSummaryReport
                && ((Fragment_CollectionSummaryReport) topFragment(home)).recyclerView.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment_CollectionSummaryReport) topFragment(home);
    }

    private static TextView name(Fragment_CollectionSummaryReport report, int row) {
        // Tapping this cell is what opens the next level.
        return report.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvInstituteName);
    }

    /** Each row as "name|total fee|received|received before|due". */
    private static List<String> rows(Fragment_CollectionSummaryReport report) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < report.recyclerView.getAdapter().getItemCount(); i++) {
            View v = report.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            StringBuilder row = new StringBuilder();
            for (int id : new int[]{R.id.tvInstituteName, R.id.tvTotalFee, R.id.tvTotalReceived, R.id.tvTotalReceivedBefore, R.id.tvDue}) {
                // The first cell gets no separator, so a row reads like "5th
                // A|55500|21000|0|34500".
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

    /** Opens the filter, asks for June 2024 with no standard and returns the standards report it opens. */
    private static Fragment_CollectionSummaryReport juneStandards(Act_Home home) {
        Fragment_CollectionSummaryReportFilter filter = (Fragment_CollectionSummaryReportFilter) openTile(home, "COLLECTION SUMMARY");
        waitFor(() -> filter.spAcademicyear.getCount() == 2 && filter.spBranch.getCount() == 2);
        // Months are zero-based, as in the date picker, so 5 is June; the range runs from 1 to 30
        // June 2024.
        pickDate(filter.etFromDate, 2024, 5, 1);
        pickDate(filter.etToDate, 2024, 5, 30);
        filter.btnSubmit.performClick();
        return report(home, filter);
    }

    @Test
    public void drillsDownFromStandardsToStudentsAndBack() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        Fragment_CollectionSummaryReport standards = juneStandards(home);
        assertEquals("Standard Name", standards.tvInstituteNameLabel.getText().toString());
        // Due is total fee minus received (91500 − 47000 = 44500), and the Total row sums each
        // column: 91500 + 15000 + 15000 = 121500 and 44500 + 15000 + 15000 = 74500.
        assertEquals(Arrays.asList("5th (English)|91500|47000|0|44500", "6th (English)|15000|0|0|15000",
                "5th (Marathi)|15000|0|0|15000", "Total|121500|47000|0|74500"), rows(standards));

        name(standards, 0).performClick();
        Fragment_CollectionSummaryReport divisions = report(home, standards);
        assertEquals("Division Name", divisions.tvInstituteNameLabel.getText().toString());
        // The divisions of 5th (English) add up to that standard's row: 55500 + 36000 = 91500 and
        // 21000 + 26000 = 47000.
        assertEquals(Arrays.asList("5th A|55500|21000|0|34500", "5th B|36000|26000|0|10000", "Total|91500|47000|0|44500"), rows(divisions));

        name(divisions, 0).performClick();
        Fragment_CollectionSummaryReport students = report(home, divisions);
        assertEquals("Student Name", students.tvInstituteNameLabel.getText().toString());
        assertEquals(Arrays.asList("Aarav Patil|21000|15000|0|6000", "Diya Sharma|15000|6000|0|9000",
                "Kabir Jadhav|19500|0|0|19500", "Isha Pawar|0|0|0|0", "Total|55500|21000|0|34500"), rows(students));
        // Students are the last level, so tapping a name opens nothing and the same report stays
        // on top.
        name(students, 0).performClick();
        assertSame(students, topFragment(home));

        back(home);
        assertSame(divisions, topFragment(home));
        back(home);
        assertSame(standards, topFragment(home));
        name(standards, 1).performClick();
        Fragment_CollectionSummaryReport sixth = report(home, standards);
        // 6th has one division, so the list is that row plus a Total equal to it.
        assertEquals(Arrays.asList("6th A|15000|0|0|15000", "Total|15000|0|0|15000"), rows(sixth));
        // the division opened before Back is not carried into the new request
        assertEquals("", sixth.paramsSummaryReport.get("divisionId"));
    }

    /** Turns the device: the activity is built again from its saved state; returns the new one. */
    private static Act_Home rotate(Act_Home home) {
        // Robolectric keeps the activity's controller in its shadow. Reading it by reflection lets
        // the test recreate the activity as a configuration change does.
        ActivityController<Act_Home> controller = ReflectionHelpers.getField(shadowOf(home), "controller");
        controller.recreate();
        return controller.get();
    }

    @Test
    public void rotationKeepsEachOpenLevel() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        Fragment_CollectionSummaryReport standards = juneStandards(home);
        name(standards, 0).performClick();
        name(report(home, standards), 0).performClick();
        // The student report has no earlier report to compare with here, so null only waits for it
        // to load.
        report(home, null);

        Act_Home rotated = rotate(home);
        // After recreation the top report must again be the student level, with its rows loaded.
        Fragment_CollectionSummaryReport students = report(rotated, null);
        assertEquals("Student Name", students.tvInstituteNameLabel.getText().toString());
        assertEquals("Aarav Patil|21000|15000|0|6000", rows(students).get(0));
        back(rotated);
        Fragment_CollectionSummaryReport divisions = (Fragment_CollectionSummaryReport) topFragment(rotated);
        assertEquals("Division Name", divisions.tvInstituteNameLabel.getText().toString());
        assertEquals(Arrays.asList("5th A|55500|21000|0|34500", "5th B|36000|26000|0|10000", "Total|91500|47000|0|44500"), rows(divisions));
        name(divisions, 1).performClick();
        // The second division of 5th opens its students, which shows that the rebuilt division
        // report can still drill down.
        assertEquals("Arjun More|15000|12000|0|3000", rows(report(rotated, divisions)).get(0));
    }

    @Test
    public void singleBranchOrganisationsLoadAndFollowThePick() throws Exception {
        // the login reaches both organisations but only the second one's branch
        JsonObject admin = ReflectionHelpers.<JsonObject>getField(server, "seed").getAsJsonArray("logins").get(1).getAsJsonObject();
        JsonElement branchIds = admin.get("branchIds");
        // Only branch "3" is allowed; the seed's original list is restored in finally.
        JsonArray onlyThird = new JsonArray();
        onlyThird.add("3");
        admin.add("branchIds", onlyThird);
        try {
            Act_Home home = homeAs("admin", "admin@123", "management");
            // branchStatus "No" puts the filter on the path where the organisation pick drives the
            // branch.
            prefs().edit().putString("branchStatus", "No").commit();
            Fragment_CollectionSummaryReportFilter filter = (Fragment_CollectionSummaryReportFilter) openTile(home, "COLLECTION SUMMARY");
            waitFor(() -> filter.spAcademicyear.getCount() == 2 && filter.spOrgnization.getCount() == 2);
            filter.spMedium.setSelection(3);
            shadowOf(Looper.getMainLooper()).idle();
            // picking the organisation after the medium brings its branch and standards
            filter.spOrgnization.setSelection(1);
            waitFor(() -> filter.spStandard.getCount() == 1 && filter.standardId.equals("5"));
            pickDate(filter.etFromDate, 2024, 5, 1);
            pickDate(filter.etToDate, 2024, 5, 30);
            filter.btnSubmit.performClick();
            // Totals: 22000 + 13000 = 35000 fee, 18500 received, and 35000 − 18500 = 16500 due.
            assertEquals(Arrays.asList("Neha Verma|22000|18500|0|3500", "Aditya Singh|13000|0|0|13000", "Total|35000|18500|0|16500"),
                    rows(report(home, filter)));
        } finally {
            admin.add("branchIds", branchIds);
        }
    }

    @Test
    public void filterWithStandardAndDivisionOpensStudentLevel() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        Fragment_CollectionSummaryReportFilter filter = (Fragment_CollectionSummaryReportFilter) openTile(home, "COLLECTION SUMMARY");
        waitFor(() -> filter.spAcademicyear.getCount() == 2 && filter.spBranch.getCount() == 2);
        filter.spMedium.setSelection(3);
        waitFor(() -> filter.spStandard.getCount() == 2 && filter.spDivision.getCount() == 2);
        // Choosing a division as well makes the first report open at the student level.
        filter.spDivision.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        pickDate(filter.etFromDate, 2024, 5, 1);
        pickDate(filter.etToDate, 2024, 5, 30);
        filter.btnSubmit.performClick();

        Fragment_CollectionSummaryReport students = report(home, filter);
        assertEquals("Student Name", students.tvInstituteNameLabel.getText().toString());
        // These match the second 5th division's row from the drill-down: 15000 + 21000 = 36000
        // fee, 12000 + 14000 = 26000 received, 10000 due.
        assertEquals(Arrays.asList("Arjun More|15000|12000|0|3000", "Sneha Gupta|21000|14000|0|7000", "Total|36000|26000|0|10000"),
                rows(students));
    }
}
