/*
 * Tests the student attendance summary filter and its report. saveAttendance posts day-wise
 * records through the app's own Retrofit api, so the report has data to count. replying builds an
 * api whose every call gets a fixed reply, which tests assign to the filter's apiService to reach
 * its error paths. The report test checks per-division counts, the standard headers drawn by the
 * list's item decoration, and that Back returns to the filter as it was left.
 */
package com.drasarel.management;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.drasarel.AppTestBase;
import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.professor.Act_Home;
import com.drasarel.utils.RetrofitAPI;
import com.drasarel.utils.RetrofitService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_StudentAttendanceSummaryTest extends AppTestBase {

    /** Saves day-wise attendance for a division of org 1 / branch 1 (English) as the add-attendance screen sends it. */
    private static void saveAttendance(String standardId, String divisionId, String... studentStatus) throws Exception {
        // Each argument is "studentId:status"; a pair without a colon would throw when index 1 is
        // read.
        JsonArray rows = new JsonArray();
        for (String pair : studentStatus) {
            JsonObject row = new JsonObject();
            row.addProperty("fld_Stud_Id", pair.split(":")[0]);
            row.addProperty("fld_PresentStatus", pair.split(":")[1]);
            rows.add(row);
        }
        HashMap<String, String> params = new HashMap<>();
        // Organisation, branch, medium and date stay fixed; only the standard, division and
        // statuses vary.
        params.put("userId", "11");
        params.put("organisationId", "1");
        params.put("branchId", "1");
        params.put("medium", "English");
        params.put("standardId", standardId);
        params.put("divisionId", divisionId);
        params.put("attendanceDate", "10-06-2024");
        params.put("jsonArray", rows.toString());
        // execute runs the call on this thread, so the records are saved before the screen is
        // opened.
        assertEquals("success", RetrofitService.getRetrofit().create(RetrofitAPI.class).addAttendance(params).execute().body());
    }

    /** An api whose every request gets this reply (HTTP status and body) instead of reaching the server. */
    static RetrofitAPI replying(int code, String body) {
        // The interceptor builds the response itself and never proceeds down the chain, so no
        // request leaves the client; any status can be given, 500 included.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> new okhttp3.Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(code).message("reply")
                .body(ResponseBody.create(MediaType.get("application/json"), body)).build()).build();
        // Retrofit needs a base URL to build, though the interceptor answers before it is used.
        return new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create())
                .build().create(RetrofitAPI.class);
    }

    @Test
    public void singleBranchOrganisationsLoadYearsAndBadRepliesAreReported() throws Exception {
        saveAttendance("1", "1", "1:P");
        Act_Home home = homeAs("admin", "admin@123", "management");
        prefs().edit().putString("branchStatus", "No").commit();
        Fragment_StudentAttendanceSummaryFilter filter = (Fragment_StudentAttendanceSummaryFilter) openTile(home, "ATTENDANCE SUMMARY");
        waitFor(() -> filter.spOrgnization.getCount() == 2 && filter.spAcademicyear.getCount() == 2);
        filter.spMedium.setSelection(3);
        // Only the from-date is picked; 5 is June because months are zero-based, which gives the
        // saved date of 10 June 2024.
        pickDate(filter.etFromDate, 2024, 5, 10);
        filter.btn_submit.performClick();
        waitFor(() -> topFragment(home) instanceof Fragment_StudentAttendanceSummaryReport);
        // Goes back to the filter so its apiService can be swapped.
        home.getFragmentManager().popBackStackImmediate();

        // an error object where the organisations were expected, then a failed year request
        filter.apiService = replying(200, "{\"status\":\"failed\",\"message\":\"Invalid user name or password\"}");
        filter.getOrganisationAndBranches();
        waitFor(() -> "Internal Server Error.!\nPlease Try Later.!".equals(ShadowToast.getTextOfLatestToast()));
        // A 500 with an empty body leaves the year spinner empty, so submitting warns about the
        // academic year.
        filter.apiService = replying(500, "");
        filter.getAcademicYear();
        waitFor(() -> filter.spAcademicyear.getCount() == 0);
        filter.btn_submit.performClick();
        assertEquals("Please Select Academic Year.!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportCountsPresentPerDivisionUnderStandardHeaders() throws Exception {
        saveAttendance("1", "1", "1:P", "2:A", "3:P", "4:P");
        saveAttendance("1", "2", "5:P", "6:A");
        saveAttendance("2", "3", "7:P");
        Act_Home home = homeAs("admin", "admin@123", "management");
        Fragment_StudentAttendanceSummaryFilter filter = (Fragment_StudentAttendanceSummaryFilter) openTile(home, "ATTENDANCE SUMMARY");
        waitFor(() -> filter.spAcademicyear.getCount() == 2 && filter.branchId.equals("1"));
        filter.spAcademicyear.setSelection(1);
        // No attendance is saved for 11 June, so once a medium is set the submit ends in the
        // no-records toast.
        pickDate(filter.etFromDate, 2024, 5, 11);
        filter.btn_submit.performClick();
        assertEquals("Please Select Medium.!", ShadowToast.getTextOfLatestToast());

        filter.spMedium.setSelection(3);
        // Idling lets the medium listener store the choice before Submit reads it.
        shadowOf(Looper.getMainLooper()).idle();
        filter.btn_submit.performClick();
        waitFor(() -> "No Records Found..!".equals(ShadowToast.getTextOfLatestToast()));

        pickDate(filter.etFromDate, 2024, 5, 10);
        filter.btn_submit.performClick();
        waitFor(() -> topFragment(home) instanceof Fragment_StudentAttendanceSummaryReport);
        RecyclerView list = ((Fragment_StudentAttendanceSummaryReport) topFragment(home)).recyclerView;
        shadowOf(Looper.getMainLooper()).idle();
        // Counts follow saveAttendance: 5th division 1 has four students with three P, division 2
        // has two with one P, and the 6th division has one student, who is present.
        String[][] expected = {{"A", "4", "3"}, {"B", "2", "1"}, {"A", "1", "1"}};
        int header = home.getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height);
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            Fragment_StudentAttendanceSummaryReport.StudentAttendanceSummaryRecyclerViewHolder row =
                    (Fragment_StudentAttendanceSummaryReport.StudentAttendanceSummaryRecyclerViewHolder) list.findViewHolderForAdapterPosition(i);
            assertEquals(Arrays.asList(expected[i]), Arrays.asList(row.tvDivision.getText().toString(),
                    row.tvTotalStudents.getText().toString(), row.tvTotalPresent.getText().toString()));
            // Only the first row of each standard gets a header above it, so row 1, the second
            // division of 5th, has no top decoration.
            assertEquals(i == 1 ? 0 : header, list.getLayoutManager().getTopDecorationHeight(row.itemView));
        }
        List<String> drawn = new ArrayList<>();
        // The canvas records text instead of drawing it, so the header labels painted by the
        // decoration can be compared as strings.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.add(text.subSequence(start, end).toString());
            }
        };
        // Decoration 0 paints the standard headers over the list, each standard once, in list
        // order.
        list.getItemDecorationAt(0).onDrawOver(canvas, list, new RecyclerView.State());
        assertEquals(Arrays.asList("5th (English)", "6th (English)"), drawn);

        // Back shows the filter as it was left; submitting it again asks for the date it shows
        home.getFragmentManager().popBackStackImmediate();
        waitFor(() -> filter.spAcademicyear.getCount() == 2);
        assertEquals("10-06-2024", filter.etFromDate.getText().toString());
        // The date kept on the filter is sent again, so the report opens as before.
        filter.btn_submit.performClick();
        waitFor(() -> topFragment(home) instanceof Fragment_StudentAttendanceSummaryReport);
    }

    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        leaveWhileLoading(homeAs("admin", "admin@123", "management"), "ATTENDANCE SUMMARY");
    }
}
