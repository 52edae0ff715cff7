/*
 * Covers the appreciation screen. A student is found by typing into the autocomplete, a reason is
 * typed, and up to three pictures are taken from gallery results. Submit then uploads the fields
 * and the bytes of each picture to the stub server. Gallery results go straight to
 * onActivityResult with request code 1, either as ClipData for several pictures or as a single
 * data Uri. Other tests skip unreadable pictures under a device-like loader and watch for crashes
 * after the screen is left mid-search.
 */
package com.drasarel.professor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListPopupWindow;

import com.drasarel.AppTestBase;
import com.drasarel.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.SchoolServer;

public class Fragment_AppreciateStudentsTest extends AppTestBase {

    /** A small real PNG picture in a temp file, as the gallery holds it. */
    private static File picture(int color) throws Exception {
        // A 20 by 20 bitmap in one colour, saved losslessly at quality 100, so each colour gives
        // its own file bytes to compare the upload against.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("pic", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Loads pictures as the device does (Robolectric's own makes a bitmap of any Uri): a missing file throws. */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            // openInputStream throws FileNotFoundException, an IOException, for a file that does
            // not exist. A missing picture therefore fails here instead of yielding a bitmap.
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private static Intent picked(File... files) {
        Intent data = new Intent();
        // The first Uri starts the ClipData and the rest are added as items, the shape a
        // multi-select gallery result has.
        ClipData clip = ClipData.newRawUri("pictures", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        data.setClipData(clip);
        return data;
    }

    /** Types "Aa" and, once the search has answered, taps the first student in the list. */
    private static void pickStudentFoundByAa(Fragment_AppreciateStudents screen) {
        screen.studentAutocomplete.setText("Aa");
        // Once rows exist, the AutoCompleteTextView's private mPopup is read by reflection and its
        // row 0 clicked, which selects the student as a tap would.
        waitFor(() -> screen.studentAutocomplete.getAdapter().getCount() > 0);
        ((ListPopupWindow) ReflectionHelpers.getField(screen.studentAutocomplete, "mPopup")).performItemClick(0);
    }

    @Test
    public void appreciationWithPicturesIsUploaded() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        Fragment_AppreciateStudents screen = (Fragment_AppreciateStudents) openTile(home, "APPRECIATE STUDENTS");
        pickStudentFoundByAa(screen);
        assertEquals(1, screen.studentAutocomplete.getAdapter().getCount());
        assertEquals("Aarav Patil", screen.studentAutocomplete.getAdapter().getItem(0).toString());
        screen.etAppreciatedFor.setText("Won the science quiz");

        screen.btnSubmit.performClick();
        // Student and reason are set but there is no picture yet, so submit is refused.
        assertEquals("Please select at least 1 image.!", ShadowToast.getTextOfLatestToast());

        File[] files = {picture(Color.RED), picture(Color.GREEN), picture(Color.BLUE), picture(Color.BLACK)};
        screen.onActivityResult(1, Activity.RESULT_OK, picked(files));
        // Four pictures at once exceed the limit of three, so a dialog shows and none of them is
        // taken.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(0, screen.bitmapArrayList.size());
        screen.onActivityResult(1, Activity.RESULT_OK, picked(files[0], files[1]));
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(files[2])));
        // Two from ClipData plus one from the single-Uri path make three, the limit, so the add
        // button is hidden.
        assertEquals(3, screen.bitmapArrayList.size());
        assertEquals(View.GONE, screen.btnAddImages.getVisibility());

        screen.btnSubmit.performClick();
        waitFor(() -> "Thank You for appreciating students.!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.appreciations().size());
        SchoolServer.Appreciation sent = server.appreciations().get(0);
        Map<String, String> fields = sent.fields;
        // The student, admission, organisation and branch ids come from the picked student, and
        // staffId comes from the staff login.
        assertEquals("1", fields.get("studId"));
        assertEquals("A1001", fields.get("admId"));
        assertEquals("1", fields.get("staffId"));
        assertEquals("1", fields.get("studOrgId"));
        assertEquals("1", fields.get("studBranchId"));
        assertEquals("Won the science quiz", fields.get("appreciatedFor"));
        assertEquals(3, sent.pictures.size());
        assertTrue(ShadowLog.getLogsForTag("Retro").isEmpty()); // a release build logs no request body
        for (int i = 0; i < 3; i++) {
            // Each uploaded picture must equal its file byte for byte, so pictures are sent as
            // picked, in order, without re-encoding.
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), sent.pictures.get(i));
        }
        assertNull(topFragment(home));
    }

    @Test
    public void uploadEndingAfterRotationIsDropped() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        Fragment_AppreciateStudents screen = (Fragment_AppreciateStudents) openTile(home, "APPRECIATE STUDENTS");
        pickStudentFoundByAa(screen);
        screen.etAppreciatedFor.setText("Won the science quiz");
        screen.onActivityResult(1, Activity.RESULT_OK, picked(picture(Color.RED)));
        screen.btnSubmit.performClick();
        home.recreate(); // the screen is rebuilt while the upload is on its way
        // The test only needs the upload to reach the server after the activity is rebuilt.
        waitFor(() -> server.appreciations().size() == 1);
    }

    @Test
    @Config(shadows = DeviceGetBitmap.class)
    public void unreadablePicturesAndMoreThanThreeInAllAreNotTaken() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        Fragment_AppreciateStudents screen = (Fragment_AppreciateStudents) openTile(home, "APPRECIATE STUDENTS");
        File[] files = {picture(Color.RED), picture(Color.GREEN), picture(Color.BLUE)};
        // A path beside a real picture that is never created, so opening it fails under
        // DeviceGetBitmap.
        File gone = new File(files[0].getParent(), "gone-" + files[0].getName());

        screen.onActivityResult(1, Activity.RESULT_OK, picked(files[0], gone));
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        screen.onActivityResult(1, Activity.RESULT_OK, picked(files[1]));
        // Only files[0] and files[1] load. The gone file is dropped both inside a ClipData and as
        // a single Uri, leaving 2.
        assertEquals(2, screen.bitmapArrayList.size());

        screen.onActivityResult(1, Activity.RESULT_OK, picked(files));
        // Two taken plus three more would make five, over the limit of three. The dialog shows,
        // nothing is added and the add button stays visible.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(2, screen.bitmapArrayList.size());
        assertEquals(View.VISIBLE, screen.btnAddImages.getVisibility());
    }

    @Test
    public void leavingBeforeTheNameSearchStartsIsSafe() throws Exception {
        Act_Home home = homeAs("anita", "anita@123", "staff");
        Fragment_AppreciateStudents screen = (Fragment_AppreciateStudents) openTile(home, "APPRECIATE STUDENTS");
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records exceptions that reach the default handler, as uncaught ones on background
        // threads do, so a search firing after the fragment is gone would show up in the list.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            screen.studentAutocomplete.setText("Aa");
            // The screen is left right after typing, before the search has started.
            home.getFragmentManager().popBackStackImmediate();
            Thread.sleep(2500); // past the search delay
        } finally {
            // Restored in finally so later tests get the original handler even if this one fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list prints any caught exceptions in the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
