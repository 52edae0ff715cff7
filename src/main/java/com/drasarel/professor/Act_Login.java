/*
 * Reads a user name and password, sends them with a login type taken from the management radio
 * button, and on a "success" status stores the login through App.storeLogin in the shared
 * preferences file that Act_Home later reads the login type from. It then opens Act_Home and
 * finishes, so Back from home does not return to the form. Every other outcome leaves the form
 * open with a toast.
 */
package com.drasarel.professor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.model.User;
import com.drasarel.utils.App;
import com.drasarel.utils.RetrofitAPI;
import com.drasarel.utils.RetrofitService;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs a teacher ("staff") or a management user in, stores the login as App does and opens the
 * home screen.
 */
public class Act_Login extends AppCompatActivity implements View.OnClickListener {

    EditText etUserName, etPassword;
    RadioButton radioManagement;
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_login);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        radioManagement = (RadioButton) findViewById(R.id.radioManagement);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvForgotPassword:
                startActivity(new Intent(this, Act_ForgetPassword.class));
                break;
            case R.id.btnLogin:
                // Both values are trimmed, so input made only of spaces counts as empty, and
                // surrounding spaces are never sent or stored.
                String userName = etUserName.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (userName.length() == 0 || password.length() == 0) {
                    Toast.makeText(this, "Please Enter User Name and Password.!", Toast.LENGTH_SHORT).show();
                } else {
                    // An unchecked management button means "staff"; this string is the loginType
                    // the server receives.
                    loginUser(userName, password, radioManagement.isChecked() ? "management" : "staff");
                }
                break;
        }
    }

    /**
     * userName and password are final because the callback passes these typed values on to
     * App.storeLogin along with the returned user.
     */
    private void loginUser(final String userName, final String password, String loginType) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        map.put("loginType", loginType);

        apiService.userLogin(map).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                dialog.dismiss();
                User user = response.body();
                // Only the exact status "success" logs in. Any other status shows the server's own
                // message, and a null body, which Retrofit also gives on an HTTP error status,
                // shows the generic error.
                if (user != null && "success".equals(user.getStatus())) {
                    App.storeLogin(getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE), user, userName, password);
                    startActivity(new Intent(Act_Login.this, Act_Home.class));
                    // Finishing removes the login screen from the task, so Back from home leaves
                    // the app rather than showing this form.
                    finish();
                } else {
                    Toast.makeText(Act_Login.this, user != null ? user.getMessage() : "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Reached on network or parsing failures, where no server message exists, so the
                // generic text is shown.
                dialog.dismiss();
                Toast.makeText(Act_Login.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
