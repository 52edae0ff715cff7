/*
 * Checks the management profile screen. Online, it shows the server's profile in place of the one
 * stored in preferences and loads the photo through Picasso; offline, it warns and shows the
 * stored values. storeProfile writes a distinct set of old values, so each test can tell which
 * source the screen used.
 */
package com.drasarel.management;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.AppTestBase;
import com.drasarel.R;
import com.drasarel.professor.Act_Home;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class Fragment_ManagementProfileTest extends AppTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void storeProfile() {
        // Every value differs from the server's, so a match in the online test can only come from
        // the reply.
        prefs().edit().putString("staffName", "Old Name").putString("mobileNo", "9000000000").putString("email", "old@school.example")
                .putString("address", "Old Address").putString("designation", "Clerk").commit();
    }

    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        leaveWhileLoading(homeAs("admin", "admin@123", "management"), "PROFILE");
    }

    @Test
    public void showsServerProfileAndPhoto() throws Exception {
        // Registers Picasso's content provider, which Picasso uses to get its context, so the
        // photo can load under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Act_Home home = homeAs("admin", "admin@123", "management");
        storeProfile();
        View root = openTile(home, "PROFILE").getView();

        waitFor(() -> text(root, R.id.tvName).equals("Prakash Rao"));
        assertEquals("9876500006", text(root, R.id.tvMobileNo));
        assertEquals("principal@greenvalley.example", text(root, R.id.tvEmail));
        assertEquals("4 Hill View, Pune", text(root, R.id.tvAddress));
        assertEquals("Director", text(root, R.id.tvDesignation));
        ImageView photo = root.findViewById(R.id.img_profile);
        // fit() waits for a frame and Picasso batches its results, both on the clock, so it is advanced
        waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return photo.getDrawable() != null && photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        // The progress view must be hidden once loading has finished.
        assertEquals(View.GONE, root.findViewById(R.id.progressView).getVisibility());
    }

    @Test
    public void offlineShowsStoredProfileAndWarns() throws Exception {
        Act_Home home = homeAs("admin", "admin@123", "management");
        storeProfile();
        // With no network the screen shows the stored values and the warning toast.
        setNetwork(null);
        View root = openTile(home, "PROFILE").getView();

        assertEquals("Please check your Internet Connection.!", ShadowToast.getTextOfLatestToast());
        assertEquals("Old Name", text(root, R.id.tvName));
        assertEquals("9000000000", text(root, R.id.tvMobileNo));
        assertEquals("old@school.example", text(root, R.id.tvEmail));
        assertEquals("Old Address", text(root, R.id.tvAddress));
        assertEquals("Clerk", text(root, R.id.tvDesignation));
    }
}
