package com.drasarel.professor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.drasarel.Class_Global;
import com.drasarel.R;

/**
 * Launcher screen: shows the app's name for SPLASH_SCREEN_TIME, then the home screen when a login
 * is stored, else the login screen. A notification opens it the same way.
 */
public class Act_Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isLogin = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE).getBoolean("isLogin", false);
                startActivity(new Intent(Act_Splash.this, isLogin ? Act_Home.class : Act_Login.class));
                finish();
            }
        }, Class_Global.SPLASH_SCREEN_TIME);
    }
}
