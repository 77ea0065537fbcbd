/*
 * Verifies the code the rider types against the mobile number in the reg_mobile preference, which
 * RegisterActivity saves before opening this screen. verifyOtp posts the mobile and the code under
 * a progress dialog. A true result stores the reply's user details in preferences and restarts at
 * MainActivity in a fresh task. The server's reason is shown as a toast in both outcomes.
 */
package com.miriria.hrcab.activity.start_activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.BaseActivity;
import com.miriria.hrcab.activity.MainActivity;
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
 * The code the server sent to the saved mobile (pref reg_mobile); a right code signs the rider in.
 */
public class OTPActivity extends BaseActivity {
    private EditText et_otp;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        TextView tv_otp_mobile = findViewById(R.id.tv_otp_mobile);
        tv_otp_mobile.setText(Shared_Preferences.getPrefs(this, "reg_mobile"));
        et_otp = findViewById(R.id.et_otp);
        findViewById(R.id.btn_verify_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyValidator.isValidField(et_otp)) {
                    verifyOtp();
                }
            }
        });
    }

    private void verifyOtp() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.verifying));
        progressDialog.show();
        VerifyOtpAPI api = MyConfig.getRetrofit("https://rides.example/").create(VerifyOtpAPI.class);
        // The mobile is read from preferences when the request is sent, not taken from the text
        // view above.
        api.verifyOtp(Shared_Preferences.getPrefs(this, "reg_mobile"), et_otp.getText().toString().trim())
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    JSONObject ob = new JSONObject(response.body().string());
                    // Read before the branch so the toast below can show it on success and on
                    // failure alike.
                    String reason = ob.getString("reason");
                    if (ob.getBoolean("result")) {
                        JSONObject job = ob.getJSONObject("user_details");
                        // These six preferences form the signed-in state; reg_id is what
                        // ActivityUpdateProfile later sends as user_id, and reg_mobile is replaced
                        // by the server's copy.
                        Shared_Preferences.setPrefs(OTPActivity.this, "reg_id", job.getString("reg_id"));
                        Shared_Preferences.setPrefs(OTPActivity.this, "reg_email", job.getString("reg_email"));
                        Shared_Preferences.setPrefs(OTPActivity.this, "reg_mobile", job.getString("reg_mobile"));
                        Shared_Preferences.setPrefs(OTPActivity.this, "reg_fname", job.getString("user_first_name"));
                        Shared_Preferences.setPrefs(OTPActivity.this, "reg_lname", job.getString("user_last_name"));
                        Shared_Preferences.setPrefs(OTPActivity.this, "reg_profile_pic", job.getString("user_profile_image"));
                        Intent intent = new Intent(OTPActivity.this, MainActivity.class);
                        // Clearing the task means Back cannot return to the code or registration
                        // screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                    // Shown in both outcomes, after finish() has been called on success.
                    Toast.makeText(OTPActivity.this, reason, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure closes the dialog without a message; the typed code stays so
                // the rider can try again.
                progressDialog.dismiss();
            }
        });
    }

    private interface VerifyOtpAPI {
        @FormUrlEncoded
        @POST("/verifyOtp")
        Call<ResponseBody> verifyOtp(@Field("mobile") String mobile, @Field("otp") String otp);
    }
}
