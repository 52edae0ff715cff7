/*
 * Drives the add-staff-attendance screen end to end. Each test opens it from the management home
 * tile, waits for its spinners to fill, then searches a date, edits rows and saves, or checks the
 * warning toasts. The helpers open, search and row are used in that order, since rows exist only
 * after a search has made the list visible. Saved records are read back from the server's store,
 * and a second screen opened on the same date must show them again.
 */
package com.drasarel.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drasarel.AppTestBase;
import com.drasarel.professor.Act_Home;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class Fragment_AddStaffAttendanceTest extends AppTestBase {

    /** Opens the screen and waits for the organisations (first one and its first branch chosen) and departments. */
    private static Fragment_AddStaffAttendance open(Act_Home home) {
        Fragment_AddStaffAttendance f = (Fragment_AddStaffAttendance) openTile(home, "ADD STAFF ATTENDANCE");
        waitFor(() -> f.sp_orgnization.getCount() == 2 && f.spDepartment.getCount() == 3 && f.branchId.equals("1"));
        return f;
    }

    private static void search(Fragment_AddStaffAttendance f, String date) {
        f.etAttendanceDate.setText(date);
        f.btnSearch.performClick();
        // The list becoming visible is the sign that the reply arrived and rows are bound; waiting
        // only on the click would read rows too early.
        waitFor(() -> f.recyclerView.getVisibility() == View.VISIBLE);
    }

    private static Fragment_AddStaffAttendance.StaffAttendanceRecyclerViewHolder row(Fragment_AddStaffAttendance f, int i) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // only ask for rows the list is showing.
        return (Fragment_AddStaffAttendance.StaffAttendanceRecyclerViewHolder) f.recyclerView.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void savesStatusesAndLateMarkAndSearchShowsThem() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        Fragment_AddStaffAttendance f = open(home);
        search(f, "10-06-2024");
        assertEquals(2, f.recyclerView.getAdapter().getItemCount());
        assertEquals("Anita Deshmukh", row(f, 0).tvStaffName.getText().toString());
        assertEquals("Rahul Joshi", row(f, 1).tvStaffName.getText().toString());
        assertEquals("Teaching", row(f, 1).tvDepartment.getText().toString());

        // Position 2 is saved as "1/2P" with day type "First/Second", and position 1 as "A", as
        // the assertions on the saved records below show; only the second row gets the late mark.
        row(f, 0).spPresentStatus.setSelection(2);
        row(f, 1).spPresentStatus.setSelection(1);
        row(f, 1).latemarkCheckbox.performClick();
        // Idling lets the spinner and checkbox listeners write the new choices into the rows'
        // entries before Add reads them.
        shadowOf(Looper.getMainLooper()).idle();
        f.btnAddAttendance.performClick();
        waitFor(() -> "Attendance added successfully.!".equals(ShadowToast.getTextOfLatestToast()));
        // Records are looked up by date and staff id on the server, so this checks what was sent
        // rather than what the screen shows.
        JsonObject anita = server.staffAttendance("10-06-2024", "1"), rahul = server.staffAttendance("10-06-2024", "2");
        assertEquals("1/2P", anita.get("Fld_PresentStatus").getAsString());
        assertEquals("First/Second", anita.get("Fld_daytype").getAsString());
        assertEquals("", anita.get("Fld_latemark").getAsString());
        assertEquals("A", rahul.get("Fld_PresentStatus").getAsString());
        assertEquals("Late", rahul.get("Fld_latemark").getAsString());

        // A fresh screen proves the values come back from the server: "1/2P" maps back to Half Day
        // and "Late" to a ticked box.
        Fragment_AddStaffAttendance again = open(home);
        search(again, "10-06-2024");
        assertEquals("Half Day", row(again, 0).spPresentStatus.getSelectedItem());
        assertEquals("1/2P", again.staffAttendanceArrayList.get(0).getFld_PresentStatus());
        assertFalse(row(again, 0).latemarkCheckbox.isChecked());
        assertEquals("Absent", row(again, 1).spPresentStatus.getSelectedItem());
        assertTrue(row(again, 1).latemarkCheckbox.isChecked());

        // a recycled row: binding Rahul's row into the holder that showed Anita leaves Anita's entry alone
        RecyclerView.Adapter adapter = again.recyclerView.getAdapter();
        // A holder built outside the list is bound to position 0 and then to position 1. If
        // binding carried one position's checkbox state into another's entry, entry 0's late mark
        // would no longer be empty.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(again.recyclerView, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("", again.staffAttendanceArrayList.get(0).getFld_latemark());
        assertEquals("Late", again.staffAttendanceArrayList.get(1).getFld_latemark());
    }

    @Test
    public void searchNeedsOrganisationAndReportsNoStaff() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        // setNetwork returns the previous network, which is kept here to restore it. With no
        // network the organisations never load, so Search stops at the organisation check at once.
        NetworkInfo online = setNetwork(null);
        Fragment_AddStaffAttendance offline = (Fragment_AddStaffAttendance) openTile(home, "ADD STAFF ATTENDANCE");
        offline.btnSearch.performClick();
        assertEquals("Please select organisation.!", ShadowToast.getTextOfLatestToast());
        // Pops the offline screen so that open below starts a new one.
        home.getFragmentManager().popBackStackImmediate();

        setNetwork(online);
        Fragment_AddStaffAttendance f = open(home);
        // The second branch has no staff on this date, so the search ends with the no-records
        // toast and the filter stays in view.
        f.sp_branch.setSelection(1);
        waitFor(() -> f.branchId.equals("2"));
        f.etAttendanceDate.setText("10-06-2024");
        f.btnSearch.performClick();
        waitFor(() -> "No Records to Display.!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, f.filterLayout.getVisibility());
    }

    @Test
    public void singleBranchOrganisationsSearchAndBadOrganisationReplyIsReported() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        // With branchStatus "No" the screen sets organisationId itself, and the search still
        // returns both staff rows.
        prefs().edit().putString("branchStatus", "No").commit();
        Fragment_AddStaffAttendance f = open(home);
        assertEquals("1", f.organisationId);
        search(f, "10-06-2024");
        assertEquals(2, f.recyclerView.getAdapter().getItemCount());

        // The swapped api answers HTTP 200 with a failed status, which must be reported as a
        // server error instead of being read as organisations.
        f.apiService = Fragment_StudentAttendanceSummaryTest.replying(200, "{\"status\":\"failed\"}");
        f.getOrganisationAndBranches();
        waitFor(() -> "Internal Server Error.!\nPlease Try Later.!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        leaveWhileLoading(homeAs("admin", "admin@123", "management"), "ADD STAFF ATTENDANCE");
    }
}
