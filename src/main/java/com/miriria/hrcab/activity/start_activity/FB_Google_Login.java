/*
 * Checks a social-login email against the backend and sends the user to the next screen based on
 * the reply. checkUser shows a cancelable spinner. It then posts the email and the device's
 * Firebase messaging token through the RegisterbyEmailAPI Retrofit interface, and handles the
 * reply later in an asynchronous callback. A known user whose OTP is verified has profile fields
 * saved to shared preferences and lands on MainActivity. A known but unverified user goes to
 * OTPActivity, and an unknown email goes to RegisterActivity with name and email filled in. The
 * res field is shared between checkUser and that callback.
 */
package com.miriria.hrcab.activity.start_activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.MainActivity;
import com.miriria.hrcab.my_lib.MyConfig;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class FB_Google_Login {
    /**
     * Created anew on each checkUser call; both callback paths dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Written only by the callback from the reply's result flag; checkUser returns it right after
     * enqueueing, so the returned value is whatever an earlier reply left there, false until one
     * has arrived.
     */
    private boolean res = false;

    public boolean checkUser(final String name, final String email, final Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.verifying));
        progressDialog.setCancelable(true);
        progressDialog.show();
        Retrofit adapter = MyConfig.getRetrofit("https://rides.example/");
        RegisterbyEmailAPI api = adapter.create(RegisterbyEmailAPI.class);
        // enqueue is asynchronous: Retrofit runs the callback on the main thread later, while
        // checkUser carries on to its return statement.
        Call<ResponseBody> result = api.registerbyEmail(email, FirebaseInstanceId.getInstance().getToken());
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for non-2xx replies; routing them to onFailure still
                // dismisses the spinner, e.g. a 500 reply becomes IOException("HTTP 500").
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                progressDialog.dismiss();
                try {
                    // string() consumes the response body, so it is read once here and every later
                    // step parses this copy.
                    String output = response.body().string();
                    try {
                        JSONObject ob = new JSONObject(output);
                        res = ob.getBoolean("result");
                        // reason is read before the branch, so it must be present even when result
                        // is false; if it is absent, getString throws JSONException and no screen
                        // is opened.
                        String reason = ob.getString("reason");
                        if (res) {
                            JSONObject job = ob.getJSONObject("user_details");
                            // Only the value 1 counts as verified; any other number takes the OTP
                            // path.
                            if (job.getInt("otp_verified") == 1) {
                                // These keys are read elsewhere in the app; SplashActivity, for
                                // one, treats a stored reg_id as a signed-in user.
                                Shared_Preferences.setPrefs(context, "reg_id", job.getString("reg_id"));
                                Shared_Preferences.setPrefs(context, "reg_email", job.getString("reg_email"));
                                Shared_Preferences.setPrefs(context, "reg_mobile", job.getString("reg_mobile"));
                                Shared_Preferences.setPrefs(context, "reg_fname", job.getString("user_first_name"));
                                Shared_Preferences.setPrefs(context, "reg_lname", job.getString("user_last_name"));
                                Shared_Preferences.setPrefs(context, "reg_profile_pic", job.getString("user_profile_image"));
                                Intent intent = new Intent(context, MainActivity.class);
                                // NEW_TASK with CLEAR_TASK empties the task first, so Back from
                                // MainActivity does not return to the login screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                                Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
                                ((Activity) context).finish();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("is_verified", 1);
                                // Only the mobile number is stored on this path; the other profile
                                // fields are saved only for verified users.
                                Shared_Preferences.setPrefs(context, "reg_mobile", job.getString("reg_mobile"));
                                Intent intent = new Intent(context, OTPActivity.class);
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            }
                        } else {
                            // No matching account: the name and email given to checkUser are
                            // passed on to registration. No task flags are set, so the current
                            // screen stays underneath it.
                            Bundle bundle = new Bundle();
                            bundle.putString("email", email);
                            bundle.putString("name", name);
                            Intent intent = new Intent(context, RegisterActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        // Malformed or incomplete JSON is only logged; the spinner is already
                        // dismissed and the user stays on the current screen.
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and bodiless replies end here, with the spinner dismissed and no
                // message shown.
                progressDialog.dismiss();
            }
        });
        return res;
    }

    /**
     * Form-encoded POST; the leading slash resolves the path against the host root of the Retrofit
     * base URL.
     */
    public interface RegisterbyEmailAPI {
        @FormUrlEncoded
        @POST("/userSocialLogin")
        Call<ResponseBody> registerbyEmail(@Field("reg_email") String reg_email, @Field("notification_token") String notification_token);
    }
}
