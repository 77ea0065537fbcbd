/*
 * Shows a fare receipt for a finished ride and lets the rider rate the driver. On create, init
 * reads the intent extras, either a notification payload parsed as JSON or a parcelled MyRides
 * record, and fills the fare, distance, date, balance, paid and time fields, with fare and
 * distance counting up from zero. Two seconds later the receipt panel slides into view. In the
 * notification case the rating button opens a dialog; submitting it posts the user, driver, ride,
 * review text and rating as a form through ReviewAPI, and a true result returns to the dashboard.
 */
package com.miriria.hrcab.activity;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.miriria.hrcab.R;
import com.miriria.hrcab.model.MyRides;
import com.miriria.hrcab.my_lib.Constants;
import com.miriria.hrcab.my_lib.DateTimeFormat;
import com.miriria.hrcab.my_lib.MyConfig;
import com.miriria.hrcab.my_lib.MyValidator;
import com.miriria.hrcab.my_lib.RatingBar;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ActivityBillReceipt extends BaseActivity
{
    private TextView tv_receipt_date,tv_receipt_total_distance,tv_receipt_total_remain_fare,
            tv_receipt_total_paid_amount,tv_receipt_total_fare,tv_rate_driver;
    private Typeface custom_font;
    private ProgressDialog progressDialog;
    private MyRides myRides;
    private Button btn_receipt_give_rating;
    private TextView tv_receipt_total_time;
    private Bundle bundle;
    /**
     * ride_id and remaining_amt start as "0" so they hold a number-like string even when no
     * notification payload fills them; driver fields stay null outside the notification path.
     */
    private String ride_id = "0",driver_id,driver_profile_pic,driver_name,remaining_amt = "0";
    private RatingBar rb_ride_detail_driver_rating;
    private RelativeLayout rl_receipt;
    private ImageView iv_receipt_img;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_receipt);
        overridePendingTransition(R.animator.move_left, R.animator.move_right);
        toolbar();
        init();
    }
    private void toolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.receipt);
    }
    private void init()
    {
        bundle = getIntent().getExtras();
        // The ride is read under the key "my_ride" here, but the non-notification branch below
        // replaces it with the parcelable stored under "my_rides".
        myRides = bundle == null ? null : bundle.getParcelable("my_ride");
        progressDialog =new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.processing_please_wait));
        tv_receipt_total_fare = findViewById(R.id.tv_receipt_total_fare);
        tv_receipt_total_distance = findViewById(R.id.tv_receipt_total_distance);
        tv_receipt_date = findViewById(R.id.tv_receipt_date);
        tv_receipt_total_remain_fare = findViewById(R.id.tv_receipt_total_remain_fare);
        tv_receipt_total_paid_amount = findViewById(R.id.tv_receipt_total_paid_amount);
        tv_receipt_total_time = findViewById(R.id.tv_receipt_total_time);
        btn_receipt_give_rating = findViewById(R.id.btn_receipt_give_rating);
        rb_ride_detail_driver_rating = findViewById(R.id.rb_ride_detail_driver_rating);
        tv_rate_driver = findViewById(R.id.tv_rate_driver);
        iv_receipt_img = findViewById(R.id.iv_receipt_img);
        rl_receipt = findViewById(R.id.rl_receipt);
        if (bundle != null)
        {
           // A notification payload carries the receipt as a JSON string in "json"; every other
           // data_type is treated as a saved ride record.
           if(bundle.getInt("data_type") == Constants.NOTIFICATION)
           {
               try
               {
                   JSONObject j = new JSONObject(bundle.getString("json"));
                   ride_id = j.getString("ride_id");
                   driver_id = j.getString("driver_id");
                   driver_profile_pic = j.getString("driver_profile_pic");
                   driver_name = j.getString("driver_name");
                   // Amounts arrive as decimal strings and are rounded before counting, e.g.
                   // "249.6" becomes 250 and the counter runs from 0 to 250.
                   startCountAnimation((int)Math.round(Double.parseDouble(j.getString("total_amount"))),tv_receipt_total_fare);
                   startCountAnimation((int)Math.round(Double.parseDouble(j.getString("total_km"))),tv_receipt_total_distance);
                   // The notification has no end time, so the receipt is dated with the current
                   // moment.
                   tv_receipt_date.setText(DateTimeFormat.shownDateTimeFormat.format(new Date()));
                   remaining_amt = j.getString("remaining_amount");
                   tv_receipt_total_remain_fare.setText("₹ "+Math.round(Double.parseDouble(remaining_amt)));
                   // Paid is total minus the rounded remainder, rounded again: total "249.6" and
                   // remaining "49.5" give 249.6 - 50 = 199.6, shown as "₹ 200".
                   tv_receipt_total_paid_amount.setText("₹ "+Math.round(Double.parseDouble(j.getString("total_amount"))-Math.round(Double.parseDouble(j.getString("remaining_amount")))));
                   tv_receipt_total_time.setText(Constants.timeConvert(j.getInt("total_min")));
                   // The first entry of advance_paid supplies the ride_id sent with the review,
                   // replacing the top-level ride_id read above.
                   ride_id = j.getJSONArray("advance_paid").getJSONObject(0).getString("ride_id");
                   btn_receipt_give_rating.setVisibility(View.VISIBLE);
               }catch (JSONException e) {
                   e.printStackTrace();
               }
           }else
           {
               myRides = bundle.getParcelable("my_rides");
               try
               {
                   startCountAnimation((int)Math.round(Double.parseDouble(myRides.getTotal_ride_amount())),tv_receipt_total_fare);
                   startCountAnimation((int)Math.round(Double.parseDouble(myRides.getTotal_ride_km())),tv_receipt_total_distance);
                   tv_receipt_date.setText(DateTimeFormat.getDate(myRides.getRide_end_time()));
                   // A saved ride is shown as fully paid: nothing remaining, and the paid amount
                   // equals the total.
                   tv_receipt_total_remain_fare.setText("₹ 0");
                   tv_receipt_total_paid_amount.setText("₹ "+Math.round(Double.parseDouble(myRides.getTotal_ride_amount())));
                   tv_receipt_total_time.setText(Constants.timeConvert(Double.parseDouble(myRides.getTotal_ride_time())));
                   // Rating is only offered from the notification path, so the button is hidden
                   // for saved rides.
                   btn_receipt_give_rating.setVisibility(View.GONE);
               }catch (Exception e)
               {
                   e.printStackTrace();
               }
           }
        }else
        {
            // With no extras at all, the counters animate fixed values and no other field is
            // filled.
            startCountAnimation(1458,tv_receipt_total_fare);
            startCountAnimation(200,tv_receipt_total_distance);
        }
        // The panel appears only after the 2000 ms count animations have run, then slides down
        // from 700 px above its place to 0 over another 2000 ms.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                rl_receipt.setVisibility(View.VISIBLE);
                ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(rl_receipt, "translationY", -700, 0);
                animatorTranslateY.setDuration(2000);
                animatorTranslateY.start();
            }
        }, 2000);
        // The click handler is attached only when extras exist, since the dialog needs the driver
        // and ride values taken from them.
        if (bundle != null)
        {
            btn_receipt_give_rating.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    addReviewDialog();
                }
            });
        }
    }
    /**
     * Counts an integer TextView from 0 up to count over 2000 ms, writing each intermediate value
     * as plain text without a currency sign.
     */
    private void startCountAnimation(final int count, final TextView textView)
    {
        ValueAnimator animator = ValueAnimator.ofInt(0,count);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                textView.setText(valueAnimator.getAnimatedValue().toString());
            }
        });
        animator.start();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar up arrow behaves like back and plays the reverse slide transition.
        switch ( item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.animator.left_right, R.animator.right_left);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Build.VERSION.SDK is a string, so it is parsed before comparing; only the first back
        // press, not auto-repeats, is handled, reusing the same reverse transition as the up
        // arrow.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Builds a full-screen rating dialog showing the driver's name and profile picture, loaded
     * with a fallback icon, and wires submit to giveRatings.
     */
    public void addReviewDialog()
    {
        final Dialog dialog = new Dialog(this,R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_rating);
        dialog.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        ImageView iv_review_dialog_user_profile = dialog.findViewById(R.id.iv_review_dialog_user_profile);
        final TextView tv_rating_bar_rating = dialog.findViewById(R.id.tv_rating_bar_rating);
        TextView tv_review_user_name = dialog.findViewById(R.id.tv_review_user_name);
        TextView tv_submit_review = dialog.findViewById(R.id.tv_submit_review);
        final EditText edt_review_title_text = dialog.findViewById(R.id.edt_review_title_text);
        tv_review_user_name.setText(driver_name);
        Constants.load_image(this,"http://cabservice.example/files/driverProfile/"+driver_profile_pic,iv_review_dialog_user_profile,R.drawable.profile_icon);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b)
            {
                // The label mirrors the bar, e.g. 4 stars gives "4.0"; this text, not getRating(),
                // is what gets submitted.
                tv_rating_bar_rating.setText(""+v);
            }
        });
        tv_submit_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A zero rating shows a toast and keeps the dialog open; a rating with an empty
                // title fails the validator and the dialog also stays open.
                if (ratingBar.getRating() > 0.0)
                {
                    if (MyValidator.isValidField(edt_review_title_text))
                    {
                        giveRatings(tv_rating_bar_rating.getText().toString(),edt_review_title_text.getText().toString());
                        // The dialog closes as soon as the request is queued, before any server
                        // reply.
                        dialog.dismiss();
                    }

                }else
                {
                    Toast.makeText(ActivityBillReceipt.this,"Please Give Rating...",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The window fills the screen and sits at the bottom, and its animations use the
        // MaterialDialog style.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }
    /**
     * Sends one review as form fields: the stored reg_id as user_id, plus driver_id and ride_id
     * from the notification payload; replies arrive on Retrofit's callback.
     */
    private void giveRatings(String rating,String title)
    {
       // This local dialog shadows the field, gets a message, and is never shown.
       final ProgressDialog progressDialog = new ProgressDialog(this);
       progressDialog.setMessage(getResources().getString(R.string.adding_review_dialog_message));
       ReviewAPI api = MyConfig.getRetrofit("https://cabservice.example/").create(ReviewAPI.class);
       Map<String,String> map = new HashMap<>();
       map.put("user_id",Shared_Preferences.getPrefs(this,"reg_id"));
       map.put("driver_id",driver_id);
       map.put("ride_id",ride_id);
       map.put("review",title);
       map.put("rating",rating);
       api.giveReview(map).enqueue(new Callback<ResponseBody>() {
           @Override
           public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
           {
               // An empty body, such as an error status, is handed to onFailure as an IOException
               // naming the HTTP code, so both failure paths end the same way.
               if (response.body() == null) {
                   onFailure(call, new IOException("HTTP " + response.code()));
                   return;
               }
               try {
                   String res = response.body().string();
                   Log.d("onResponse", "onResponse: "+res);
                   JSONObject j = new JSONObject(res);
                   // The server's reason is toasted either way; only a true result opens
                   // DashboardActivity and finishes this receipt so back does not return to it.
                   if (j.getBoolean("result"))
                   {
                       Toast.makeText(ActivityBillReceipt.this,""+j.getString("reason"),Toast.LENGTH_SHORT).show();
                       Intent intent = new Intent(ActivityBillReceipt.this,DashboardActivity.class);
                       startActivity(intent);
                       finish();
                   }else
                   {
                       Toast.makeText(ActivityBillReceipt.this,""+j.getString("reason"),Toast.LENGTH_SHORT).show();
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
           @Override
           public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Failures are only logged; the rider gets no message and the dialog is already gone.
            t.printStackTrace();
           }
       });
    }
    /**
     * Retrofit interface posting the review map as URL-encoded form fields to the driverRating
     * path, returning the raw response body for JSON parsing.
     */
    public interface ReviewAPI
    {
       @FormUrlEncoded
       @POST("/driverRating")
       Call<ResponseBody> giveReview(@FieldMap Map<String,String> map);
    }

}
