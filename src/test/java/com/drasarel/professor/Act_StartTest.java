/*
 * Drives the start-up screens. The splash hands over to login, or straight to home when a login is
 * stored in the preferences. Login stores the account and opens the home for that role. Forgot
 * password reports by dialog whether the entry is registered. Each started intent is read from the
 * activity shadow and used to build the next screen, so each step runs on the intent the previous
 * one actually produced.
 */
package com.drasarel.professor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drasarel.AppTestBase;
import com.drasarel.Class_Global;
import com.drasarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Splash, login and forgot password. */
public class Act_StartTest extends AppTestBase {

    /**
     * Advances the paused main looper by the splash delay so its timer fires, then takes the
     * intent it started. getNextStartedActivity removes that intent, so each call needs a fresh
     * splash.
     */
    private static Intent afterSplash() {
        Act_Splash splash = Robolectric.buildActivity(Act_Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Class_Global.SPLASH_SCREEN_TIME));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashLeadsToLoginOrToTheStoredLoginsHome() {
        assertEquals(Act_Login.class.getName(), afterSplash().getComponent().getClassName());

        // With isLogin true and loginType management, the splash skips login. The COLLECTION
        // SUMMARY tile then shows the home was built for management.
        prefs().edit().putBoolean("isLogin", true).putString("loginType", "management").commit();
        Intent next = afterSplash();
        assertEquals(Act_Home.class.getName(), next.getComponent().getClassName());
        Act_Home home = Robolectric.buildActivity(Act_Home.class, next).setup().get();
        assertNotNull(find(home.findViewById(R.id.llTiles), "COLLECTION SUMMARY"));
    }

    private static Act_Login login(String userName, String password) {
        Act_Login login = Robolectric.buildActivity(Act_Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void staffLoginStoresTheLoginAndOpensStaffHome() {
        final Act_Login login = login("anita", "anita@123");
        // Peeks so the intent stays queued for the getNextStartedActivity call below, which would
        // otherwise find it already taken.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Act_Home.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals("1", prefs().getString("userId", ""));
        assertEquals("staff", prefs().getString("loginType", ""));
        assertEquals("Anita Deshmukh", prefs().getString("staffName", ""));
        assertEquals("anita@123", prefs().getString("password", ""));
        Act_Home home = Robolectric.buildActivity(Act_Home.class, next).setup().get();
        assertNotNull(find(home.findViewById(R.id.llTiles), "LEAVE"));
        // PROFILE is a management tile, so its absence shows that the staff tile set was built.
        assertNull(find(home.findViewById(R.id.llTiles), "PROFILE"));
    }

    @Test
    public void failedOrIncompleteLoginStoresNothing() {
        final Act_Login login = login("anita", "wrong");
        waitFor(() -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs().getAll().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Clears the dialog recorded during the wrong-password attempt, so the null check below
        // covers only the empty-password attempt.
        ShadowDialog.reset();
        Act_Login empty = login("anita", "");
        // Read without waiting because the empty field is refused on the click itself, before any
        // request is made.
        assertEquals("Please Enter User Name and Password.!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    private static Act_ForgetPassword forgot(String entry) {
        Act_Login login = Robolectric.buildActivity(Act_Login.class).setup().get();
        login.findViewById(R.id.tvForgotPassword).performClick();
        // The link only starts an intent, and building the forgot-password screen from that intent
        // mirrors the real hand-over.
        Intent intent = shadowOf(login).getNextStartedActivity();
        Act_ForgetPassword screen = Robolectric.buildActivity(Act_ForgetPassword.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_email)).setText(entry);
        screen.findViewById(R.id.tv_send_password).performClick();
        return screen;
    }

    private static AlertDialog dialogSaying(final String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void forgotPasswordFindsRegisteredEmailAndMobile() {
        // One registered email and one registered mobile number, and both must be accepted.
        for (String entry : new String[]{"anita.deshmukh@greenvalley.example", "9876500001"}) {
            Activity screen = forgot(entry);
            dialogSaying("Check out your email and mobile for login details..!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work queued by the OK tap so the screen's finish can be seen. The reset
            // below makes the next loop wait for a fresh dialog.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(entry, screen.isFinishing());
            ShadowAlertDialog.reset();
        }

        Activity unknown = forgot("nobody@school.example");
        dialogSaying("Not registered with this details.\nPlease Enter Registered Email or Mobile..!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!unknown.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesInvalidOrEmptyEntryWithoutSending() {
        Activity invalid = forgot("12345");
        // Lets posted work run so the validation message is in the view tree. It is found as text
        // under the coordinator layout, not as a toast or a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(invalid.findViewById(R.id.coordinatorLayout), "Please Enter Valid Email or Mobile..!"));
        assertNull(ShadowDialog.getLatestDialog());

        // Two spaces count as empty, so this gives the toast and not the validation message.
        forgot("  ");
        assertEquals("Please Enter Email or Mobile", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
