/*
 * Edits the signed-in rider's first name, last name and email, prefilled from the reg_fname,
 * reg_lname and reg_email preferences. The button checks the first name and email, then
 * updateProfile posts all three with the reg_id preference under a progress dialog. On success the
 * reply's user_details overwrite the three preferences, and DashboardActivity starts in a fresh
 * task carrying this screen's extras. On a false result only the server's reason is shown and the
 * screen stays open.
 */
package com.miriria.hrcab.activity.start_activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.BaseActivity;
import com.miriria.hrcab.activity.DashboardActivity;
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
 * The rider changes name and email. Once the server has stored them, the drawer opens again on
 * the screen that started this one (extra fragment_id, My Account's arguments).
 */
public class ActivityUpdateProfile extends BaseActivity {
    private EditText et_update_fname, et_update_lname, et_update_email;
    /**
     * Created anew on each submit and dismissed by whichever callback runs.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        et_update_fname = findViewById(R.id.et_update_fname);
        et_update_lname = findViewById(R.id.et_update_lname);
        et_update_email = findViewById(R.id.et_update_email);
        et_update_fname.setText(Shared_Preferences.getPrefs(this, "reg_fname"));
        et_update_lname.setText(Shared_Preferences.getPrefs(this, "reg_lname"));
        et_update_email.setText(Shared_Preferences.getPrefs(this, "reg_email"));
        findViewById(R.id.btn_update_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last name is not validated, so it may be sent empty.
                if (MyValidator.isValidField(et_update_fname) && MyValidator.isValidField(et_update_email)) {
                    updateProfile();
                }
            }
        });
    }

    private void updateProfile() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_please_wait_dialog_message));
        progressDialog.show();
        UpdateProfileAPI api = MyConfig.getRetrofit("https://rides.example/").create(UpdateProfileAPI.class);
        api.updateProfile(Shared_Preferences.getPrefs(this, "reg_id"), et_update_fname.getText().toString().trim(),
                et_update_lname.getText().toString().trim(), et_update_email.getText().toString().trim())
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    // A null body or a non-JSON reply throws and is caught below, leaving the form
                    // as it was.
                    JSONObject ob = new JSONObject(response.body().string());
                    // The reason is shown whether or not the update succeeded.
                    Toast.makeText(ActivityUpdateProfile.this, ob.getString("reason"), Toast.LENGTH_SHORT).show();
                    if (ob.getBoolean("result")) {
                        JSONObject job = ob.getJSONObject("user_details");
                        // The values are taken from the server's reply rather than the typed text,
                        // so the preferences hold what the server stored.
                        Shared_Preferences.setPrefs(ActivityUpdateProfile.this, "reg_email", job.getString("reg_email"));
                        Shared_Preferences.setPrefs(ActivityUpdateProfile.this, "reg_fname", job.getString("user_first_name"));
                        Shared_Preferences.setPrefs(ActivityUpdateProfile.this, "reg_lname", job.getString("user_last_name"));
                        Intent intent = new Intent(ActivityUpdateProfile.this, DashboardActivity.class);
                        // getExtras is null when the screen was started without extras; when
                        // extras are present they are copied so the dashboard receives the same
                        // ones this screen was given.
                        if (getIntent().getExtras() != null) {
                            intent.putExtras(getIntent().getExtras());
                        }
                        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so
                        // Back returns neither to the old dashboard nor to this form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the dialog just closes; no message is shown and the fields
                // keep their text.
                progressDialog.dismiss();
            }
        });
    }

    private interface UpdateProfileAPI {
        @FormUrlEncoded
        @POST("/updateProfile")
        Call<ResponseBody> updateProfile(@Field("user_id") String user_id, @Field("user_first_name") String user_first_name,
                                         @Field("user_last_name") String user_last_name, @Field("reg_email") String reg_email);
    }
}
