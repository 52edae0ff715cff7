/*
 * Lets a user request login details by entering an email address or a mobile number. onCreate
 * inflates the layout and init wires the send button to onClick, which trims and validates the
 * input and, when a connection is reported, passes a one-entry map keyed "email" or "mobile" to
 * sendPassword. sendPassword posts it with Retrofit behind a blocking progress dialog and hands
 * the reply body to parseResponse, which turns the server's status string into a dialog or toast.
 */
package com.drasarel.professor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.drasarel.R;
import com.drasarel.utils.Class_ConnectionDetector;
import com.drasarel.utils.RetrofitAPI;
import com.drasarel.utils.RetrofitService;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Act_ForgetPassword extends AppCompatActivity implements
        View.OnClickListener {
    private ProgressDialog dialog;
    private EditText et_email;
    private CoordinatorLayout coordinatorLayout;
    private Class_ConnectionDetector cd = new Class_ConnectionDetector(this);
    private String status, user_id, email_mobile;
    TextView tv_send_password;
    private String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Exactly ten digits starting with 6, 7, 8 or 9: "9876543210" matches, while "5876543210" and
     * the eleven-digit "98765432101" do not.
     */
    private String regEx_mobile = "^[6789]\\d{9}$";

    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_forgot_password);
        init();
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     */
    public void init() {
        tv_send_password = (TextView) findViewById(R.id.tv_send_password);
        et_email = (EditText) findViewById(R.id.et_email);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        tv_send_password.setOnClickListener(this);
    }

    /**
     * Posts the map asynchronously; the non-cancelable dialog blocks the screen until one of the
     * two callbacks dismisses it, so the button cannot be tapped again while a request is pending.
     */
    public void sendPassword(HashMap<String, String> data) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();


        Call<String> call = apiService.forgotPassword(data);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dialog.dismiss();
                // For a non-2xx reply Retrofit's body() is null, which parseResponse reports with
                // the generic error toast.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(Act_ForgetPassword.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Matching is exact and case-sensitive, so any other text, including a null body, gets the
     * generic error toast.
     */
    private void parseResponse(String response) {
        try {
            if (response != null) {
                if (response.equals("mail_send_successfully")) {
                    new AlertDialog.Builder(this)
                            .setMessage(
                                    "Check out your email and mobile for login details..!")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the success reply closes this screen.
                                            finish();
                                        }
                                    }).show();
                } else if (response.equals("invalid_email")) {
                    new AlertDialog.Builder(this)
                            .setMessage(
                                    "Not registered with this details.\nPlease Enter Registered Email or Mobile..!")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {

                                        // Empty handler: OK only dismisses the dialog, leaving the
                                        // form open for another try.
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    }).show();

                } else if (response.equals("mail_sending_failed")) {
                    Toast.makeText(this, "Unable to send details",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Internal Server Error ..!\nPlease try again..!",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        "Internal Server Error ..!\nPlease try again..!",
                        Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "Internal Server Error ..!\nPlease try again..!",
                    Toast.LENGTH_LONG).show();

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_password:
                // Trimmed so surrounding spaces neither fail the patterns nor reach the server;
                // input of only spaces becomes empty and hits the check below.
                email_mobile = et_email.getText().toString().trim();
                if (email_mobile.length() == 0) {
                    Toast.makeText(getApplicationContext(),
                            "Please Enter Email or Mobile", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Pattern pattern_email = Pattern.compile(regEx);
                    Pattern pattern_mobile = Pattern.compile(regEx_mobile);
                    Matcher matcher_email = pattern_email.matcher(email_mobile);
                    Matcher matcher_mobile = pattern_mobile
                            .matcher(email_mobile);

                    // The email pattern is tried first, but no string can match both because the
                    // mobile pattern allows no @; the map key tells the server which kind of value
                    // was sent.
                    if (matcher_email.matches()) {
                        // With no connection reported, nothing is sent and this method shows no
                        // message.
                        if (cd.isConnectingToInternet()) {
                            HashMap<String, String> data = new HashMap<>();
                            data.put("email", email_mobile);
                            sendPassword(data);
                        }
                    } else if (matcher_mobile.matches()) {
                        if (cd.isConnectingToInternet()) {
                            HashMap<String, String> data = new HashMap<>();
                            data.put("mobile", email_mobile);
                            sendPassword(data);
                        }
                    } else {
                        // Non-empty input matching neither pattern, such as "12345", gets a
                        // Snackbar anchored to the coordinator layout.
                        Snackbar.make(coordinatorLayout,
                                        "Please Enter Valid Email or Mobile..!", Snackbar.LENGTH_LONG)
                                .show();
                    }
                }
                break;
        }

    }

    /**
     * Back closes the activity directly and consumes the key; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
