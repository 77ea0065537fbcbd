/*
 * Collects a name and an email. Once both pass MyValidator.isValidField, it hands the trimmed
 * values and this activity to FB_Google_Login.checkUser, which talks to the server. Nothing is
 * sent while either field fails the check.
 */
package com.miriria.hrcab.activity.start_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.BaseActivity;
import com.miriria.hrcab.my_lib.MyValidator;

/**
 * Sign-in: the rider's name and email, which a Google or Facebook sign-in would hand over, are
 * checked with the server by FB_Google_Login.
 */
public class ActivityLogin extends BaseActivity {
    private EditText et_login_name, et_login_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        et_login_name = findViewById(R.id.et_login_name);
        et_login_email = findViewById(R.id.et_login_email);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && stops at the first failing field, so the email is not checked while the
                // name fails.
                if (MyValidator.isValidField(et_login_name) && MyValidator.isValidField(et_login_email)) {
                    new FB_Google_Login().checkUser(et_login_name.getText().toString().trim(),
                            et_login_email.getText().toString().trim(), ActivityLogin.this);
                }
            }
        });
    }
}
