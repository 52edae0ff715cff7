/*
 * Checks the staff average-marks filter. Academic years and students load for the chosen medium,
 * and submit needs a student. A valid choice opens the report fragment from the management
 * package, showing the student's tests. The expected figures and the reading of the report come
 * from the management-side test, so both roles are held to the same output.
 */
package com.drasarel.professor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasarel.AppTestBase;
import com.drasarel.R;
import com.drasarel.management.Fragment_AvgClassMarksReport;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class Fragment_AvgClassMarksFilterTest extends AppTestBase {

    @Test
    public void staffSeesStudentMarksBesideDivisionAverage() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        Fragment_AvgClassMarksFilter filter = (Fragment_AvgClassMarksFilter) openTile(home, "AVERAGE CLASS MARKS");
        assertEquals("Average Class Marks Report", home.getTitle().toString());
        waitFor(() -> filter.spAcademicyear.getAdapter().getCount() == 2);

        filter.spMedium.setSelection(3); // English: 5th (A, B), 6th for org 1, branch 1
        // Waits for the English student list to load. Submit is still refused because no student
        // is picked yet, and the filter stays on top.
        waitFor(() -> filter.sp_student.getAdapter().getCount() == 5);
        filter.btnSubmit.performClick();
        assertEquals("Please Select Student.!", ShadowToast.getTextOfLatestToast());
        assertSame(filter, topFragment(home));

        filter.sp_student.setSelection(1);
        // Idles so the new student selection has settled before submit reads it.
        shadowOf(Looper.getMainLooper()).idle();
        filter.btnSubmit.performClick();
        Fragment report = topFragment(home);
        assertEquals(Fragment_AvgClassMarksReport.class, report.getClass());
        assertEquals("Aarav Patil", ((TextView) report.getView().findViewById(R.id.tvStudentName)).getText().toString());
        // Test rows arrive after a request, so the test waits for them before comparing.
        waitFor(() -> ((ViewGroup) report.getView().findViewById(R.id.llTests)).getChildCount() > 0);
        assertEquals(com.drasarel.management.Fragment_AvgClassMarksFilterTest.AARAV_FIRST_TERM,
                com.drasarel.management.Fragment_AvgClassMarksFilterTest.shown(report));

        home.getFragmentManager().popBackStackImmediate();
        filter.spMedium.setSelection(2); // Semi-English: no course, so English's courses must not stay
        // A single entry means the English courses were cleared, so submit stops at the course
        // check.
        waitFor(() -> filter.spStandard.getAdapter().getCount() == 1);
        filter.btnSubmit.performClick();
        assertEquals("Please Select Course.!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        leaveWhileLoading(homeAs("anita", "anita@123", "staff"), "AVERAGE CLASS MARKS");
    }
}
