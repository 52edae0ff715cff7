package com.drasarel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drasarel.model.User;
import com.drasarel.professor.Act_Home;
import com.drasarel.utils.App;
import com.drasarel.utils.RetrofitAPI;
import com.drasarel.utils.RetrofitService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubs.SchoolServer;

/** Runs each test under Robolectric with the stand-in server reached through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static SchoolServer server;

    static {
        // The host is Android's VM: Retrofit then hands its replies to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = SchoolServer.start(0);
            server.useAsProxy();
        }
        server.reset();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Logs in through the server as the login screen does and opens the home screen (update check already answered). */
    protected static Act_Home homeAs(String userName, String password, String loginType) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        map.put("loginType", loginType);
        User user = RetrofitService.getRetrofit().create(RetrofitAPI.class).userLogin(map).execute().body();
        App.storeLogin(prefs(), user, userName, password);
        RuntimeEnvironment.getApplication().getSharedPreferences("checkUpdate", Context.MODE_PRIVATE).edit()
                .putLong("lastUpdateTime", System.currentTimeMillis()).commit();
        return Robolectric.buildActivity(Act_Home.class).setup().get();
    }

    /** Taps the home screen's tile with that text and returns the screen it opened. */
    protected static Fragment openTile(Act_Home home, String tile) {
        View button = find(home.findViewById(R.id.llTiles), tile);
        if (button == null) {
            throw new AssertionError("no tile " + tile);
        }
        button.performClick();
        home.getFragmentManager().executePendingTransactions();
        waitFor(() -> true);
        return topFragment(home);
    }

    /** The screen on top: the last fragment added in either container. */
    protected static Fragment topFragment(Act_Home home) {
        home.getFragmentManager().executePendingTransactions();
        ViewGroup container = home.findViewById(prefs().getString("loginType", "").equals("management") ? R.id.coordinatorLayout : R.id.content_home);
        return home.getFragmentManager().findFragmentById(container.getId());
    }

    /** The first visible view under root whose text is that text, or null. */
    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the date field and sets the date in the picker it opens (month from 0). */
    protected static void pickDate(EditText field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** Makes the device report no connection (or the given one back); returns the one it had. */
    protected static NetworkInfo setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info != null ? info : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        return before;
    }

    /** Runs the steps with the service unreachable (its proxy port closed), so that the requests they make fail. */
    protected static void unreachable(Runnable steps) throws IOException {
        String port = System.getProperty("https.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ((OkHttpClient) RetrofitService.getRetrofit().callFactory()).connectionPool().evictAll(); // no kept-open connection
        try {
            steps.run();
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /** Opens the tile's screen with the server unreachable and leaves it before its requests fail. */
    protected static void leaveWhileLoading(Act_Home home, String tile) throws Exception {
        unreachable(() -> {
            find(home.findViewById(R.id.llTiles), tile).performClick();
            home.getFragmentManager().executePendingTransactions();
            home.getFragmentManager().popBackStackImmediate();
            waitFor(() -> true);
        });
    }

    /**
     * Runs the main looper until the condition holds, as the app's callbacks arrive from the network,
     * and then until no request is in flight and the looper is idle.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        boolean met = false;
        while (!(met = met || condition.getAsBoolean()) || !quiet()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean quiet() {
        OkHttpClient client = (OkHttpClient) RetrofitService.getRetrofit().callFactory();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return false;
            }
        }
        return client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }
}
