package com.drasarel.professor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        assertEquals("Casual Leave", reason.getAdapter().getItem(2).toString());

        ((Spinner) leave.rootview.findViewById(R.id.sp_type)).setSelection(1);
        leave.rootview.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Reason.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.leaves().isEmpty());

        reason.setSelection(2);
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
        assertNull(topFragment(home));
    }
}
