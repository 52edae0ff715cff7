/*
 * Builds the home screen as a column of coloured buttons, one per entry in dashboardArrayList,
 * with the entries chosen by the loginType stored in shared preferences. A tap calls openFragment,
 * which maps the entry's NextFragment to a new fragment and adds it on the back stack, in a
 * container that depends on the login type. A back-stack listener hides the tile scroller while
 * any fragment is stacked and shows it again, with the app title, once the stack is empty.
 * isManagement is set once in onCreate, and both the tile list and openFragment read it.
 */
package com.drasarel.professor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.management.Fragment_AddStaffAttendance;
import com.drasarel.management.Fragment_CollectionSummaryReportFilter;
import com.drasarel.management.Fragment_ManagementProfile;
import com.drasarel.management.Fragment_StandardWiseFeeCollectionReport;
import com.drasarel.management.Fragment_StudentAttendanceSummaryFilter;
import com.drasarel.model.Dashboard;
import com.drasarel.utils.CheckUpdate;
import com.drasarel.utils.NextFragment;

import java.util.ArrayList;

/**
 * Home screen of both login types: one tile per screen of the login type, each opening its
 * fragment in the container that login type's fragments use.
 */
public class Act_Home extends AppCompatActivity {

    /**
     * Entries are added in display order, so the first one added becomes the top tile.
     */
    ArrayList<Dashboard> dashboardArrayList = new ArrayList<>();
    boolean isManagement;
    View scrollTiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_home);
        // Only the exact stored value "management" counts; any other type, or none at all (default
        // ""), gets the teacher tiles.
        isManagement = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE).getString("loginType", "").equals("management");
        scrollTiles = findViewById(R.id.scrollTiles);

        if (isManagement) {
            dashboardArrayList.add(new Dashboard("PROFILE", R.mipmap.studenticon, NextFragment.TEACHER_PROFILE, Color.rgb(0, 121, 107)));
            dashboardArrayList.add(new Dashboard("ADD STAFF ATTENDANCE", R.mipmap.studenticon, NextFragment.ADD_STAFF_ATTENDANCE, Color.rgb(21, 101, 192)));
            dashboardArrayList.add(new Dashboard("ATTENDANCE SUMMARY", R.mipmap.studenticon, NextFragment.ATTENDANCE_SUMMARY_REPORT, Color.rgb(106, 27, 154)));
            dashboardArrayList.add(new Dashboard("AVERAGE CLASS MARKS", R.mipmap.studenticon, NextFragment.AVERAGE_CLASS_MARKS_REPORT, Color.rgb(198, 40, 40)));
            dashboardArrayList.add(new Dashboard("COLLECTION SUMMARY", R.mipmap.studenticon, NextFragment.COLLECTION_SUMMARY_REPORT, Color.rgb(46, 125, 50)));
            dashboardArrayList.add(new Dashboard("STANDARD WISE COLLECTION", R.mipmap.studenticon, NextFragment.STANDARD_WISE_COLLECTION_REPORT, Color.rgb(239, 108, 0)));
        } else {
            dashboardArrayList.add(new Dashboard("LEAVE", R.mipmap.studenticon, NextFragment.LEAVES, Color.rgb(0, 121, 107)));
            dashboardArrayList.add(new Dashboard("ADD STUDENT ATTENDANCE", R.mipmap.studenticon, NextFragment.ADD_STUDENT_ATTENDANCE, Color.rgb(21, 101, 192)));
            dashboardArrayList.add(new Dashboard("APPRECIATE STUDENTS", R.mipmap.studenticon, NextFragment.APPRECIATE_STUDENTS, Color.rgb(106, 27, 154)));
            dashboardArrayList.add(new Dashboard("AVERAGE CLASS MARKS", R.mipmap.studenticon, NextFragment.AVERAGE_CLASS_MARKS_REPORT, Color.rgb(198, 40, 40)));
        }
        // Added after both branches, so it is the last tile for either login type.
        dashboardArrayList.add(new Dashboard("OUTSTANDING REPORT", R.mipmap.studenticon, NextFragment.STUDNET_OUTSTANDING_REPORT, Color.rgb(69, 90, 100)));

        LinearLayout llTiles = (LinearLayout) findViewById(R.id.llTiles);
        for (final Dashboard dashboard : dashboardArrayList) {
            Button tile = new Button(this);
            tile.setText(dashboard.getStrHeader());
            tile.setTextColor(Color.WHITE);
            tile.setBackgroundColor(dashboard.getIconBackColor());
            // Puts the icon on the left; the three zeros mean no drawable on the top, right or
            // bottom.
            tile.setCompoundDrawablesWithIntrinsicBounds(dashboard.getIntHeaderImage(), 0, 0, 0);
            // dashboard is final, so each listener keeps its own iteration's entry and every tile
            // opens its own screen.
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFragment(dashboard.getNextFragment());
                }
            });
            // setMargins takes pixels, so tiles are separated by a 16 px bottom margin regardless
            // of screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 16);
            llTiles.addView(tile, params);
        }

        // Runs after every push and pop of the back stack, and is what toggles the tiles when a
        // screen opens or Back returns home.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // For example, with one screen open the count is 1, so the tiles are GONE; after
                // Back the count is 0 and they show again.
                boolean atHome = getFragmentManager().getBackStackEntryCount() == 0;
                scrollTiles.setVisibility(atHome ? View.VISIBLE : View.GONE);
                if (atHome) {
                    // The title is reset only on returning home, since opened fragments set their
                    // own titles.
                    setTitle(R.string.app_name);
                }
            }
        });

        new CheckUpdate(this, this);
    }

    /**
     * Each tap builds a new fragment, so reopening a screen starts it fresh instead of reusing the
     * previous instance.
     */
    public void openFragment(NextFragment nextFragment) {
        Fragment fragment;
        switch (nextFragment) {
            case TEACHER_PROFILE:
                fragment = new Fragment_ManagementProfile();
                break;
            case ADD_STAFF_ATTENDANCE:
                fragment = new Fragment_AddStaffAttendance();
                break;
            case ATTENDANCE_SUMMARY_REPORT:
                fragment = new Fragment_StudentAttendanceSummaryFilter();
                break;
            case AVERAGE_CLASS_MARKS_REPORT:
                // The same tile opens a different filter per login type: the management package's
                // class, named in full, or this package's class of the same simple name.
                fragment = isManagement ? new com.drasarel.management.Fragment_AvgClassMarksFilter() : new Fragment_AvgClassMarksFilter();
                break;
            case COLLECTION_SUMMARY_REPORT:
                fragment = new Fragment_CollectionSummaryReportFilter();
                break;
            case STANDARD_WISE_COLLECTION_REPORT:
                fragment = new Fragment_StandardWiseFeeCollectionReport();
                break;
            case LEAVES:
                fragment = new Fragement_Leave();
                break;
            case APPRECIATE_STUDENTS:
                fragment = new Fragment_AppreciateStudents();
                break;
            case ADD_STUDENT_ATTENDANCE:
                fragment = new Fragment_AddStudentAttendanceFilter();
                break;
            // Of the tiles built in onCreate, only the outstanding-report one reaches this branch;
            // any other value also opens that filter.
            default:
                fragment = new Fragment_StudentOutstandingFilter();
                break;
        }
        // add rather than replace keeps the home view underneath. addToBackStack lets Back pop the
        // screen and fires the listener above. Management screens go into coordinatorLayout and
        // teacher screens into content_home.
        getFragmentManager().beginTransaction()
                .add(isManagement ? R.id.coordinatorLayout : R.id.content_home, fragment)
                .addToBackStack(null)
                .commit();
    }
}
