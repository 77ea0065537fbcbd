/*
 * Shows the fare breakdown of a chosen cab segment and books the ride. onCreate sets up the
 * toolbar, then init runs once the network is up: it reads the launching intent's extras into
 * bundle and segment and fills the views. For trip types other than "4", the confirm button opens
 * an advance-payment dialog (30% or full). That dialog leads to getToken, which starts
 * PaymentActivity with request code 7. onActivityResult stores the transaction fields and calls
 * bookRide on "SUCCESS". Trip type "4" goes straight to bookRideForShare. Both booking calls open
 * dialogConfirm in its OK-only mode when the server accepts the booking.
 */
package com.miriria.hrcabs.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.miriria.hrcabs.R;
import com.miriria.hrcabs.model.Segment;
import com.miriria.hrcabs.model.StopPlaces;
import com.miriria.hrcabs.my_lib.CheckNetwork;
import com.miriria.hrcabs.my_lib.DateTimeFormat;
import com.miriria.hrcabs.my_lib.MyConfig;
import com.miriria.hrcabs.my_lib.Shared_Preferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Holds the booking state across the payment round trip: the dialog writes AmountToBeDeducted and
 * isTotalAmount, onActivityResult writes the transaction fields, and bookRide later reads all of
 * them, so these fields must be filled before bookRide runs.
 */
public class ActivityBookingConfirm extends BaseActivity {

    /**
     * Views of the payment dialog, reassigned each time showPaymentAmountDialogue builds a dialog;
     * the option click listeners recolour them to show which option is chosen.
     */
    private TextView tv_hundred_percent_amount, tv_thirty_percent_amount, tv_text_hundred, tv_text_thirty;

    private static final String TAG = "ActivityBookingConfirm";
    /**
     * Together with max, these match the range of the order id drawn in showPaymentAmountDialogue:
     * nextInt(99999991) + 10 gives 10 up to 100000000 inclusive.
     */
    final int min = 10;
    final int max = 100000000;
    /**
     * Starts at UPI_COLLECT of the SeamlessMode enum declared at the bottom of this class.
     */
    SeamlessMode currentMode = SeamlessMode.UPI_COLLECT;
    /**
     * This field and the transaction fields below it are copied from PaymentActivity's result in
     * onActivityResult and passed unchanged into bookRide's request parameters.
     */
    private String txStatus;
    private String type;
    private String referenceId;
    private String txMsg;
    private String orderAmount;
    private String orderIdToSend;
    /**
     * Random order id drawn when the user proceeds from the payment dialog; it is sent to the
     * token endpoint and passed to PaymentActivity.
     */
    int orderId = 0;
    /**
     * estimate_cost keeps the rounded estimate as text, e.g. "1250.6" becomes "1251", which the
     * confirm button parses back to an int for the payment dialog.
     */
    private String estimate_cost = "", extra_per_km_charges = "", kilometer = "", finalstringToDisplay = "";
    private String gst = "", Paymentdate = "";
    private String totalAmount = "0";
    /**
     * Amount the user chose to pay, written by a dialog option and passed to getToken; it stays
     * "0" until an option is picked.
     */
    private String AmountToBeDeducted = "0";
    /**
     * "1" when the full amount is chosen and "0" for the 30% option; bookRide sends it as isPaid.
     */
    private String isTotalAmount = "0";
    private String randomNumber = "";
    /**
     * Filled from the "cftoken" field of the token response and handed to PaymentActivity.
     */
    private String token = "";// Token for the payment
    /**
     * Gates the proceed button of the payment dialog; it is reset whenever the dialog opens or is
     * closed, so an earlier choice does not carry over.
     */
    private boolean isSelected = false; //This variable is used hold the boolean value for selection type
    /**
     * bookRide only appends to this list, so each of its calls adds the stored places again.
     */
    private ArrayList<StopPlaces> stopPlacesArrayList = new ArrayList<>();

    private LinearLayout ll_book_return_dateTime;
    private TextView tv_confirm_book_source_location, tv_confirm_book_destination_location, tv_confirm_book_pickup_date, tv_confirm_book_return_date;
    private TextView tv_confirm_book_payment_type, tv_confirm_book_base_fare, tv_confirm_book_minute_charge;
    private TextView tv_confirm_book_gst, tv_confirm_book_driver_allowance, tv_confirm_book_total_fare;
    private TextView tv_confirm_book_fare_note, tv_confirm_book_note, tv_confirm_book_feature_note;
    private TextView tv_confirm_book_minute_charge_key, tv_confirm_book_km_charge_key, tv_confirm_book_km_charge;
    private TextView tv_confirm_book_fare, tv_confirm_book_date_time_distance, tv_confirm_book_wallet_amount;
    private Button btn_confirm_book_ride;

    /**
     * Extras of the launching intent, set in init; bookRide, bookRideForShare and the click
     * handlers read trip keys from it, so they depend on init having run.
     */
    private Bundle bundle;
    private Segment segment;
    /**
     * Created in init; getToken, bookRide and bookRideForShare show it and each of their callback
     * paths dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Note lists parsed from JSON strings in the extras and rendered as bullet lines in init.
     */
    private JSONArray jsr_est_note, jsr_gen_note, jsr_feature_note;

    private TextView tv_here;
    /**
     * Retrofit interface of form-encoded POSTs: the two booking endpoints take a whole parameter
     * map, while the token endpoint takes just the amount and the order id.
     */
    private interface BookRideAPI {
        @FormUrlEncoded
        @POST("/requestRide")
        Call<ResponseBody> bookRide(
                @FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/requestShareRide")
        Call<ResponseBody> bookRideForShare(
                @FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/generatePaymentToken")
        Call<ResponseBody> getToken(
                @Field("order_amount") String orderAmount,
                @Field("order_id") String orderId
        );
    }

    /**
     * setContentView must come before toolbar() because toolbar() looks up R.id.toolbar in the
     * inflated layout; check_connection then decides whether init runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_confirm);

        overridePendingTransition(R.animator.move_left, R.animator.move_right);
        toolbar();
        check_connection();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 7 matches the one used by getToken when it starts PaymentActivity;
        // cancelled results and other codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 7) {
            // Make sure the request was successful
            orderIdToSend = data.getStringExtra("orderIdToSend");
            referenceId = data.getStringExtra("referenceId");
            type = data.getStringExtra("type");
            txMsg = data.getStringExtra("txMsg");
            orderAmount = data.getStringExtra("orderAmount");
            txStatus = data.getStringExtra("txStatus");
            Paymentdate = data.getStringExtra("Paymentdate");

            // The status must equal "SUCCESS" exactly; any other value, e.g. "FAILED", shows the
            // alert below and nothing is booked.
            if (txStatus.equals("SUCCESS")) {

                bookRide();
            } else {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("Unsuccessful");
                dialogBuilder.setMessage("Payment not done, Please try again");
                dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialogBuilder.show();

            }


        }
    }

    /**
     * Runs init when a connection is available; otherwise it shows an indefinite snackbar whose
     * retry action calls this method again, so init waits until the network is back.
     */
    private void check_connection () {
        if ( CheckNetwork.isInternetAvailable(this) ) {//returns true if internet available
            init();
        }else{
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    check_connection();
                }
            });
            snackbar.show();
        }
    }


    /**
     * Turns on the up arrow, whose tap is handled in onOptionsItemSelected as a back press.
     */
    private void toolbar () {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.ride_details);
    }

    /**
     * Reads the trip details, fills the fare and note views, and wires the confirm button; the
     * payment and booking methods all rely on the bundle and segment set here.
     */
    private void init() {
        String fare_note = "", est_note = "", feature_note = "";

        bundle = getIntent().getExtras();
        // Segment carries the fare figures as strings, which are parsed as doubles below.
        segment = bundle.getParcelable("segments");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait Car is getting Ready for Ride....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        try {
            // These three extras must hold JSON array text; if any fails to parse, the catch at
            // the end skips all the view setup below, including the confirm button listener.
            jsr_est_note = new JSONArray(bundle.getString("gsr_est_note"));
            jsr_gen_note = new JSONArray(bundle.getString("gsr_gen_note"));
            jsr_feature_note = new JSONArray(bundle.getString("gsr_feature_note"));

            ll_book_return_dateTime = findViewById(R.id.ll_book_return_dateTime);
            tv_confirm_book_source_location = findViewById(R.id.tv_confirm_book_source_location);
            tv_confirm_book_destination_location = findViewById(R.id.tv_confirm_book_destination_location);
            tv_confirm_book_pickup_date = findViewById(R.id.tv_confirm_book_pickup_date);
            tv_confirm_book_return_date = findViewById(R.id.tv_confirm_book_return_date);
            tv_confirm_book_payment_type = findViewById(R.id.tv_confirm_book_payment_type);
            tv_confirm_book_base_fare = findViewById(R.id.tv_confirm_book_base_fare);
            tv_confirm_book_minute_charge = findViewById(R.id.tv_confirm_book_minute_charge);
            tv_confirm_book_gst = findViewById(R.id.tv_confirm_book_gst);
            tv_confirm_book_driver_allowance = findViewById(R.id.tv_confirm_book_driver_allowance);
            tv_confirm_book_total_fare = findViewById(R.id.tv_confirm_book_total_fare);
            tv_confirm_book_fare_note = findViewById(R.id.tv_confirm_book_fare_note);
            tv_confirm_book_note = findViewById(R.id.tv_confirm_book_note);
            tv_confirm_book_feature_note = findViewById(R.id.tv_confirm_book_feature_note);
            tv_confirm_book_minute_charge_key = findViewById(R.id.tv_confirm_book_minute_charge_key);
            tv_confirm_book_km_charge_key = findViewById(R.id.tv_confirm_book_km_charge_key);
            tv_confirm_book_km_charge = findViewById(R.id.tv_confirm_book_km_charge);
            tv_confirm_book_date_time_distance = findViewById(R.id.tv_confirm_book_date_time_distance);
            tv_confirm_book_fare = findViewById(R.id.tv_confirm_book_fare);
            tv_confirm_book_wallet_amount = findViewById(R.id.tv_confirm_book_wallet_amount);
            btn_confirm_book_ride = findViewById(R.id.btn_confirm_book_ride);

            // Trip type "3" also shows the return date row; other types leave it as the layout
            // defines it.
            if (bundle.getString("trip_type").equals("3"))
                ll_book_return_dateTime.setVisibility(View.VISIBLE);

            tv_confirm_book_date_time_distance.setText(bundle.getString("apr_datetime_km"));
            tv_confirm_book_source_location.setText(bundle.getString("source_location"));
            tv_confirm_book_destination_location.setText(bundle.getString("destination_location"));
            tv_confirm_book_pickup_date.setText(DateTimeFormat.getDate(bundle.getString("pickup_date")));
            tv_confirm_book_return_date.setText(DateTimeFormat.getDate(bundle.getString("return_date")));
            tv_confirm_book_payment_type.setText(bundle.getString("payment_type"));
            // Each fare string is parsed as a double and rounded to whole rupees, e.g. "349.5"
            // shows as "₹ 350".
            tv_confirm_book_base_fare.setText("₹ " + (int) Math.round(Double.parseDouble(segment.getBase_charges())));
            tv_confirm_book_km_charge.setText("₹ " + (int) Math.round(Double.parseDouble(segment.getPer_km_charges())));
            tv_confirm_book_gst.setText("₹ " + (int) Math.round(Double.parseDouble(segment.getGst())));
            tv_confirm_book_driver_allowance.setText("₹ " + (int) Math.round(Double.parseDouble(segment.getDriver_allowance())));
            tv_confirm_book_total_fare.setText("₹ " + (int) Math.round(Double.parseDouble(segment.getEstimate_cost())));
            tv_confirm_book_fare.setText("₹ " + (int) Math.round(Double.parseDouble(segment.getEstimate_cost())));
            // Math.round on a double yields a long, so the stored string has no decimals and can
            // later go through Integer.parseInt.
            estimate_cost = String.valueOf(Math.round(Double.parseDouble(segment.getEstimate_cost())));
            gst = String.valueOf(Math.round(Double.parseDouble(segment.getGst())));

            // Each entry becomes one bullet line, e.g. ["Toll extra","AC"] gives " ► Toll extra\n
            // ► AC\n"; the estimate notes fill the fare note view and the general notes fill the
            // note view.
            for (int i = 0; i < jsr_est_note.length(); i++) {
                fare_note += " ► " + jsr_est_note.get(i) + "\n";
            }

            for (int i = 0; i < jsr_gen_note.length(); i++) {
                est_note += " ► " + jsr_gen_note.get(i) + "\n";
            }

            for (int i = 0; i < jsr_feature_note.length(); i++) {
                feature_note += " ► " + jsr_feature_note.get(i) + "\n";
            }

            tv_confirm_book_fare_note.setText("\n" + fare_note);
            tv_confirm_book_note.setText("\n" + est_note);
            tv_confirm_book_feature_note.setText("\n" + feature_note);

            btn_confirm_book_ride.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trip type "4" books directly through bookRideForShare with no payment step;
                    // every other type first asks how much to pay.
                    if (!bundle.getString("trip_type").equals("4")) {
                        showPaymentAmountDialogue(Integer.parseInt(estimate_cost));
                    } else {
                        bookRideForShare();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }


    /**
     * This method is to show payment amount dialogue
     *
     * @param estimate_cost
     */
    public void showPaymentAmountDialogue(final int estimate_cost) {
        final Dialog dialog = new Dialog(this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_ride_trip_advance_payment);
        // Cleared on each open so that proceed needs a fresh selection.
        isSelected = false;
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected = false;
                dialog.dismiss();
            }
        });

        final LinearLayout ll_thirty = dialog.findViewById(R.id.ll_thirty);
        final LinearLayout ll_hundred = dialog.findViewById(R.id.ll_hundred);
        TextView tv_total_fair = dialog.findViewById(R.id.tv_total_fair);
        tv_thirty_percent_amount = dialog.findViewById(R.id.tv_thirty_percent_amount);
        tv_hundred_percent_amount = dialog.findViewById(R.id.tv_hundred_percent_amount);

        tv_text_thirty = dialog.findViewById(R.id.tv_text_thirty);
        tv_text_hundred = dialog.findViewById(R.id.tv_text_hundred);
        Log.d("Costing", "showPaymentAmountDialogue: " + estimate_cost + "   " + gst);
        // The 30% option highlights its own panel, restores the other panel's border style, and
        // stores the rounded share, e.g. 1251 × 0.3 = 375.3, stored as "375".
        ll_thirty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_thirty.setBackgroundColor(ContextCompat.getColor(ActivityBookingConfirm.this, R.color.colorPrimary));
                tv_thirty_percent_amount.setTextColor(getResources().getColor(R.color.white));
                tv_text_thirty.setTextColor(getResources().getColor(R.color.white));
                AmountToBeDeducted = String.valueOf(Math.round(Integer.parseInt(String.valueOf(estimate_cost)) * 0.3));
                isTotalAmount = "0";
                // setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    ll_hundred.setBackgroundDrawable(ContextCompat.getDrawable(ActivityBookingConfirm.this, R.drawable.border_back_edittext));
                } else {
                    ll_hundred.setBackground(ContextCompat.getDrawable(ActivityBookingConfirm.this, R.drawable.border_back_edittext));
                }
                tv_hundred_percent_amount.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_text_hundred.setTextColor(getResources().getColor(R.color.colorPrimary));
                isSelected = true;
            }
        });

        // The full option mirrors the 30% one: it stores the whole estimate, e.g. "1251", and sets
        // isTotalAmount to "1".
        ll_hundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_hundred.setBackgroundColor(ContextCompat.getColor(ActivityBookingConfirm.this, R.color.colorPrimary));
                tv_hundred_percent_amount.setTextColor(getResources().getColor(R.color.white));
                tv_text_hundred.setTextColor(getResources().getColor(R.color.white));
                AmountToBeDeducted = String.valueOf(Integer.parseInt(String.valueOf(estimate_cost)) * 1);
                isTotalAmount = "1";
                if (Build.VERSION.SDK_INT < 16) {
                    ll_thirty.setBackgroundDrawable(ContextCompat.getDrawable(ActivityBookingConfirm.this, R.drawable.border_back_edittext));
                } else {
                    ll_thirty.setBackground(ContextCompat.getDrawable(ActivityBookingConfirm.this, R.drawable.border_back_edittext));
                }
                tv_thirty_percent_amount.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_text_thirty.setTextColor(getResources().getColor(R.color.colorPrimary));
                isSelected = true;
            }
        });

        tv_total_fair.setText("₹  " + estimate_cost);
        // Uses the same rounding as the 30% listener, so the shown amount equals what is charged.
        tv_thirty_percent_amount.setText("₹  " + Math.round(Integer.parseInt(String.valueOf(estimate_cost)) * 0.3));
        tv_hundred_percent_amount.setText("₹  " + estimate_cost);

        tv_hundred_percent_amount.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);
        tv_thirty_percent_amount.setTypeface(tv_thirty_percent_amount.getTypeface(), Typeface.BOLD);
        tv_total_fair.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);

        Button btn_proceed = dialog.findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection AmountToBeDeducted could still hold "0" or a value from an
                // earlier dialog, so proceeding is blocked until an option is tapped.
                if (isSelected) {
                    // Draws an order id from 10 to 100000000; the dialog closes right after the
                    // token request is queued, and the progress dialog covers the wait.
                    orderId = (new Random()).nextInt(99999991) + 10;
                    getToken(orderId, AmountToBeDeducted);
                    dialog.dismiss();
                } else {
                    Toast.makeText(ActivityBookingConfirm.this, "Please select at least one option", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Fills the screen and anchors to the bottom, with the animation taken from the
        // MaterialDialog style.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();

    }

    /**
     * Posts the amount and order id to the token endpoint, reads "cftoken" from the JSON reply,
     * and starts PaymentActivity for result code 7 with amount, order id and token; the outcome
     * returns through onActivityResult.
     */
    public void getToken(final int orderId, final String Amount) {
        progressDialog.show();
        Log.d("ActivityBookingConfirm", "getToken: " + orderId);
        Log.d("ActivityBookingConfirm", "getToken: " + Amount);
        BookRideAPI api = MyConfig.getRetrofit("https://api.example/").create(BookRideAPI.class);
        Call<ResponseBody> result = api.getToken(Amount, String.valueOf(orderId));

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body throws here and lands in the generic catch, which dismisses the
                    // progress dialog without any message, as a JSON error does.
                    String output = response.body().string();
                    JSONObject jsonObject = new JSONObject(output);
                    token = jsonObject.getString("cftoken");
                    Intent intent = new Intent(ActivityBookingConfirm.this, PaymentActivity.class);
                    intent.putExtra("AmountToBeDeducted", String.valueOf(Amount));
                    intent.putExtra("OrderID", String.valueOf(orderId));
                    intent.putExtra("Token", token);
                    // The progress dialog is dismissed only after PaymentActivity has been
                    // started.
                    ActivityBookingConfirm.this.startActivityForResult(intent, 7);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }


    /**
     * This method will show dialogue for confirm request confirmation and finally
     * This method call only after getting approve from user
     * After that we will will request the server for order to confirm the ride
     */
    public void dialogConfirm(final int title, int message, final int btn_text, int image) {
        final Dialog dialog = new Dialog(ActivityBookingConfirm.this);
        dialog.setContentView(R.layout.dialog_terms_conditions);
        dialog.setCancelable(false);

        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = dialog.findViewById(R.id.tv_dialog_message);
        ImageView iv_dialog_image = dialog.findViewById(R.id.iv_dialog_image);
        Button btn_dialog_submit = dialog.findViewById(R.id.btn_dialog_submit);
        Button btn_dialog_cancel = dialog.findViewById(R.id.btn_dialog_cancel);

        tv_dialog_title.setText(title);
        tv_dialog_message.setText(message);
        if (btn_text != 0)
            btn_dialog_submit.setText(btn_text);
        // An image id of 0 leaves the image view as the layout defines it.
        if (image != 0) {
            iv_dialog_image.setVisibility(View.VISIBLE);
            iv_dialog_image.setImageResource(image);
        }

        // This check runs after the text was set, so for 0 it hides cancel and relabels submit as
        // OK.
        if (btn_text == 0) {
            btn_dialog_cancel.setVisibility(View.GONE);
            btn_dialog_submit.setText(R.string.ok);
        }

        btn_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_text == 0) {//This condition is called only when we fon't want to execute any function
                    startActivity(new Intent(ActivityBookingConfirm.this, DashboardActivity.class).putExtra("fragment_id", R.id.nav_my_rides));
                    finish();
                } else {


                    // Trip type "4" goes to the share endpoint; every other type goes through
                    // bookRide.
                    if (bundle.getString("trip_type").equals("4")) {
                        bookRideForShare();
                    } else {
                        bookRide();
                    }
                }

                dialog.dismiss();
            }
        });

        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * This method is to request for ride booking on the server
     */
    private void bookRide() {
        progressDialog.show();
        Log.d("my_tag", "TRIP_TYPE: " + bundle.getString("trip_type"));

        JSONArray jsonArray = null;

        // For type "3" an empty stored list means no stops, so jsonArray stays null and added_spot
        // is sent empty.
        if (bundle.getString("trip_type").equals("3")) {
            String stopPlacesList = Shared_Preferences.getPrefs(ActivityBookingConfirm.this, "StopPlacesList");
            if (!stopPlacesList.equals("")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("added_spot", stopPlacesList);
                    jsonArray = new JSONArray(stopPlacesList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // Each entry needs place_name, place_id, lat and lng; a missing key throws
                        // and ends the loop, but jsonArray was already assigned, so the full
                        // stored array is still sent.
                        stopPlacesArrayList.add(new StopPlaces(obj.getString("place_name"),
                                obj.getString("place_id"), obj.getString("lat"),
                                obj.getString("lng")));
                    }
                    Log.d(TAG, "bookRide: " + jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // Type "5" reads another preference and has no empty check; an empty string fails to
            // parse, the catch leaves jsonArray null, and added_spot is sent empty.
            if (bundle.getString("trip_type").equals("5")) {
                String roundTripPlacesList = Shared_Preferences.getPrefs(ActivityBookingConfirm.this, "PlacesListToStore");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("added_spot", roundTripPlacesList);
                    JSONArray array = new JSONArray(roundTripPlacesList);
                    jsonArray = new JSONArray(roundTripPlacesList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        stopPlacesArrayList.add(new StopPlaces(obj.getString("place_name"),
                                obj.getString("place_id"), obj.getString("lat"),
                                obj.getString("lng")));
                    }
                    Log.d(TAG, "bookRide: " + jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }

        Map<String, String> params = new HashMap<>();

        // The segment's estimate is sent as stored, unrounded, while the payment amounts are the
        // rounded figures.
        params.put("seg_id", "" + segment.getSegment_id());
        params.put("approximate_total_amount", "" + segment.getEstimate_cost());
        params.put("lat", bundle.getString("source_latitude"));
        params.put("long", bundle.getString("source_longitude"));
        params.put("user_id", Shared_Preferences.getPrefs(ActivityBookingConfirm.this, "reg_id"));
        params.put("pickup_location", bundle.getString("source_location"));
        params.put("pickup_lat", bundle.getString("source_latitude"));
        params.put("pickup_long", bundle.getString("source_longitude"));
        params.put("drop_location", bundle.getString("destination_location"));
        params.put("drop_lat", bundle.getString("destination_latitude"));
        params.put("drop_long", bundle.getString("destination_longitude"));
        params.put("total_km", bundle.getString("total_distance"));
        params.put("total_min", bundle.getString("total_duration"));
        params.put("pickup_datetime", bundle.getString("pickup_date"));
        params.put("return_datetime", bundle.getString("return_date"));
        params.put("drop_city", bundle.getString("destination_city"));
        params.put("trip_type", "" + bundle.getString("trip_type"));
        params.put("book_ride", "" + bundle.getString("book_ride"));
        params.put("pickup_city", "" + bundle.getString("pickup_city"));
        params.put("route_id", "" + bundle.getString("ROUTE_ID"));
        params.put("payment_mode", "Online");
        params.put("payment_by", "");
        // The amount confirmed by the payment result fills both advance_payment and orderAmount.
        params.put("advance_payment", orderAmount);

        params.put("orderId", orderIdToSend);
        params.put("referenceId", referenceId);
        params.put("type", type);
        params.put("txMsg", txMsg);
        params.put("orderAmount", orderAmount);
        params.put("txStatus", txStatus);
        params.put("Paymentdate", Paymentdate);
        // isPaid tells the server whether the full fare ("1") or the 30% share ("0") was paid.
        params.put("isPaid", isTotalAmount);
        // Trip types "1" and "4" send an empty added_spot; other types send the stop array text
        // when one was parsed.
        if (bundle.getString("trip_type").equals("1") || bundle.getString("trip_type").equals("4")) {
            params.put("added_spot", "");
        } else {
            if (jsonArray != null)
                params.put("added_spot", jsonArray.toString());
            else
                params.put("added_spot", "");

        }

        BookRideAPI api = MyConfig.getRetrofit("https://api.example/").create(BookRideAPI.class);
        Call<ResponseBody> result = api.bookRide(params);

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves body null for non-success HTTP codes, so that case goes to
                // onFailure with the status code in the message.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    String output = response.body().string();
                    Log.d("my_tag", "onResponse: " + output);
                    JSONObject jsonObject = new JSONObject(output);
                    // The reply must hold a boolean "result" and a string "reason"; if either is
                    // missing, a JSONException goes to onFailure and shows the error toast.
                    boolean res = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (res) {
                        // On success the OK-only variant of dialogConfirm opens, so the only way
                        // on is to the ride list.
                        dialogConfirm(R.string.booking_confirmed, R.string.booking_confirmed_message, 0, R.drawable.completed);
                    } else
                        Toast.makeText(ActivityBookingConfirm.this, reason, Toast.LENGTH_SHORT).show();

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ActivityBookingConfirm.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the same trip fields as bookRide to the share endpoint, without route_id, payment
     * fields, isPaid or added_spot, and with an empty advance_payment; parse and network errors
     * here dismiss the progress dialog without a toast.
     */
    private void bookRideForShare() {
        progressDialog.show();

        Map<String, String> params = new HashMap<>();

        params.put("seg_id", "" + segment.getSegment_id());
        params.put("approximate_total_amount", "" + segment.getEstimate_cost());
        params.put("lat", bundle.getString("source_latitude"));
        params.put("long", bundle.getString("source_longitude"));
        params.put("user_id", Shared_Preferences.getPrefs(ActivityBookingConfirm.this, "reg_id"));
        params.put("pickup_location", bundle.getString("source_location"));
        params.put("pickup_lat", bundle.getString("source_latitude"));
        params.put("pickup_long", bundle.getString("source_longitude"));
        params.put("drop_location", bundle.getString("destination_location"));
        params.put("drop_lat", bundle.getString("destination_latitude"));
        params.put("drop_long", bundle.getString("destination_longitude"));
        params.put("total_km", bundle.getString("total_distance"));
        params.put("total_min", bundle.getString("total_duration"));
        params.put("pickup_datetime", bundle.getString("pickup_date"));
        params.put("return_datetime", bundle.getString("return_date"));
        params.put("drop_city", bundle.getString("destination_city"));
        params.put("trip_type", "" + bundle.getString("trip_type"));
        params.put("book_ride", "" + bundle.getString("book_ride"));
        params.put("pickup_city", "" + bundle.getString("pickup_city"));
        params.put("payment_mode", "Online");
        params.put("payment_by", "");
        params.put("advance_payment", "");


        BookRideAPI api = MyConfig.getRetrofit("https://api.example/").create(BookRideAPI.class);
        Call<ResponseBody> result = api.bookRideForShare(params);

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    String output = response.body().string();
                    JSONObject jsonObject = new JSONObject(output);
                    boolean res = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (res) {
                        // A successful share booking ends in the same OK-only confirmation dialog
                        // as bookRide.
                        dialogConfirm(R.string.booking_confirmed, R.string.booking_confirmed_message, 0, R.drawable.completed);
                    } else
                        Toast.makeText(ActivityBookingConfirm.this, reason, Toast.LENGTH_SHORT).show();

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts as a back press with the reverse slide animation.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed(); overridePendingTransition(R.animator.left_right, R.animator.right_left);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event of a press, since repeat count is 0 only then, and
        // plays the same reverse animation as the up arrow; held or repeated events fall through
        // to the default handling.
        if (Integer.parseInt(Build.VERSION.SDK) > 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Payment modes; the shown code sets currentMode to UPI_COLLECT and reads it nowhere else.
     */
    enum SeamlessMode {
        CARD,
        WALLET,
        NET_BANKING,
        UPI_COLLECT,
        PAY_PAL
    }
}
