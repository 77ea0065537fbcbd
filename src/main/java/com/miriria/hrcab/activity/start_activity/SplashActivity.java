/*
 * Shows the splash layout full screen and waits a fixed delay. It then opens DashboardActivity if
 * a reg_id is stored in shared preferences, otherwise ActivityLogin, and finishes itself so Back
 * does not return to it.
 */
package com.miriria.hrcab.activity.start_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.BaseActivity;
import com.miriria.hrcab.activity.DashboardActivity;
import com.miriria.hrcab.my_lib.Shared_Preferences;

public class SplashActivity extends BaseActivity {
    /**
     * Delay before leaving the splash, in milliseconds: 4000 is four seconds.
     */
    private static int SPLASH_TIME_OUT = 4000;
    private TextView tv_app_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        tv_app_name = findViewById(R.id.tv_app_name);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A Handler created here posts to the main thread's looper, so the Runnable can start
        // activities directly.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // reg_id is stored by the login flow; only a missing value (null) sends the user
                // to the login screen.
                if (Shared_Preferences.getPrefs(SplashActivity.this, "reg_id") != null) {
                    startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, ActivityLogin.class));
                }
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
