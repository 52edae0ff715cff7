/*
 * Follows the staff attendance flow. The filter checks medium, course and date. The list shows the
 * chosen division's students with present and absent radios, and submit stores one mark per
 * student on the stub server before returning to the filter. Reopening the list for the same date
 * shows the stored marks again. A second test submits while the server is unreachable, retries,
 * then recreates the activity while a later upload is in flight.
 */
package com.drasarel.professor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.drasarel.AppTestBase;
import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.utils.DateTimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class Fragment_AddStudentAttendanceFilterTest extends AppTestBase {

    /**
     * Idles the main looper first so the RecyclerView has laid out and bound its rows.
     * findViewHolderForAdapterPosition returns null for a row that is not bound.
     */
    private static RadioButton radio(Fragment_AddStudentAttendanceList list, int row, int id) {
        RecyclerView rv = list.rootview.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private static Fragment_AddStudentAttendanceList openList(Act_Home home, Fragment_AddStudentAttendanceFilter filter) {
        // The list is not on top straight after the click, so the helper waits for it before
        // casting.
        filter.rootView.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> topFragment(home) instanceof Fragment_AddStudentAttendanceList);
        return (Fragment_AddStudentAttendanceList) topFragment(home);
    }

    @Test
    public void marksADivisionForADateAndShowsThemAgain() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        Fragment_AddStudentAttendanceFilter filter = (Fragment_AddStudentAttendanceFilter) openTile(home, "ADD STUDENT ATTENDANCE");
        assertEquals("ADD STUDENT ATTENDANCE", home.getTitle().toString());
        Spinner medium = filter.rootView.findViewById(R.id.spMedium);
        Spinner standard = filter.rootView.findViewById(R.id.spStandard);
        EditText date = filter.rootView.findViewById(R.id.etAttendanceDate);
        // The date field starts on today's date in the app's date format.
        assertEquals(DateTimeUtils.getCurrentDate(Class_Global.dateFormat), date.getText().toString());

        filter.rootView.findViewById(R.id.btnSubmit).performClick();
        // Submitting with nothing chosen stops at the first missing field, the medium.
        assertEquals("Please Select Medium.!", ShadowToast.getTextOfLatestToast());
        medium.setSelection(2); // Semi-English: the server has no course for it
        waitFor(() -> true);
        filter.rootView.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Course.!", ShadowToast.getTextOfLatestToast());

        medium.setSelection(3); // English: 5th (divisions A, B) and 6th
        Spinner division = filter.rootView.findViewById(R.id.spDivision);
        // Waits until the standards and divisions for English have loaded before choosing a
        // division.
        waitFor(() -> standard.getAdapter().getCount() == 2 && division.getAdapter().getCount() == 2);
        division.setSelection(1); // 5th B: Arjun More, Sneha Gupta
        pickDate(date, 2024, 6, 15);
        // Month 6 is zero-based, so the field reads 15-07-2024.
        assertEquals("15-07-2024", date.getText().toString());

        Fragment_AddStudentAttendanceList list = openList(home, filter);
        assertEquals(2, list.attendanceDetailsArrayList.size());
        assertEquals("Arjun More", list.attendanceDetailsArrayList.get(0).getFld_Name());
        // A fresh list for this date has neither radio checked on its first row.
        assertFalse(radio(list, 0, R.id.radioButton_present).isChecked() || radio(list, 0, R.id.radioButton_absent).isChecked());
        radio(list, 0, R.id.radioButton_present).performClick();
        radio(list, 1, R.id.radioButton_absent).performClick();
        list.rootview.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Attendance Added Successfully.!".equals(ShadowToast.getTextOfLatestToast()));
        // Arjun More is stored as student 5 with P and Sneha Gupta as student 6 with A. Student 1
        // sits in the other division and gets no mark.
        assertEquals("P", server.studentAttendance("15-07-2024", "5", ""));
        assertEquals("A", server.studentAttendance("15-07-2024", "6", ""));
        assertNull(server.studentAttendance("15-07-2024", "1", ""));
        assertTrue(ShadowLog.getLogsForTag("Retro").isEmpty()); // a release build logs no request body
        // After success the list closes and the same filter instance is back on top.
        assertTrue(topFragment(home) == filter);

        list = openList(home, filter);
        // The reopened list is checked from the stored marks rather than left blank.
        assertTrue(radio(list, 0, R.id.radioButton_present).isChecked());
        assertTrue(radio(list, 1, R.id.radioButton_absent).isChecked());
    }

    @Test
    public void failedSubmitCanBeRetriedAndAReplyAfterRotationIsDropped() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        Fragment_AddStudentAttendanceFilter filter = (Fragment_AddStudentAttendanceFilter) openTile(home, "ADD STUDENT ATTENDANCE");
        ((Spinner) filter.rootView.findViewById(R.id.spMedium)).setSelection(3); // English: 5th A first
        waitFor(() -> ((Spinner) filter.rootView.findViewById(R.id.spDivision)).getAdapter().getCount() == 2);
        pickDate(filter.rootView.findViewById(R.id.etAttendanceDate), 2024, 6, 15);
        Fragment_AddStudentAttendanceList list = openList(home, filter);
        radio(list, 0, R.id.radioButton_present).performClick();

        // The first submit runs while the server cannot be reached and must end on the error
        // toast.
        unreachable(() -> {
            list.btn_submit.performClick();
            waitFor(() -> "Internal Server Error.!\nPlease Try Later.!".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The button is enabled again after the failure, so the same marks can be sent with a
        // second click.
        assertTrue(list.btn_submit.isEnabled());
        list.btn_submit.performClick();
        waitFor(() -> "Attendance Added Successfully.!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("P", server.studentAttendance("15-07-2024", "1", ""));

        Fragment_AddStudentAttendanceList again = openList(home, filter);
        radio(again, 0, R.id.radioButton_absent).performClick();
        again.btn_submit.performClick();
        home.recreate(); // the screen is rebuilt while the upload is on its way
        // The absent mark sent just before recreate must still replace the stored P with A.
        waitFor(() -> "A".equals(server.studentAttendance("15-07-2024", "1", "")));
    }
}
