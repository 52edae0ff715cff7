/*
 * Checks that each home tile opens the expected screen with the expected title, once for a staff
 * login and once for a management login. Each check goes back to the home tiles before the next
 * one, so every tile is tapped from the same home activity.
 */
package com.drasarel.professor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drasarel.AppTestBase;
import com.drasarel.management.Fragment_AddStaffAttendance;
import com.drasarel.management.Fragment_CollectionSummaryReportFilter;
import com.drasarel.management.Fragment_ManagementProfile;
import com.drasarel.management.Fragment_StandardWiseFeeCollectionReport;
import com.drasarel.management.Fragment_StudentAttendanceSummaryFilter;

import org.junit.Test;

public class Act_HomeTest extends AppTestBase {

    /**
     * Pops the opened screen off the back stack at once, so the next tile is tapped on the home
     * view and not on top of this screen. The tile text also serves as the failure message.
     */
    private static void assertOpens(Act_Home home, String tile, Class<?> screen, String title) {
        assertTrue(tile, screen.isInstance(openTile(home, tile)));
        assertEquals(title, home.getTitle().toString());
        home.getFragmentManager().popBackStackImmediate();
    }

    @Test
    public void staffTilesOpenTheirScreens() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        assertOpens(home, "LEAVE", Fragement_Leave.class, "LEAVE");
        assertOpens(home, "APPRECIATE STUDENTS", Fragment_AppreciateStudents.class, "Appreciate Students");
        assertOpens(home, "AVERAGE CLASS MARKS", Fragment_AvgClassMarksFilter.class, "Average Class Marks Report");
        assertOpens(home, "OUTSTANDING REPORT", Fragment_StudentOutstandingFilter.class, "OUTSTANDING REPORT");
    }

    @Test
    public void managementTilesOpenTheirScreens() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        assertOpens(home, "PROFILE", Fragment_ManagementProfile.class, "PROFILE");
        assertOpens(home, "ADD STAFF ATTENDANCE", Fragment_AddStaffAttendance.class, "ADD STAFF ATTENDANCE");
        assertOpens(home, "ATTENDANCE SUMMARY", Fragment_StudentAttendanceSummaryFilter.class, "ATTENDANCE SUMMARY");
        // Qualified because the unqualified name resolves to the staff screen in this package.
        // Both roles use the same tile label for different screens.
        assertOpens(home, "AVERAGE CLASS MARKS", com.drasarel.management.Fragment_AvgClassMarksFilter.class, "Average Class Marks Report");
        assertOpens(home, "COLLECTION SUMMARY", Fragment_CollectionSummaryReportFilter.class, "Collection Summary Report");
        assertOpens(home, "STANDARD WISE COLLECTION", Fragment_StandardWiseFeeCollectionReport.class, "STANDARD WISE COLLECTION REPORT");
        // Unqualified, so this is the class from this package, opened from the management home as
        // well.
        assertOpens(home, "OUTSTANDING REPORT", Fragment_StudentOutstandingFilter.class, "OUTSTANDING REPORT");
    }
}
