/*
 * Checks the average-class-marks filter and the report it opens, reading the report back as plain
 * strings. row flattens a view tree into its visible texts, and shown walks the report's test
 * list, turning each test name and each results row into one string. That lets a whole report be
 * compared against one list such as AARAV_FIRST_TERM. Other tests cover single-branch
 * organisations, a failed organisation reply and a login whose first organisation has no branch,
 * with the server seed restored afterwards.
 */
package com.drasarel.management;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasarel.AppTestBase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drasarel.R;
import com.drasarel.professor.Act_Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fragment_AvgClassMarksFilterTest extends AppTestBase {

    /** Aarav Patil (5th English A, First Term): his marks, out of, and the average of division A only. */
    public static final List<String> AARAV_FIRST_TERM = Arrays.asList("Unit Test 1",
            "1 | English | 20 | 25 | 19.5", "2 | Maths | 18 | 25 | 18.25", "3 | Science | 22 | 25 | 19.0", " | Total | 60 | 75 | 56.75",
            "Term Exam 1",
            "1 | English | 78 | 100 | 73.75", "2 | Maths | 65 | 100 | 68.75", "3 | Science | 81 | 100 | 74.75", " | Total | 224 | 300 | 217.25");

    /** The visible texts of a row, joined. */
    public static String row(View view) {
        // A TextView ends the recursion; any other view is cast to ViewGroup, so a leaf view that
        // is not a TextView would fail the cast.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Only hidden children are skipped. An empty but visible cell still counts, so the
            // Total row's blank sr no gives the leading " | ".
            if (child.getVisibility() == View.VISIBLE) {
                texts.add(row(child));
            }
        }
        return String.join(" | ", texts);
    }

    /** What the report shows: each test's name, then its rows (the column header left out). */
    public static List<String> shown(Fragment report) {
        // Idling first lets the lists bind their rows; findViewHolderForAdapterPosition gives null
        // for a row that is not laid out, so every row must be on screen.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tests = report.getView().findViewById(R.id.llTests);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tests.getChildCount(); i++) {
            View child = tests.getChildAt(i);
            // Test names are TextViews placed straight in llTests; children that are neither a
            // TextView nor a RecyclerView are left out.
            if (child instanceof TextView) {
                out.add(row(child));
            } else if (child instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) child;
                for (int r = 0; r < rv.getAdapter().getItemCount(); r++) {
                    out.add(row(rv.findViewHolderForAdapterPosition(r).itemView));
                }
            }
        }
        return out;
    }

    @Test
    public void showsStudentMarksBesideDivisionAverage() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        Fragment_AvgClassMarksFilter filter = (Fragment_AvgClassMarksFilter) openTile(home, "AVERAGE CLASS MARKS");
        waitFor(() -> filter.spOrgnization.getAdapter().getCount() == 2 && filter.spBranch.getAdapter().getCount() == 2);
        assertEquals("Green Valley Education Society", filter.spOrgnization.getSelectedItem().toString());
        assertEquals("2024-2025", filter.spAcademicyear.getSelectedItem().toString());

        filter.spMedium.setSelection(3); // English: 5th (A, B), 6th
        waitFor(() -> filter.sp_student.getAdapter().getCount() == 5); // 5th A, First Term: placeholder and four students
        assertEquals("First Term", filter.spExamGroup.getSelectedItem().toString());
        filter.btnSubmit.performClick();
        // Submitting before a student is picked only warns and keeps the filter on top.
        assertEquals("Please Select Student.!", ShadowToast.getTextOfLatestToast());

        filter.sp_student.setSelection(1);
        // Idling lets the student spinner's listener record the pick before Submit reads it.
        shadowOf(Looper.getMainLooper()).idle();
        filter.btnSubmit.performClick();
        Fragment report = topFragment(home);
        assertEquals(Fragment_AvgClassMarksReport.class, report.getClass());
        assertEquals("Aarav Patil", ((TextView) report.getView().findViewById(R.id.tvStudentName)).getText().toString());
        waitFor(() -> ((ViewGroup) report.getView().findViewById(R.id.llTests)).getChildCount() > 0);
        assertEquals(AARAV_FIRST_TERM, shown(report));
        assertEquals("Average Class Marks Report", home.getTitle().toString());
    }

    @Test
    public void singleBranchOrganisationChoiceReloadsCourses() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        // With branchStatus "No" the filter follows the organisation pick, tracked by
        // organisationId, when loading courses for the chosen medium.
        prefs().edit().putString("branchStatus", "No").commit();
        Fragment_AvgClassMarksFilter filter = (Fragment_AvgClassMarksFilter) openTile(home, "AVERAGE CLASS MARKS");
        waitFor(() -> filter.spOrgnization.getAdapter().getCount() == 2);
        filter.spOrgnization.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        filter.spMedium.setSelection(3);
        waitFor(() -> filter.organisationId.equals("2"));
        filter.spOrgnization.setSelection(0); // back to Green Valley: its English courses load
        waitFor(() -> filter.spStandard.getCount() == 2);
        assertEquals("5th", filter.spStandard.getSelectedItem().toString());
        assertEquals("1", filter.organisationId);

        // A 200 reply carrying a failed status where organisations were expected must end in the
        // server-error toast.
        filter.apiService = Fragment_StudentAttendanceSummaryTest.replying(200, "{\"status\":\"failed\"}");
        filter.getOrganisationAndBranches();
        waitFor(() -> "Internal Server Error.!\nPlease Try Later.!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void firstOrganisationWithoutBranchesStillLoads() throws Exception {
        // the login reaches only the second organisation's branch, so the first comes with none
        JsonObject admin = ReflectionHelpers.<JsonObject>getField(server, "seed").getAsJsonArray("logins").get(1).getAsJsonObject();
        JsonElement branchIds = admin.get("branchIds");
        // The second login's branches are narrowed to "3". The original value is put back in
        // finally, so the seed is restored even if an assertion fails.
        admin.add("branchIds", new Gson().toJsonTree(new String[]{"3"}));
        try {
            Fragment_AvgClassMarksFilter filter = (Fragment_AvgClassMarksFilter) openTile(homeAs("admin", "admin@123", "management"), "AVERAGE CLASS MARKS");
            waitFor(() -> filter.spOrgnization.getAdapter().getCount() == 2);
            filter.spOrgnization.setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            // With the second organisation picked, its only branch is selected.
            assertEquals("SP-CITY", filter.spBranch.getSelectedItem().toString());
        } finally {
            admin.add("branchIds", branchIds);
        }
    }

    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        leaveWhileLoading(homeAs("admin", "admin@123", "management"), "AVERAGE CLASS MARKS");
    }
}
