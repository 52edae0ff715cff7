/*
 * Runs the startup login refresh and the app-update prompt against the test server on Robolectric.
 * storeLogin plants a saved login in the preferences and reruns App.onCreate, so the refresh
 * starts from what was stored. The update tests read the separate checkUpdate preferences file,
 * where the time of the last prompt is kept, and clear it first so that earlier state cannot hold
 * the dialog back. Each test waits on a visible outcome, a preference value or a dialog, because
 * both checks answer asynchronously.
 */
package com.drasarel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.drasarel.AppTestBase;
import com.drasarel.BuildConfig;
import com.drasarel.professor.Act_Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Re-login at start (App) and the update check the home screen starts (CheckUpdate). */
public class AppAndUpdateTest extends AppTestBase {

    /**
     * The stale staffName lets the first test see the server's reply overwrite it; rerunning
     * onCreate is what starts the refresh.
     */
    private static void storeLogin(String password) {
        prefs().edit().putBoolean("isLogin", true).putString("userId", "1").putString("userName", "anita")
                .putString("password", password).putString("loginType", "staff").putString("staffName", "Old Name").commit();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
    }

    @Test
    public void storedLoginIsRefreshedAtStart() {
        storeLogin("anita@123");
        waitFor(() -> "Anita Deshmukh".equals(prefs().getString("staffName", "")));
        assertEquals("9876500001", prefs().getString("mobileNo", ""));
        assertTrue(ShadowLog.getLogsForTag("Retro").isEmpty()); // a release build logs no request body
        assertEquals(0, RuntimeEnvironment.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP); // nor backs up the login
    }

    @Test
    public void refusedStoredLoginIsClearedAtStart() {
        storeLogin("changed");
        // A refused login must empty the whole preferences file, not only the login keys.
        waitFor(() -> prefs().getAll().isEmpty());
    }

    private static SharedPreferences checkUpdate() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("checkUpdate", Context.MODE_PRIVATE);
    }

    private static AlertDialog updateDialogOnHome() throws Exception {
        homeAs("anita", "anita@123", "staff");
        // Clearing lastUpdateTime before a fresh home screen is built stops a recent prompt from
        // suppressing this one.
        checkUpdate().edit().clear().commit();
        Robolectric.buildActivity(Act_Home.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App Update Available", shadowOf(dialog).getTitle().toString());
        assertEquals("YES", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return dialog;
    }

    @Test
    public void newerVersionOffersUpdateAndNotNowWaitsAnHour() throws Exception {
        AlertDialog dialog = updateDialogOnHome();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        // Dismissing with the negative button records when the prompt was last shown.
        assertTrue(checkUpdate().getLong("lastUpdateTime", 0) > 0);

        // Forgetting earlier dialogs means the null check below sees only dialogs raised from here
        // on.
        ShadowAlertDialog.reset();
        Act_Home home = Robolectric.buildActivity(Act_Home.class).setup().get();
        new CheckUpdate(home, home);
        // The sleep and waitFor give the second check time to answer. No dialog is expected
        // because lastUpdateTime was just set.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void requiredUpdateOffersOnlyYesWhichOpensTheAppsStorePage() throws Exception {
        server.setAppVersion("1.1", true);
        AlertDialog dialog = updateDialogOnHome();
        // A required update hides the negative button, so the prompt cannot be put off.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        server.setAppVersion("1.0", false);
        Act_Home home = homeAs("anita", "anita@123", "staff");
        checkUpdate().edit().clear().commit();
        new CheckUpdate(home, home);
        // No dialog appears here, so lastUpdateTime being set is the sign that the check has
        // finished before the null check runs.
        waitFor(() -> checkUpdate().getLong("lastUpdateTime", 0) > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
