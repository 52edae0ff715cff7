/*
 * Tests the standard-wise fee collection screen, where the filter and the results share one
 * fragment. Search checks the academic year and medium, then hides the filter and shows the
 * results in a horizontal scroll view, and the toggle button brings the filter back. row reads a
 * result row as pipe-joined cells, and search waits for the results to show. Tests cover the
 * normal path, both organisation and branch preference combinations, and an empty year list.
 */
package com.drasarel.management;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.drasarel.AppTestBase;
import com.drasarel.R;
import com.drasarel.professor.Act_Home;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

public class Fragment_StandardWiseFeeCollectionReportTest extends AppTestBase {

    /** The row as "sr no|standard|fees|received|due". */
    private static String row(Fragment_StandardWiseFeeCollectionReport f, int i) {
        View v = f.recyclerView.findViewHolderForAdapterPosition(i).itemView;
        StringBuilder row = new StringBuilder();
        for (int id : new int[]{R.id.tvSrNo, R.id.tvStdName, R.id.tvTotalFee, R.id.tvTotalReceived, R.id.tvDue}) {
            // The sr no cell gets no leading separator, so the Total row, whose sr no is blank,
            // starts with "|".
            row.append(id == R.id.tvSrNo ? "" : "|").append(((TextView) v.findViewById(id)).getText());
        }
        return row.toString();
    }

    /** Taps Search and waits for the results to show. */
    private static void search(Fragment_StandardWiseFeeCollectionReport f) {
        f.btnSearch.performClick();
        // The scroll view turns visible only when results arrive; idling then lets the list bind
        // its rows.
        waitFor(() -> f.horizontalScrollView.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchShowsStandardTotalsAndTogglesFilter() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        Fragment_StandardWiseFeeCollectionReport f = (Fragment_StandardWiseFeeCollectionReport) openTile(home, "STANDARD WISE COLLECTION");
        waitFor(() -> f.spAcademicyear.getCount() == 2 && f.branchId.equals("1"));
        f.etFromDate.setText("01-06-2024");
        f.etToDate.setText("30-06-2024");
        f.btnSearch.performClick();
        // Medium is checked before any request, so the toast is there at once without waiting.
        assertEquals("Please Select Medium.!", ShadowToast.getTextOfLatestToast());

        f.spMedium.setSelection(3);
        waitFor(() -> f.spStandard.getCount() == 2 && f.stdId.equals("1"));
        search(f);
        assertEquals(2, f.recyclerView.getAdapter().getItemCount());
        assertEquals("1|5th (English)|91500|47000|44500", row(f, 0));
        // There is one standard, so Total repeats it; due is 91500 − 47000 = 44500.
        assertEquals("|Total|91500|47000|44500", row(f, 1));
        assertEquals(View.GONE, f.filterLayout.getVisibility());

        f.btnToggleFilter.performClick();
        assertEquals(View.VISIBLE, f.filterLayout.getVisibility());
        assertEquals(View.GONE, f.horizontalScrollView.getVisibility());

        // another organisation brings its own branch and standards
        f.spOrgnization.setSelection(1);
        // The second organisation brings branch "3", whose English standard is 7th, with due 35000
        // − 18500 = 16500.
        waitFor(() -> f.branchId.equals("3"));
        search(f);
        assertEquals("1|7th (English)|35000|18500|16500", row(f, 0));
    }

    @Test
    public void singleOrganisationOrSingleBranchLoadsStandardsAndSearches() throws Exception {
        // one organisation with several branches, then several organisations with one branch each
        for (String organisationStatus : new String[]{"No", "Yes"}) {
            Act_Home home = homeAs("admin", "admin@123", "management");
            // The flags are set opposite each other. With organisations "No", branches are "Yes"
            // and branch "1" is picked; with organisations "Yes", branches are "No" and
            // organisationId becomes "1".
            prefs().edit().putString("organisationStatus", organisationStatus).putString("branchStatus", organisationStatus.equals("Yes") ? "No" : "Yes").commit();
            Fragment_StandardWiseFeeCollectionReport f = (Fragment_StandardWiseFeeCollectionReport) openTile(home, "STANDARD WISE COLLECTION");
            waitFor(() -> f.spAcademicyear.getCount() == 2 && (organisationStatus.equals("Yes") ? f.organisationId : f.branchId).equals("1"));
            f.etFromDate.setText("01-06-2024");
            f.etToDate.setText("30-06-2024");
            f.spMedium.setSelection(3);
            waitFor(() -> f.spStandard.getCount() == 2 && f.stdId.equals("1"));
            search(f);
            assertEquals("1|5th (English)|91500|47000|44500", row(f, 0));
        }
    }

    @Test
    public void searchWithoutAcademicYearsAsksForOne() throws Exception {
        JsonObject seed = ReflectionHelpers.getField(server, "seed");
        JsonArray years = seed.getAsJsonArray("academicYears");
        // Years are emptied in the seed and restored in finally, so later tests get them back.
        seed.add("academicYears", new JsonArray());
        try {
            Act_Home home = homeAs("admin", "admin@123", "management");
            Fragment_StandardWiseFeeCollectionReport f = (Fragment_StandardWiseFeeCollectionReport) openTile(home, "STANDARD WISE COLLECTION");
            waitFor(() -> f.spAcademicyear.getCount() == 0 && f.branchId.equals("1"));
            // The year is checked before the medium, so the year message shows even though no
            // medium is picked either.
            f.btnSearch.performClick();
            assertEquals("Please Select Academic Year.!", ShadowToast.getTextOfLatestToast());
        } finally {
            seed.add("academicYears", years);
        }
    }
}
