/*
 * Registers a new rider. Name and email are prefilled from the name and email extras when present,
 * and the rider types the mobile. Once all three pass the validator, register posts them with the
 * device's Firebase messaging token under a progress dialog. On a true result the typed mobile is
 * saved as reg_mobile and OTPActivity replaces this screen; on false the server's reason is shown
 * as a toast and the form stays.
 */
package com.miriria.hrcab.activity.start_activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.BaseActivity;
import com.miriria.hrcab.my_lib.MyConfig;
import com.miriria.hrcab.my_lib.MyValidator;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A rider the server does not know: name and email (handed over by the sign-in, extras "name"
 * and "email") and mobile are sent to the server, which sends a code to the mobile.
 */
public class RegisterActivity extends BaseActivity {
    private EditText et_register_name, et_register_email, et_register_mobile;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        et_register_name = findViewById(R.id.et_register_name);
        et_register_email = findViewById(R.id.et_register_email);
        et_register_mobile = findViewById(R.id.et_register_mobile);
        // There are no extras when the screen is opened directly; the fields then start empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            et_register_name.setText(bundle.getString("name"));
            et_register_email.setText(bundle.getString("email"));
        }
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyValidator.isValidField(et_register_name) && MyValidator.isValidField(et_register_email)
                        && MyValidator.isValidField(et_register_mobile)) {
                    register();
                }
            }
        });
    }

    private void register() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_please_wait_dialog_message));
        progressDialog.show();
        // Captured as a final value before the call, so the callback saves exactly the number that
        // was sent even if the field is edited in the meantime.
        final String mobile = et_register_mobile.getText().toString().trim();
        RegisterAPI api = MyConfig.getRetrofit("https://rides.example/").create(RegisterAPI.class);
        api.userRegister(et_register_name.getText().toString().trim(), et_register_email.getText().toString().trim(),
                mobile, FirebaseInstanceId.getInstance().getToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    JSONObject ob = new JSONObject(response.body().string());
                    if (ob.getBoolean("result")) {
                        // Must be saved before OTPActivity starts, because that screen reads
                        // reg_mobile to show and send the number.
                        Shared_Preferences.setPrefs(RegisterActivity.this, "reg_mobile", mobile);
                        startActivity(new Intent(RegisterActivity.this, OTPActivity.class));
                        // Finishing removes the form, so Back from the code screen skips it.
                        finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, ob.getString("reason"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * A form-encoded POST to userRegister; the field names are the keys the server reads.
     */
    private interface RegisterAPI {
        @FormUrlEncoded
        @POST("/userRegister")
        Call<ResponseBody> userRegister(@Field("name") String name, @Field("email") String email,
                                        @Field("mobile") String mobile, @Field("notification_token") String notification_token);
    }
}
