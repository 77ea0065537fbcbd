/*
 * Shows a fare receipt for a finished ride and lets the rider rate the driver. init reads the
 * launching intent. A notification payload (JSON under "json") fills the driver and ride fields
 * and shows the rating button. Any other bundle fills the figures from a MyRides parcel and hides
 * the button. With no extras, fixed sample counts are shown. Totals count up over two seconds,
 * then the receipt panel slides in. The rating dialog collects stars and a review, and giveRatings
 * posts them through the ReviewAPI Retrofit interface, opening the dashboard when the server
 * reports success.
 */
package com.miriria.hrcabs.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.miriria.hrcabs.R;
import com.miriria.hrcabs.model.MyRides;
import com.miriria.hrcabs.my_lib.Constants;
import com.miriria.hrcabs.my_lib.DateTimeFormat;
import com.miriria.hrcabs.my_lib.MyConfig;
import com.miriria.hrcabs.my_lib.MyValidator;
import com.miriria.hrcabs.my_lib.RatingBar;
import com.miriria.hrcabs.my_lib.Shared_Preferences;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ActivityBillReceipt extends BaseActivity {

    private TextView tv_receipt_total_fare, tv_receipt_total_distance, tv_receipt_date;
    private TextView tv_receipt_total_remain_fare,tv_receipt_total_paid_amount;
    private TextView tv_receipt_total_time;
    private ProgressDialog progressDialog;
    private Button btn_receipt_give_rating;
    private RatingBar rb_ride_detail_driver_rating;
    private TextView tv_rate_driver;
    private ImageView iv_receipt_img;
    private RelativeLayout rl_receipt;
    private Typeface custom_font;
    /**
     * Set only on the notification path of init; on the other paths they stay null.
     */
    private String driver_name;
    private String driver_profile_pic;
    private String driver_id;
    /**
     * Sent as ride_id in the review request; stays "0" unless a notification payload supplies one.
     */
    private String ride_id = "0";
    /**
     * Holds the raw remaining_amount string from a notification payload; "0" on every other path.
     */
    private String remaining_amt = "0";
    private  MyRides myRides;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_receipt);
        overridePendingTransition(R.animator.move_left, R.animator.move_right);
        // toolbar runs before init, and both run after setContentView, since they look up views in
        // the inflated layout.
        toolbar();
        init();
    }

    private void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.receipt);
    }

    private void init() {

        // getExtras is null when the activity is started without extras; that case falls to the
        // sample-figures branch below.
        bundle=getIntent().getExtras();
        myRides = bundle == null ? null : bundle.getParcelable("my_ride");

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.processing_please_wait));

        tv_receipt_total_fare = findViewById(R.id.tv_receipt_total_fare);
        tv_receipt_total_distance = findViewById(R.id.tv_receipt_total_distance);
        tv_receipt_date = findViewById(R.id.tv_receipt_date);
        tv_receipt_total_remain_fare = findViewById(R.id.tv_receipt_total_remain_fare);
        tv_receipt_total_paid_amount=findViewById(R.id.tv_receipt_total_paid_amount);
        tv_receipt_total_time = findViewById(R.id.tv_receipt_total_time);
        btn_receipt_give_rating = findViewById(R.id.btn_receipt_give_rating);
        rb_ride_detail_driver_rating = findViewById(R.id.rb_ride_detail_driver_rating);
        tv_rate_driver = findViewById(R.id.tv_rate_driver);


        iv_receipt_img = findViewById(R.id.iv_receipt_img);
        rl_receipt = findViewById(R.id.rl_receipt);

        if (bundle != null) {

         // getInt yields 0 when data_type is absent, so only an explicit Constants.NOTIFICATION
         // value takes the JSON path.
         if (bundle.getInt("data_type") == Constants.NOTIFICATION) {

                try {
                    JSONObject jsonObject = new JSONObject(bundle.getString("json"));
                    ride_id = jsonObject.getString("ride_id");

                    driver_id = jsonObject.getString("driver_id");
                    driver_profile_pic = jsonObject.getString("driver_profile_pic");
                    driver_name = jsonObject.getString("driver_name");

                    // Amounts arrive as strings and are rounded to whole rupees before counting
                    // up, e.g. "245.6" becomes 246.
                    double total_amount = Math.round(Double.parseDouble(jsonObject.getString("total_amount")));
                    startCountAnimation((int) total_amount, tv_receipt_total_fare);


                    double total_km = Math.round(Double.parseDouble(jsonObject.getString("total_km")));
                    startCountAnimation((int) total_km, tv_receipt_total_distance);

                    tv_receipt_date.setText(DateTimeFormat.shownDateTimeFormat.format(new Date()));

                  remaining_amt=jsonObject.getString("remaining_amount");
                  tv_receipt_total_remain_fare.setText("\u20B9 " + Math.round(Double.parseDouble(remaining_amt)));
                  // Paid is the rounded total minus the rounded remainder, each rounded on its
                  // own: total "245.6" and remaining "100.4" give 246 - 100 = 146.
                  tv_receipt_total_paid_amount.setText("\u20B9 " + Math.round(Double.parseDouble(jsonObject.getString("total_amount"))-Math.round(Double.parseDouble(jsonObject.getString("remaining_amount")))));

                    // Read as an int and widened to double for Constants.timeConvert.
                    double total_min = jsonObject.getInt("total_min");
                    tv_receipt_total_time.setText(Constants.timeConvert(total_min));

                    JSONArray jsonArray=jsonObject.getJSONArray("advance_paid");
                    // ride_id is then replaced by the one on the first advance_paid entry; an
                    // empty or missing array throws JSONException, which skips the button line
                    // below.
                    ride_id=jsonArray.getJSONObject(0).getString("ride_id");

                    btn_receipt_give_rating.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else {
             // Any other data_type reads the ride from the my_rides parcel; a missing parcel or a
             // non-numeric field throws, and the catch leaves the remaining views unfilled.
             myRides = bundle.getParcelable("my_rides");
             try {

                 double total_amount = Math.round(Double.parseDouble(myRides.getTotal_ride_amount()));
                 startCountAnimation((int) total_amount, tv_receipt_total_fare);


                 double total_km = Math.round(Double.parseDouble(myRides.getTotal_ride_km()));
                 startCountAnimation((int) total_km, tv_receipt_total_distance);

                 // Shows when the ride ended, whereas the notification path stamps the current
                 // time.
                 tv_receipt_date.setText(DateTimeFormat.getDate(myRides.getRide_end_time()));

                 // On this path the ride is paid in full: nothing remains and paid shows the total.
                 tv_receipt_total_remain_fare.setText("\u20B9 0");
                 tv_receipt_total_paid_amount.setText("\u20B9 " + Math.round(Double.parseDouble(myRides.getTotal_ride_amount())));

                 tv_receipt_total_time.setText( Constants.timeConvert(Double.parseDouble(myRides.getTotal_ride_time())));
                 btn_receipt_give_rating.setVisibility(View.GONE);


             } catch (Exception e) {
                 e.printStackTrace();
             }
            }


            // After a 2000 ms delay the hidden receipt panel appears and slides down from 700 px
            // above into place over another 2000 ms, so it starts as the count-up animations end.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_receipt.setVisibility(View.VISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rl_receipt, "translationY", -700, 0);
                    objectAnimator.setDuration(2000);
                    objectAnimator.start();
                }
            }, 2000);

            btn_receipt_give_rating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    addReviewDialog();
                }
            });

        } else {
            // Without extras, fixed sample counts animate and the panel slides in the same way; no
            // rating listener is attached.
            startCountAnimation(1458, tv_receipt_total_fare);
            startCountAnimation(200, tv_receipt_total_distance);
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_receipt.setVisibility(View.VISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rl_receipt, "translationY", -700, 0);
                    objectAnimator.setDuration(2000);
                    objectAnimator.start();
                }
            }, 2000);
        }

    }


    /**
     * Counts the view's text from 0 up to total_count over 2000 ms, writing each interpolated
     * integer; a total of 0 just shows 0.
     */
    private void startCountAnimation(int total_count, final TextView textView) {
        ValueAnimator animator = ValueAnimator.ofInt(0, total_count);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator animation) {
                textView.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }


    /**
     * Builds a full-screen, bottom-anchored rating dialog for the current driver. The chosen
     * rating is mirrored into a label, and that label's text, not the bar's float, is what gets
     * submitted.
     */
    public void addReviewDialog() {
        final Dialog dialog = new Dialog(this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_rating);
        dialog.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);

        final ImageView iv_review_dialog_user_profile = dialog.findViewById(R.id.iv_review_dialog_user_profile);
        final TextView tv_rating_bar_rating = dialog.findViewById(R.id.tv_rating_bar_rating);
        final TextView tv_review_user_name = dialog.findViewById(R.id.tv_review_user_name);
        final TextView tv_submit_review = dialog.findViewById(R.id.tv_submit_review);
        final EditText edt_review_title_text = dialog.findViewById(R.id.edt_review_title_text);

        tv_review_user_name.setText(driver_name);
        // The profile picture path is formed by appending driver_profile_pic to a fixed folder,
        // with profile_icon passed as the fallback image.
        Constants.load_image(this, "http://taxi-service.example/files/driverProfile/" + driver_profile_pic, iv_review_dialog_user_profile, R.drawable.profile_icon);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating of 4 is shown and later sent as "4.0", since the float is turned into
                // text.
                tv_rating_bar_rating.setText(rating + "");
            }
        });
        tv_submit_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submission needs a nonzero rating and a review field that MyValidator accepts;
                // the dialog closes only after giveRatings is called and stays open otherwise.
                if (ratingBar.getRating() > 0) {

                    if (MyValidator.isValidField(edt_review_title_text)) {

                        giveRatings(tv_rating_bar_rating.getText().toString(), edt_review_title_text.getText().toString());
                        dialog.dismiss();
                    }
                } else {

                    Toast.makeText(ActivityBillReceipt.this, "Please Give Rating...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Stretches the dialog to the full window and pins it to the bottom edge.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }


    /**
     * Posts the rating and review as form fields, along with user_id from the reg_id preference
     * and the current driver_id and ride_id. The call runs asynchronously; its callback shows the
     * server's reason and, when result is true, moves to the dashboard.
     */
    private void giveRatings(String total_rating, String review_title) {

        ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.adding_review_dialog_message));

        Retrofit retrofitBuild = MyConfig.getRetrofit("https://taxi-service.example/");
        ReviewAPI reviewAPI = retrofitBuild.create(ReviewAPI.class);


        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Shared_Preferences.getPrefs(this, "reg_id"));
        hashMap.put("driver_id", driver_id);
        hashMap.put("ride_id", ride_id);
        hashMap.put("review", review_title);
        hashMap.put("rating", total_rating);


        Call<ResponseBody> call = reviewAPI.giveReview(hashMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for non-success HTTP codes; those are routed to
                // onFailure with the status code, where they are only logged.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                try {
                    String body = response.body().string();
                    Log.d("onResponse", "onResponse: " + body);
                    JSONObject jsonObject = new JSONObject(body);
                    // The reply must be a JSON object with a boolean result and a string reason; a
                    // missing key or malformed body is logged and nothing is shown.
                    boolean result = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (result) {
                        Toast.makeText(ActivityBillReceipt.this, ""+reason, Toast.LENGTH_SHORT).show();
                        // On success the receipt is finished and the dashboard opened, so back
                        // does not return here.
                        Intent intent=new Intent(ActivityBillReceipt.this, DashboardActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(ActivityBillReceipt.this, ""+reason, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

              t.printStackTrace();
            }
        });


    }

    /**
     * Retrofit service for the review call: FieldMap sends each map entry as a url-encoded form
     * field, and the leading slash resolves the path against the host root of the base URL.
     */
    public interface ReviewAPI {

        @FormUrlEncoded
        @POST("/driverRating")
        public Call<ResponseBody> giveReview(
                @FieldMap Map<String, String> map
        );

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like back, with the reverse slide transition.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.animator.left_right, R.animator.right_left);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Build.VERSION.SDK is the API level as a string; repeat count 0 ignores auto-repeats
        // while the key is held, so one press goes back once.
        if(Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
