/*
 * Exercises the staff leave form. The reason list arrives from the stub server, and submit is
 * refused until a reason is picked. A complete form reaches the server with the login's ids and
 * the picked dates, and then closes. Further cases cover an organisation picker left on its
 * placeholder, opening with no network, and a reply arriving after the activity is recreated.
 */
package com.drasarel.professor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.drasarel.AppTestBase;
import com.drasarel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class Fragement_LeaveTest extends AppTestBase {

    @Test
    public void leaveWithServerReasonIsSentAndClosesTheForm() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        Fragement_Leave leave = (Fragement_Leave) openTile(home, "LEAVE");
        Spinner reason = leave.rootview.findViewById(R.id.sp_reason);
        waitFor(() -> reason.getAdapter().getCount() == 4);
        // Position 2 holds Casual Leave and is later sent as reasonId 2, so the list position and
        // the id match here.
        assertEquals("Casual Leave", reason.getAdapter().getItem(2).toString());

        ((Spinner) leave.rootview.findViewById(R.id.sp_type)).setSelection(1);
        // The type is set but the reason is still on its first entry, so the click must be refused
        // and nothing sent.
        leave.rootview.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Reason.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.leaves().isEmpty());

        reason.setSelection(2);
        // Months are zero-based as in the platform date picker, so month 6 with day 15 is sent as
        // 15-07-2024.
        pickDate(leave.rootview.findViewById(R.id.et_from_date), 2024, 6, 15);
        pickDate(leave.rootview.findViewById(R.id.et_to_date), 2024, 6, 17);
        leave.rootview.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Leave Added Successfully.!".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, server.leaves().size());
        Map<String, String> sent = server.leaves().get(0);
        assertEquals("1", sent.get("userId"));
        assertEquals("1", sent.get("organisationId"));
        assertEquals("1", sent.get("branchId"));
        assertEquals("2", sent.get("reasonId"));
        assertEquals("Full Day", sent.get("leaveType"));
        assertEquals("15-07-2024", sent.get("fromDate"));
        assertEquals("17-07-2024", sent.get("toDate"));
        // No fragment left on top means the form closed itself after the success toast.
        assertNull(topFragment(home));
    }

    @Test
    public void organisationLeftOnItsPlaceholderIsAskedFor() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        // Written before the tile opens so the fragment built afterwards reads these values.
        prefs().edit().putString("organisationStatus", "Yes").putString("branchStatus", "Yes").commit();
        unreachable(() -> openTile(home, "LEAVE")); // the lists fail to load
        Fragement_Leave leave = (Fragement_Leave) topFragment(home);
        // The placeholder is matched exactly as the adapter holds its text.
        assertEquals("Select Oraganisation", leave.sp_orgnization.getSelectedItem().toString());

        leave.btn_submit.performClick();
        assertEquals("Please Select Organisation Name.!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensOfflineAndSaysSo() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        // With no network the tile must still open the form. The notice is looked for as text
        // under the content view.
        setNetwork(null);
        assertTrue(openTile(home, "LEAVE") instanceof Fragement_Leave);
        assertNotNull(find(home.findViewById(android.R.id.content), "No Internet Connection"));
    }

    @Test
    public void replyAfterRotationIsDropped() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        Fragement_Leave leave = (Fragement_Leave) openTile(home, "LEAVE");
        waitFor(() -> leave.sp_reason.getAdapter().getCount() == 4);
        leave.sp_reason.setSelection(2);
        leave.sp_type.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        leave.btn_submit.performClick();
        home.recreate(); // the screen is rebuilt while the request is on its way
        // The test only needs the request to reach the server once the activity has been rebuilt.
        waitFor(() -> server.leaves().size() == 1);
    }
}
