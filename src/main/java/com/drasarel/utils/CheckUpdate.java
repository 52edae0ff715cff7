/*
 * Asks the server, at most about once an hour, whether a different app version is published, and
 * if so prompts the user to open the store listing. The constructor checks the last saved check
 * time and starts the async request. The reply is parsed into a version string and a forced-update
 * flag, then compared with the installed versionName. The saved time is refreshed only when the
 * versions match, the reply carries no version, or the user declines. Accepting the update
 * therefore leaves the timer unchanged, and the next construction checks again.
 */
package com.drasarel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CheckUpdate {

    Context context;
    Activity activity;

    public CheckUpdate(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

        SharedPreferences pref = context.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE);
        long lastUpdateTime = pref.getLong("lastUpdateTime", 0);
        long currentTime = System.currentTimeMillis();

        // 3600000 ms is one hour. With no saved time the default 0 makes the first check always
        // run.
        if (lastUpdateTime + 3600000 < currentTime) { // millisec
            // The retrofit and apiService field initializers below run before this constructor
            // body, so apiService is already set here.
            checkAppVersion();
        }
    }

    /**
     * This client uses its own fixed base URL rather than the shared client in MyRetrofit.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl("http://appserver.example/mobileapp/").addConverterFactory(GsonConverterFactory.create()).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    private void checkAppVersion() {

        try {
            String packageName = context.getApplicationContext().getPackageName();
            HashMap<String, String> map = new HashMap<>();
            map.put("packageName",packageName);
            apiService.checkAppVersion(map).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                     // The body may be null; parseResponse ignores null or blank replies without
                     // saving the time.
                     parseResponse(response.body());
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(context,"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void parseResponse(String jResult){

        if (jResult != null && jResult.trim().length() > 0) {
            // The expected reply is "version#flag", possibly wrapped in JSON quotes. For example,
            // "\"2.3#1\"" becomes ["2.3", "1"], giving version 2.3 with a forced update.
            String[] strArry = jResult.trim().replaceAll("\"","").split("#");
            // A reply without "#" yields one element, so no dialog is shown and no time is saved.
            if (strArry.length >= 2) {
                displayUpdateDialog(strArry[0], strArry[1].trim().equals("1"));
            }
        }
    }

    private void displayUpdateDialog(final String appVersion_DB, final boolean isStriktToUpdate) {

        try {
            final String appID = context.getApplicationContext().getPackageName();

            if (appVersion_DB != null && appVersion_DB.trim().length() > 0) {
                String appVersion_Deivce = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

                // Any difference counts, older or newer, because versions are compared as trimmed
                // strings, not numerically.
                if (!appVersion_DB.trim().equals(appVersion_Deivce.trim())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("App Update Available");
                    // The dialog cannot be dismissed by back or outside taps, so one of its
                    // buttons must be used.
                    builder.setCancelable(false);
                    builder.setMessage("You are using " + appVersion_Deivce + " version\n" + appVersion_DB + " version is available\nDo you want to download it?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                try {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appID)));
                                } catch (ActivityNotFoundException e) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appID)));
                                }
                                if (isStriktToUpdate) {
                                    // A forced update closes the calling activity once the store
                                    // has been opened.
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Forced updates get no decline button, so YES is the only way out of the
                    // dialog.
                    if (!isStriktToUpdate) {
                        builder.setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                saveLastUpdateTime();
                            }
                        });
                    }
                    builder.show();
                } else {
                    saveLastUpdateTime();
                }
            } else {
                saveLastUpdateTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same file and key that the constructor reads to throttle checks.
     */
    public void saveLastUpdateTime() {
        SharedPreferences pref = context.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("lastUpdateTime", System.currentTimeMillis());
        editor.commit();
    }
}
