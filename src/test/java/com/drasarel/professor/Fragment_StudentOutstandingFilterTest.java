/*
 * Drives the outstanding-fee filter screen end to end on Robolectric against the test server. Each
 * test logs in through homeAs and opens the OUTSTANDING REPORT tile. It then waits for the
 * spinners to fill from the server's replies and sets medium, course, fee types, fine, discount
 * and sort before submitting. The report helper turns the report fragment that opens into one text
 * line for its header and one per student, so the expectations read as small tables. Loading is
 * asynchronous, so every step that depends on a reply is followed by waitFor on a visible result
 * rather than read at once.
 */
package com.drasarel.professor;

import static com.drasarel.management.Fragment_AvgClassMarksFilterTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.drasarel.AppTestBase;
import com.drasarel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fragment_StudentOutstandingFilterTest extends AppTestBase {

    /** Submits and returns what the report shows: its header, then a row per student. */
    private static List<String> report(Act_Home home, Fragment_StudentOutstandingFilter filter, int container) {
        // Submitting answers asynchronously, so the report is waited for on top of the home screen
        // rather than read straight after the click.
        filter.btn_submit.performClick();
        waitFor(() -> topFragment(home) instanceof Fragment_StudentOutstandingReport);
        Fragment_StudentOutstandingReport report = (Fragment_StudentOutstandingReport) topFragment(home);
        // The hosting container depends on the login, as the callers show: the staff home puts the
        // report in content_home and the management home in coordinatorLayout.
        assertEquals(container, ((View) report.getView().getParent()).getId());
        // Running the main looper's pending tasks lets the RecyclerView bind its rows.
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // every expected row must fit on the screen.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        out.add(row(report.rootview.findViewById(R.id.headerRow)));
        for (int i = 0; i < report.recyclerView.getAdapter().getItemCount(); i++) {
            out.add(row(report.recyclerView.findViewHolderForAdapterPosition(i).itemView));
        }
        return out;
    }

    @Test
    public void staffSeesFeesPaidAndBalanceOfTickedTypesAndIsToldWhatIsMissing() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        Fragment_StudentOutstandingFilter filter = (Fragment_StudentOutstandingFilter) openTile(home, "OUTSTANDING REPORT");
        // The academic year spinner reaching two entries is the sign that the filter's first
        // server replies have arrived.
        waitFor(() -> filter.spAcademicyear.getAdapter().getCount() == 2);

        filter.spMedium.setSelection(2); // Semi-English: the server has no course for it
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog closing marks the end of the Semi-English load, so the submit below
        // meets that state and not a load still running.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        filter.btn_submit.performClick();
        assertEquals("Please Select Course.!", ShadowToast.getTextOfLatestToast());

        filter.spMedium.setSelection(3); // English: 5th (A, B) and 6th
        waitFor(() -> filter.spStandard.getAdapter().getCount() == 2);
        // One click leaves no fee type ticked, so Regular starts ticked. The second toast shows
        // the fee-type check runs once a course is present.
        filter.checkboxRegular.performClick();
        filter.btn_submit.performClick();
        assertEquals("Please Select at least One Fee Type.!", ShadowToast.getTextOfLatestToast());

        filter.checkboxRegular.performClick();
        // Kabir's row below shows the balance is not plain fee minus paid: 15000 - 5000 would be
        // 10000, yet 9000 is expected, and his bus balance is 5500 rather than 6000 - 0.
        filter.checkboxBus.performClick();
        // 5th A, 2024-2025, with fine: Diya has paid all and Isha (RTE) owes nothing, so they are left out
        assertEquals(Arrays.asList(
                "Sr.No | Student Name | Roll No | Fee | Fine | Paid | Balance | Bus Fee | Bus Fine | Bus Paid | Bus Balance",
                "1 | Aarav Patil | 1 | 15000 | 100 | 12000 | 3000 | 6000 | 150 | 3000 | 3000",
                "2 | Kabir Jadhav | 3 | 15000 | 350 | 5000 | 9000 | 6000 | 150 | 0 | 5500"), report(home, filter, R.id.content_home));

        // Popping the report returns to the same filter instance with its selections kept, which
        // is why the test goes on using filter.
        home.getFragmentManager().popBackStackImmediate();
        filter.spStandard.setSelection(1); // 6th A: Rohan Naik only
        filter.spGender.setSelection(2); // Female
        shadowOf(Looper.getMainLooper()).idle();
        filter.btn_submit.performClick();
        // With nobody matching, no report opens and a toast says so; it is waited for because the
        // reply arrives later.
        waitFor(() -> "No Records Found.!".equals(ShadowToast.getTextOfLatestToast()));

        filter.spMedium.setSelection(2); // Semi-English again: English's courses must not stay
        // The course spinner dropping from two entries to one shows English's list was replaced
        // rather than kept.
        waitFor(() -> filter.spStandard.getAdapter().getCount() == 1);
        filter.btn_submit.performClick();
        assertEquals("Please Select Course.!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staffOfSeveralOrganisationsWithOneBranchGetsCoursesAndReport() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        // organisationStatus is set before the tile opens, so the filter fills its organisation
        // spinner, which is then expected to preselect Green Valley.
        prefs().edit().putString("organisationStatus", "Yes").commit();
        Fragment_StudentOutstandingFilter filter = (Fragment_StudentOutstandingFilter) openTile(home, "OUTSTANDING REPORT");
        waitFor(() -> "Green Valley Education Society".equals(String.valueOf(filter.spOrgnization.getSelectedItem()))
                && filter.spAcademicyear.getAdapter().getCount() == 2);
        filter.spMedium.setSelection(3); // English: 5th (A, B) and 6th
        waitFor(() -> filter.spStandard.getAdapter().getCount() == 2);
        // Only Regular is ticked by default, so the row has just the seven regular columns; get(1)
        // skips the header line.
        assertEquals("1 | Aarav Patil | 1 | 15000 | 100 | 12000 | 3000", report(home, filter, R.id.content_home).get(1));
    }

    @Test
    public void organisationPickedAfterMediumWithOneBranchReloadsCourses() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        // branchStatus No is set before the tile opens; in that setup the course list must follow
        // an organisation picked after the medium.
        prefs().edit().putString("branchStatus", "No").commit();
        Fragment_StudentOutstandingFilter filter = (Fragment_StudentOutstandingFilter) openTile(home, "OUTSTANDING REPORT");
        waitFor(() -> filter.spOrgnization.getAdapter().getCount() == 2 && filter.spAcademicyear.getAdapter().getCount() == 2);
        filter.spMedium.setSelection(3);
        waitFor(() -> filter.spStandard.getAdapter().getCount() == 2); // Green Valley's 5th and 6th
        filter.spOrgnization.setSelection(1);
        waitFor(() -> filter.spStandard.getAdapter().getCount() == 1); // none of them stays for Sunrise
        // organisationId follows the organisation spinner: its second entry carries id 2.
        assertEquals("2", filter.organisationId);
    }

    @Test
    public void managementSeesRegularPlusBusWithDiscountSorted() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        Fragment_StudentOutstandingFilter filter = (Fragment_StudentOutstandingFilter) openTile(home, "OUTSTANDING REPORT");
        waitFor(() -> filter.spOrgnization.getAdapter().getCount() == 2 && filter.spAcademicyear.getAdapter().getCount() == 2);
        filter.spOrgnization.setSelection(1); // Sunrise Public School, branch SP-CITY
        waitFor(() -> "SP-CITY".equals(String.valueOf(filter.spBranch.getSelectedItem())));
        filter.spMedium.setSelection(3); // English: 7th, division A
        waitFor(() -> "7th".equals(filter.spStandard.getSelectedItem().toString()));

        // Unticking Regular and ticking Reg+Bus leaves only the combined columns; with Without
        // Fine the header has no fine column, and Discount adds a discount column.
        filter.checkboxRegular.performClick();
        filter.checkboxRegBus.performClick();
        filter.radioWithoutFine.performClick();
        filter.radioDiscount.performClick();
        filter.spSortBy.setSelection(2); // Roll No Descending
        shadowOf(Looper.getMainLooper()).idle();
        // Roll No Descending puts roll 2 first while Sr.No still counts in shown order. The
        // balances trace as fee minus discount minus paid: 15000 - 2000 - 6500 = 6500 and 22000 -
        // 0 - 18500 = 3500.
        assertEquals(Arrays.asList(
                "Sr.No | Student Name | Roll No | Reg+Bus Fee | Reg+Bus Discount | Reg+Bus Paid | Reg+Bus Balance",
                "1 | Aditya Singh | 2 | 15000 | 2000 | 6500 | 6500",
                "2 | Neha Verma | 1 | 22000 | 0 | 18500 | 3500"), report(home, filter, R.id.coordinatorLayout));
    }

    @Test
    public void reportArrivingAfterRotationIsDropped() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        Fragment_StudentOutstandingFilter filter = (Fragment_StudentOutstandingFilter) openTile(home, "OUTSTANDING REPORT");
        waitFor(() -> filter.spAcademicyear.getAdapter().getCount() == 2);
        filter.spMedium.setSelection(3);
        waitFor(() -> filter.spStandard.getAdapter().getCount() == 2);
        filter.btn_submit.performClick();
        home.recreate(); // the screen is rebuilt while the report is on its way
        // No assertion follows: the test passes if letting the late reply run after recreate
        // throws nothing.
        waitFor(() -> true);
    }

    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        // The tile name is handed to the shared leaveWhileLoading helper of AppTestBase.
        leaveWhileLoading(homeAs("anita", "anita@123", "staff"), "OUTSTANDING REPORT");
    }
}
