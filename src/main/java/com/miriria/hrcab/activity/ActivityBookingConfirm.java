/*
 * Shows the fare breakdown and notes for one cab segment passed in the launching intent's extras,
 * then carries the user through booking it. init reads the extras and the parcelled Segment, fills
 * the views and wires the confirm button. For trip type "4" the button posts straight to the
 * share-ride endpoint. For every other type, showPaymentAmountDialogue lets the user pick a
 * partial or full advance, getToken fetches a payment token and starts PaymentActivity with
 * request code 7, and onActivityResult calls bookRide once the returned status is SUCCESS. The
 * payment results are kept in fields between onActivityResult and bookRide, and a successful
 * booking ends in dialogConfirm, whose OK button opens the dashboard's rides screen.
 */
package com.miriria.hrcab.activity;

import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.miriria.hrcab.R;
import com.miriria.hrcab.model.Segment;
import com.miriria.hrcab.model.StopPlaces;
import com.miriria.hrcab.my_lib.CheckNetwork;
import com.miriria.hrcab.my_lib.DateTimeFormat;
import com.miriria.hrcab.my_lib.MyConfig;
import com.miriria.hrcab.my_lib.Shared_Preferences;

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
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Screen state is spread over fields: init fills the views and fare strings, the advance dialog
 * fills the amount choice, and the payment result fills the transaction fields that bookRide
 * forwards to the server.
 */
public class ActivityBookingConfirm extends BaseActivity {
    private static final String TAG = "ActivityBookingConfirm";
    /**
     * tv_text_hundred and tv_text_thirty are re-bound each time the advance dialog opens, so they
     * always refer to the views of the most recent dialog.
     */
    private TextView tv_here, tv_text_hundred, tv_text_thirty;
    /**
     * Set in init from the intent extras. Later methods read trip_type and the route values from
     * it, so they depend on init having run first.
     */
    private Bundle bundle;
    private Button btn_confirm_book_ride;
    /**
     * Bound in init through findViewById; an id missing from activity_booking_confirm yields null,
     * and the setText call on it would then throw.
     */
    private TextView tv_confirm_book_source_location, tv_confirm_book_destination_location, tv_confirm_book_pickup_date, tv_confirm_book_return_date, tv_confirm_book_payment_type, tv_confirm_book_base_fare, tv_confirm_book_minute_charge, tv_confirm_book_gst, tv_confirm_book_driver_allowance, tv_confirm_book_rate_per_km, tv_confirm_book_night_charges, tv_confirm_book_total_fare, tv_confirm_book_fare, tv_confirm_book_note, tv_confirm_book_feature_note, tv_confirm_book_fare_note, tv_confirm_book_minute_charge_key, tv_confirm_book_wallet_amount, tv_confirm_book_km_charge, tv_confirm_book_km_charge_key, tv_confirm_book_date_time_distance;
    private LinearLayout ll_book_return_dateTime;

    /**
     * Re-bound on each showPaymentAmountDialogue call, because the dialog's click listeners
     * recolour these fields rather than local views.
     */
    private TextView tv_thirty_percent_amount, tv_hundred_percent_amount;
    private TextView tv_driver_allowance, tv_night_charges;

    /**
     * Created in init. getToken, bookRide and bookRideForShare show it, and their callbacks
     * dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Parsed in init from the string extras gsr_est_note, gsr_gen_note and gsr_feature_note. Each
     * element is printed as one bullet line.
     */
    private JSONArray jsr_est_note;
    private JSONArray jsr_gen_note;
    private JSONArray jsr_feature_note;
    /**
     * Fare data for the chosen vehicle. Its amount getters return strings that init parses as
     * doubles.
     */
    private Segment segment;

    /**
     * Bounds for the random order id drawn when Proceed is pressed; both ends can occur.
     */
    final int min = 10, max = 100000000;
    SeamlessMode currentMode = SeamlessMode.UPI_COLLECT;
    /**
     * Replaced with a fresh random value on every Proceed press and passed to getToken as the
     * order id.
     */
    int orderId = 0;
    /**
     * estimate_cost and gst hold whole-number strings set in init. AmountToBeDeducted and
     * isTotalAmount hold the advance choice ("0" for the partial amount, "1" for the full fare).
     * orderIdToSend through Paymentdate are copied from PaymentActivity's result. token holds the
     * cftoken value from getToken.
     */
    private String estimate_cost = "", extra_per_km_charges = "", kilometer = "", finalstringToDisplay = "", gst = "", orderIdToSend, referenceId, type, txMsg, Paymentdate = "", txStatus, totalAmount = "0", AmountToBeDeducted = "0", isTotalAmount = "0", randomNumber = "", token = "";
    /**
     * Copied from the payment result; bookRide sends it as both advance_payment and orderAmount.
     */
    private String orderAmount;
    /**
     * True only after an advance option has been chosen or preselected; the Proceed button checks
     * it.
     */
    private boolean isSelected = false;
    /**
     * bookRide appends one StopPlaces to this list for each stop entry it parses.
     */
    private ArrayList<StopPlaces> stopPlacesArrayList = new ArrayList<>();
    private String paymentAdavanceFlag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before toolbar() and init() look up views in it; otherwise
        // findViewById returns null.
        setContentView(R.layout.activity_booking_confirm);
        // this method use to change animation of screen..
        overridePendingTransition(R.animator.move_left, R.animator.move_right);
        toolbar();
        // init runs from check_connection only when a connection is present, so the screen's
        // content is filled only after connectivity is confirmed.
        check_connection();
    }


    /**
     * Receives PaymentActivity's result. That activity is started by getToken with request code 7,
     * and only RESULT_OK with that code is handled. The payment fields are stored before bookRide
     * is called so it can include them in the booking request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {
                orderIdToSend = data.getStringExtra("orderIdToSend");
                referenceId = data.getStringExtra("referenceId");
                type = data.getStringExtra("type");
                txMsg = data.getStringExtra("txMsg");
                orderAmount = data.getStringExtra("orderAmount");
                txStatus = data.getStringExtra("txStatus");
                Paymentdate = data.getStringExtra("Paymentdate");
                // The match is exact and case-sensitive. Any other status value shows the alert
                // below, and no booking request is made.
                if (txStatus.equals("SUCCESS"))
                    bookRide();
                else {
                    // The alert only closes itself. To try again, the user taps confirm again,
                    // which reopens the advance dialog and starts a new payment.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBookingConfirm.this);
                    builder.setTitle("Payment Unsuccessful");
                    builder.setMessage("Payment not done, Please try again");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                        }
                    });
                    builder.show();
                }


            }
        }

    }

    /**
     * Calls init when CheckNetwork reports a connection. Otherwise an indefinite snackbar's Retry
     * action calls this method again, repeating the check until it passes.
     */
    private void check_connection() {
        //  ----- check Internet connection if internet is present init else show retry snackbar----
        if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            init();
        } else {
            Snackbar.make(findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            check_connection();
                        }
                    }).show();
        }
    }

    /**
     * Installs the layout's toolbar as the action bar so the up arrow shows. Tapping the arrow
     * reaches onOptionsItemSelected as android.R.id.home.
     */
    private void toolbar() {
        // ----> 1 . toolbar <---
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        tv_toolbar_title.setText(R.string.ride_details);
    }

    /**
     * Reads the extras, parses the three note arrays, binds the views, writes the fare figures and
     * wires the confirm button. Everything after the progress dialog setup sits in one try block,
     * so a JSONException stops the method at the failing step.
     */
    private void init() {
        bundle = getIntent().getExtras();
        // The Segment arrives as a Parcelable under the key "segments"; every fare figure below
        // comes from it.
        segment = bundle.getParcelable("segments");
        // The progress dialog is cancelable, so the user can dismiss the spinner while a request
        // is still running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait Car is getting Ready for Ride....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        try {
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
            tv_confirm_book_rate_per_km = findViewById(R.id.tv_confirm_book_rate_per_km);
            tv_confirm_book_night_charges = findViewById(R.id.tv_confirm_book_night_charges);
            tv_confirm_book_total_fare = findViewById(R.id.tv_confirm_book_total_fare);
            tv_confirm_book_fare_note = findViewById(R.id.tv_confirm_book_fare_note);
            tv_confirm_book_note = findViewById(R.id.tv_confirm_book_note);
            tv_confirm_book_feature_note = findViewById(R.id.tv_confirm_book_feature_note);
            tv_confirm_book_minute_charge_key = findViewById(R.id.tv_confirm_book_minute_charge_key);
            tv_confirm_book_km_charge_key = findViewById(R.id.tv_confirm_book_km_charge_key);
            tv_confirm_book_km_charge = findViewById(R.id.tv_confirm_book_km_charge);
            tv_confirm_book_date_time_distance = findViewById(R.id.tv_confirm_book_date_time_distance);
            tv_driver_allowance = findViewById(R.id.tv_driver_allowance);
            tv_night_charges = findViewById(R.id.tv_night_charges);
            tv_confirm_book_fare = findViewById(R.id.tv_confirm_book_fare);
            tv_confirm_book_wallet_amount = findViewById(R.id.tv_confirm_book_wallet_amount);


            btn_confirm_book_ride = findViewById(R.id.btn_confirm_book_ride);


            // trip_type is compared as a string. Only type "3" reveals the return date row; for
            // other types it keeps the layout's own visibility.
            if (bundle.getString("trip_type").equals("3")) {
                ll_book_return_dateTime.setVisibility(View.VISIBLE);
            }
            // Type "1" shows the segment's base km as the distance. Every other type shows the
            // ready-made text from the apr_datetime_km extra.
            if (!bundle.getString("trip_type").equals("1")) {
                tv_confirm_book_date_time_distance.setText(bundle.getString("apr_datetime_km"));
            } else {
                tv_confirm_book_date_time_distance.setText("Approx. distance is " + segment.getBase_km() + " Km");
            }

            tv_confirm_book_source_location.setText(bundle.getString("source_location"));
            tv_confirm_book_destination_location.setText(bundle.getString("destination_location"));
            tv_confirm_book_pickup_date.setText(DateTimeFormat.getDate(bundle.getString("pickup_date")));
            tv_confirm_book_return_date.setText(DateTimeFormat.getDate(bundle.getString("return_date")));
            tv_confirm_book_payment_type.setText(bundle.getString("payment_type"));
            // Each amount is parsed as a double and rounded to the nearest whole rupee. For
            // example, "245.6" rounds to 246L, is cast to int 246 and displays as "+ ₹ 246". The
            // extra per-km rate below is shown exactly as the segment gives it, without rounding.
            tv_confirm_book_base_fare.setText("+ ₹ " + (int) Math.round(Double.parseDouble(segment.getBase_charges())));
            tv_confirm_book_km_charge.setText("₹ " + (int) Math.round(Double.parseDouble(segment.getPer_km_charges())));
            tv_confirm_book_gst.setText("+ ₹ " + (int) Math.round(Double.parseDouble(segment.getGst())));
            tv_confirm_book_driver_allowance.setText("+ ₹ " + (int) Math.round(Double.parseDouble(segment.getDriver_allowance())));
            tv_confirm_book_rate_per_km.setText("₹ " + segment.getPer_km_charges_extra());
            tv_confirm_book_night_charges.setText("+ ₹ " + (int) Math.round(Double.parseDouble(segment.getNight_charges())));
            tv_confirm_book_total_fare.setText("₹ " + (int) Math.round(Double.parseDouble(segment.getEstimate_cost())));
            Log.d(TAG, "TRIP_TYPE: " + bundle.getString("trip_type"));
            Log.d(TAG, "BASE_DRIVER_ALLOWANCE: " + Shared_Preferences.getPrefs(this, "BASE_DRIVER_ALLOWANCE"));

            // Both branches set the same allowance and night-charge texts. They differ only in the
            // km-charge label, where types other than "3" add "/ Per Day".
            if (bundle.getString("trip_type").equals("3")) {
                tv_driver_allowance.setText("Driver Allowance : \n(₹ " + segment.getBase_driver_allowance() + "/Per Day)");
                tv_night_charges.setText("Night Charges : \n(₹ " + segment.getBase_night_charges() + "/Per Night From 10PM to 6AM)");
                tv_confirm_book_km_charge_key.setText(getResources().getString(R.string.km_charge) + "\n( Minimum " + segment.getBase_km() + "  Km )");

            } else {
                tv_driver_allowance.setText("Driver Allowance : \n(₹ " + segment.getBase_driver_allowance() + "/Per Day)");
                tv_night_charges.setText("Night Charges : \n(₹ " + segment.getBase_night_charges() + "/Per Night From 10PM to 6AM)");
                tv_confirm_book_km_charge_key.setText(getResources().getString(R.string.km_charge) + "\n( Minimum " + segment.getBase_km() + "  Km/ Per Day )");
            }
            tv_confirm_book_fare.setText("₹ " + (int) Math.round(Double.parseDouble(segment.getEstimate_cost())));
            // Stored as the string of a long, so the later Integer.parseInt in the click handler
            // gets a plain integer. For example, "1499.5" becomes 1500L and then "1500".
            estimate_cost = String.valueOf(Math.round(Double.parseDouble(segment.getEstimate_cost())));
            // Rounded the same way as the fare; the advance dialog only logs it.
            gst = String.valueOf(Math.round(Double.parseDouble(segment.getGst())));


            String fare_note = "";
            // The note arrays are joined as " ► item\n" per entry; two entries a and b give " ►
            // a\n ► b\n". An empty array gives "", so the view shows only the leading newline
            // added below.
            for (int i = 0; i < jsr_est_note.length(); i++) {
                fare_note = fare_note + " ► " + jsr_est_note.get(i) + "\n";
            }

            String gen_note = "";
            for (int i = 0; i < jsr_gen_note.length(); i++) {
                gen_note = gen_note + " ► " + jsr_gen_note.get(i) + "\n";
            }

            String feature_note = "";
            for (int i = 0; i < jsr_feature_note.length(); i++) {
                feature_note = feature_note + " ► " + jsr_feature_note.get(i) + "\n";
            }
            tv_confirm_book_fare_note.setText("\n" + fare_note);
            tv_confirm_book_note.setText("\n" + gen_note);
            tv_confirm_book_feature_note.setText("\n" + feature_note);


            // The choice between paths is made at click time from trip_type. Type "4" skips
            // payment entirely; every other type goes through the advance dialog with the rounded
            // fare.
            btn_confirm_book_ride.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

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
     * Builds a full-screen dialog anchored at the bottom that offers two advance amounts: the fare
     * times 0.3, rounded, or the full fare. The extra PAYMENT_ADVANCE_AMOUNT preselects "0" for
     * the partial amount or "1" for the full fare. With any other value nothing is preselected,
     * and Proceed only shows a toast until an option is tapped.
     */
    public void showPaymentAmountDialogue(int estimate_cost) {
        final Dialog dialog = new Dialog(this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_ride_trip_advance_payment);
        // isSelected is a field, so it is reset here to drop the choice left over from a
        // previously opened dialog.
        isSelected = false;
        View iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSelected = false;
                dialog.dismiss();
            }
        });
        final LinearLayout ll_thirty = dialog.findViewById(R.id.ll_thirty);
        final LinearLayout ll_hundred = dialog.findViewById(R.id.ll_hundred);
        TextView tv_total_fair = dialog.findViewById(R.id.tv_total_fair);
        TextView tv_share_ride_note = dialog.findViewById(R.id.tv_share_ride_note);
        tv_thirty_percent_amount = dialog.findViewById(R.id.tv_thirty_percent_amount);
        tv_hundred_percent_amount = dialog.findViewById(R.id.tv_hundred_percent_amount);
        tv_text_thirty = dialog.findViewById(R.id.tv_text_thirty);
        tv_text_hundred = dialog.findViewById(R.id.tv_text_hundred);

        // The share-ride note is forced visible on every open, whatever its visibility in the
        // layout.
        tv_share_ride_note.setVisibility(View.VISIBLE);
        Log.d("Costing", "showPaymentAmountDialogue: " + estimate_cost + "   " + gst);
        if (bundle.getString("PAYMENT_ADVANCE_AMOUNT").equals("0")) {
            ll_thirty.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            tv_thirty_percent_amount.setTextColor(getResources().getColor(R.color.white));
            tv_text_thirty.setTextColor(getResources().getColor(R.color.white));
            // Example: a fare of 1000 gives 300.0, which becomes "300"; a fare of 1235 gives
            // 370.5, which Math.round turns into "371". The parseInt of String.valueOf only
            // returns the same int.
            AmountToBeDeducted = String.valueOf(Math.round(Integer.parseInt(String.valueOf(estimate_cost)) * 0.3));
            isTotalAmount = "0";
            // Below API 16 View.setBackground is not available, so the older setBackgroundDrawable
            // is used there.
            if (Build.VERSION.SDK_INT < 16) {
                ll_hundred.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.border_back_edittext));
            } else {
                ll_hundred.setBackground(ContextCompat.getDrawable(this, R.drawable.border_back_edittext));
            }
            tv_hundred_percent_amount.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_text_hundred.setTextColor(getResources().getColor(R.color.colorPrimary));
            isSelected = true;
        } else if (bundle.getString("PAYMENT_ADVANCE_AMOUNT").equals("1")) {
            ll_hundred.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            tv_hundred_percent_amount.setTextColor(getResources().getColor(R.color.white));
            tv_text_hundred.setTextColor(getResources().getColor(R.color.white));
            // The full fare times 1. For example, 1235 becomes "1235".
            AmountToBeDeducted = String.valueOf(Integer.parseInt(String.valueOf(estimate_cost) ) * 1);
            isTotalAmount = "1";
            if (Build.VERSION.SDK_INT < 16) {
                ll_thirty.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.border_back_edittext));
            } else {
                ll_thirty.setBackground(ContextCompat.getDrawable(this, R.drawable.border_back_edittext));
            }
            tv_thirty_percent_amount.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_text_thirty.setTextColor(getResources().getColor(R.color.colorPrimary));
            isSelected = true;
        }

        // Tapping the partial option fills it with the primary colour, outlines the full option
        // and records the rounded 0.3 amount with isTotalAmount "0". The selection exists only as
        // these colours and fields.
        ll_thirty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_thirty.setBackgroundColor(ContextCompat.getColor(ActivityBookingConfirm.this, R.color.colorPrimary));
                tv_thirty_percent_amount.setTextColor(getResources().getColor(R.color.white));
                tv_text_thirty.setTextColor(getResources().getColor(R.color.white));
                AmountToBeDeducted = String.valueOf(Math.round(Integer.parseInt(String.valueOf(estimate_cost)) * 0.3));
                isTotalAmount = "0";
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

        // Mirror of the partial handler: it highlights the full option, outlines the partial one
        // and records the whole fare with isTotalAmount "1".
        ll_hundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_hundred.setBackgroundColor(ContextCompat.getColor(ActivityBookingConfirm.this, R.color.colorPrimary));
                tv_hundred_percent_amount.setTextColor(getResources().getColor(R.color.white));
                tv_text_hundred.setTextColor(getResources().getColor(R.color.white));
                AmountToBeDeducted = String.valueOf(Integer.parseInt(String.valueOf(estimate_cost) ) * 1);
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
        // The label shows the long returned by Math.round, e.g. "₹  371" for a fare of 1235, so it
        // matches the amount recorded on selection.
        tv_thirty_percent_amount.setText("₹  " + Math.round(Integer.parseInt(String.valueOf(estimate_cost)) * 0.3));
        tv_hundred_percent_amount.setText("₹  " + estimate_cost);
        tv_hundred_percent_amount.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);
        tv_thirty_percent_amount.setTypeface(tv_thirty_percent_amount.getTypeface(), Typeface.BOLD);
        tv_total_fair.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);

        Button btn_proceed = dialog.findViewById(R.id.btn_proceed);

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection the dialog stays open; with one, a new order id is drawn and
                // the token request starts.
                if (isSelected) {
                    // nextInt(99999991) returns 0 to 99999990, and adding min gives 10 to
                    // 100000000.
                    orderId = new Random().nextInt((max - min) + 1) + min;
                    getToken(orderId, AmountToBeDeducted);
                    // The dialog can close at once because getToken only enqueues its request; the
                    // progress dialog covers the wait.
                    dialog.dismiss();
                } else {
                    Toast.makeText(ActivityBookingConfirm.this, "Please select at least one option", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The dialog fills the screen and sits at the bottom, with the MaterialDialog style's
        // animations.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * Posts the amount and order id as form fields to generatePaymentToken, reads cftoken from the
     * JSON reply and launches PaymentActivity for a result with the amount, order id and token as
     * string extras.
     */
    public void getToken(final int orderId, final String amountToBeDeducted) {
        progressDialog.show();
        Log.d(TAG, "getToken: " + orderId);
        Log.d(TAG, "getToken: " + amountToBeDeducted);
        Retrofit retrofit = MyConfig.getRetrofit("https://cabs.example/");
        BookRideAPI cancelRideAPI = retrofit.create(BookRideAPI.class);
        Call<ResponseBody> call = cancelRideAPI.getToken(amountToBeDeducted, String.valueOf(orderId));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // If the server returns no body, the NullPointerException from body() is
                    // caught by the generic catch below and routed to onFailure.
                    String strOtpResponce = response.body().string();
                    // the response carries the payment token, so its body is not logged
                    Log.v("my_tag", "Cities: response received");
                    JSONObject jobj = new JSONObject(strOtpResponce);
                    // A reply without cftoken throws a JSONException, which also ends in
                    // onFailure, and PaymentActivity is not started.
                    token = jobj.getString("cftoken");
                    Intent intent = new Intent(ActivityBookingConfirm.this, PaymentActivity.class);
                    intent.putExtra("AmountToBeDeducted", String.valueOf(amountToBeDeducted));
                    intent.putExtra("OrderID", String.valueOf(orderId));
                    intent.putExtra("Token", token);
                    // Request code 7 must match the check in onActivityResult, or the payment
                    // result is ignored.
                    startActivityForResult(intent, 7);
                    progressDialog.dismiss();
                } catch (final JSONException e) {
                    onFailure(call, e);
                } catch (Exception e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The failure path only logs and hides the spinner. The user stays on this screen
                // and can tap confirm to try again.
                t.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Shows a non-cancelable dialog built from string resource ids. With btn_text 0 the dialog is
     * informational: cancel is hidden, submit reads OK and leads to the dashboard. A nonzero
     * btn_text turns submit into a confirmation that starts booking by trip type. With icon_res 0
     * the image keeps the layout's default visibility.
     */
    public void dialogConfirm(int title, final int message, int btn_text, int icon_res) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_terms_conditions);
        dialog.setCancelable(false);
        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = dialog.findViewById(R.id.tv_dialog_message);
        ImageView iv_dialog_image = dialog.findViewById(R.id.iv_dialog_image);
        Button btn_dialog_submit = dialog.findViewById(R.id.btn_dialog_submit);
        Button btn_dialog_cancel = dialog.findViewById(R.id.btn_dialog_cancel);

        tv_dialog_title.setText(title);
        tv_dialog_message.setText(message);

        // The custom label is applied only when one is given; the btn_text == 0 case below sets OK
        // instead.
        if (btn_text != 0)
            btn_dialog_submit.setText(btn_text);

        if (icon_res != 0) {
            iv_dialog_image.setVisibility(View.VISIBLE);
            iv_dialog_image.setImageResource(icon_res);
        }

        if (btn_text == 0) {
            btn_dialog_cancel.setVisibility(View.GONE);
            btn_dialog_submit.setText(R.string.ok);
        }

        btn_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn_text is captured by the listener, so the same value that shaped the buttons
                // decides what submit does.
                if (btn_text == 0) {
                    // fragment_id tells DashboardActivity to open the rides section, and finish
                    // removes this screen from the back stack.
                    startActivity(new Intent(ActivityBookingConfirm.this, DashboardActivity.class).putExtra("fragment_id", R.id.nav_my_rides));
                    finish();
                } else {

                    // Same split as the confirm button: trip type "4" books a share ride, and
                    // every other type goes through bookRide.
                    if (!bundle.getString("trip_type").equals("4"))
                        bookRide();
                    else
                        bookRideForShare();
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

        // A transparent window background lets the dialog layout's own shape show at full-screen
        // size.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /*** call webservice for booking ride ***/

    private void bookRide() {
        // Builds a form map of route, segment and payment-result values and posts it to
        // requestRide. The progress dialog shown here is dismissed in both callbacks.
        progressDialog.show();
        Log.d("my_tag", "TRIP_TYPE: " + bundle.getString("trip_type"));
        Map<String, String> param = new HashMap<>();
        JSONArray jsonArray = null;
        // Stops are read only for types "3" and "5". Type "3" uses the StopPlacesList preference
        // and skips it when it is empty; type "5" always parses PlacesListToStore.
        if (bundle.getString("trip_type").equals("3")) {

            String stopPlacesList = Shared_Preferences.getPrefs(this, "StopPlacesList");
            if (!stopPlacesList.equals("")) {


                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("added_spot", stopPlacesList);

                    // jsonArray is assigned before the loop, so if a later element lacks
                    // place_name, place_id, lat or lng, the whole parsed array is still sent as
                    // added_spot.
                    jsonArray = new JSONArray(stopPlacesList);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        StopPlaces stopPlaces = new StopPlaces(jsonObject1.getString("place_name"),
                                jsonObject1.getString("place_id"),
                                jsonObject1.getString("lat"),
                                jsonObject1.getString("lng"));

                        stopPlacesArrayList.add(stopPlaces);

                    }
                    Log.d(TAG, "bookRide: " + jsonArray.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (bundle.getString("trip_type").equals("5")) {

            // If this preference does not parse as a JSON array, the exception is thrown before
            // jsonArray is assigned, so jsonArray stays null and added_spot is sent empty.
            String roundTripPlacesList = Shared_Preferences.getPrefs(this, "PlacesListToStore");
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("added_spot", roundTripPlacesList);

                JSONArray jsonArray1 = new JSONArray(roundTripPlacesList);

                jsonArray = new JSONArray(roundTripPlacesList);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    StopPlaces stopPlaces = new StopPlaces(jsonObject1.getString("place_name"),
                            jsonObject1.getString("place_id"),
                            jsonObject1.getString("lat"),
                            jsonObject1.getString("lng"));

                    stopPlacesArrayList.add(stopPlaces);

                }
                Log.d(TAG, "bookRide: " + jsonArray.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Concatenating with "" turns the segment id into a string whatever type its getter
        // returns.
        param.put("seg_id", "" + segment.getSegment_id());
        param.put("approximate_total_amount", "" + segment.getEstimate_cost());
        param.put("lat", bundle.getString("source_latitude"));
        param.put("long", bundle.getString("source_longitude"));
        param.put("user_id", Shared_Preferences.getPrefs(this, "reg_id"));
        param.put("pickup_location", bundle.getString("source_location"));
        param.put("pickup_lat", bundle.getString("source_latitude"));
        param.put("pickup_long", bundle.getString("source_longitude"));
        param.put("drop_location", bundle.getString("destination_location"));
        param.put("drop_lat", bundle.getString("destination_latitude"));
        param.put("drop_long", bundle.getString("destination_longitude"));

        // trip type 1 sends the segment's base km instead of the route distance
        if (!bundle.getString("trip_type").equals("1"))
            param.put("total_km", bundle.getString("total_distance"));
        else
            param.put("total_km", segment.getBase_km());

        // Values come straight from the extras, so an absent extra puts null into the map.
        param.put("total_min", bundle.getString("total_duration"));
        param.put("pickup_datetime", bundle.getString("pickup_date"));
        param.put("return_datetime", bundle.getString("return_date"));
        param.put("drop_city", bundle.getString("destination_city"));
        param.put("trip_type", "" + bundle.getString("trip_type"));
        param.put("book_ride", "" + bundle.getString("book_ride"));
        param.put("pickup_city", "" + bundle.getString("pickup_city"));
        param.put("route_id", "" + bundle.getString("ROUTE_ID"));
        // Payment mode is fixed at "Online"; the transaction fields below come from the result
        // stored in onActivityResult.
        param.put("payment_mode", "Online");
        param.put("payment_by", "");
        param.put("advance_payment", orderAmount);
        param.put("orderId", orderIdToSend);
        param.put("referenceId", referenceId);
        param.put("type", type);
        param.put("txMsg", txMsg);
        param.put("orderAmount", orderAmount);
        param.put("txStatus", txStatus);
        param.put("Paymentdate", Paymentdate);
        // isPaid carries the dialog choice: "0" for the partial advance, "1" for the full fare.
        param.put("isPaid", isTotalAmount);
        // Types "1" and "4" never send stops. Other types send the parsed array's JSON text, or ""
        // when nothing was parsed.
        if (bundle.getString("trip_type").equals("1") || bundle.getString("trip_type").equals("4"))
            param.put("added_spot", "");
        else {
            if (jsonArray != null)
                param.put("added_spot", jsonArray.toString());
            else
                param.put("added_spot", "");
        }
        Retrofit retrofit = MyConfig.getRetrofit("https://cabs.example/");
        BookRideAPI bookRideAPI = retrofit.create(BookRideAPI.class);
        Call<ResponseBody> call = bookRideAPI.bookRide(param);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for non-2xx responses. That case becomes an
                // IOException carrying the status, e.g. "HTTP 500", so the user sees the same
                // error toast as for network failures.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                try {
                    String strOtpResponce = response.body().string();
                    Log.d("my_tag", "onResponse: " + strOtpResponce);
                    JSONObject jobj = new JSONObject(strOtpResponce);

                    // The reply must carry a boolean result and a string reason; if either is
                    // missing, the JSONException ends in onFailure and its error toast.
                    boolean result = jobj.getBoolean("result");
                    String reason = jobj.getString("reason");

                    if (result) {
                        // btn_text 0 makes the confirmation informational, so its OK button leads
                        // to the dashboard's rides screen.
                        dialogConfirm(R.string.booking_confirmed, R.string.booking_confirmed_message, 0, R.drawable.completed);

                    } else {
                        // When the server declines the booking, its reason text is shown as given
                        // and the user stays on this screen.
                        Toast.makeText(ActivityBookingConfirm.this, reason, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (final JSONException e) {
                    onFailure(call, e);
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any failure, whether network, HTTP or parsing, hides the spinner and shows a
                // generic error toast.
                t.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(ActivityBookingConfirm.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts to requestShareRide with the same core route fields as bookRide, but without route_id,
     * stops or payment-result fields, and with advance_payment empty. total_km always comes from
     * total_distance here, whatever the trip type.
     */
    private void bookRideForShare() {
        progressDialog.show();

        Map<String, String> param = new HashMap<>();
        param.put("seg_id", "" + segment.getSegment_id());
        param.put("approximate_total_amount", "" + segment.getEstimate_cost());
        param.put("lat", bundle.getString("source_latitude"));
        param.put("long", bundle.getString("source_longitude"));

        param.put("user_id", Shared_Preferences.getPrefs(this, "reg_id"));
        param.put("pickup_location", bundle.getString("source_location"));
        param.put("pickup_lat", bundle.getString("source_latitude"));
        param.put("pickup_long", bundle.getString("source_longitude"));
        param.put("drop_location", bundle.getString("destination_location"));
        param.put("drop_lat", bundle.getString("destination_latitude"));
        param.put("drop_long", bundle.getString("destination_longitude"));
        param.put("total_km", bundle.getString("total_distance"));
        param.put("total_min", bundle.getString("total_duration"));
        param.put("pickup_datetime", bundle.getString("pickup_date"));
        param.put("return_datetime", bundle.getString("return_date"));
        param.put("drop_city", bundle.getString("destination_city"));
        param.put("trip_type", "" + bundle.getString("trip_type"));
        param.put("book_ride", "" + bundle.getString("book_ride"));
        param.put("pickup_city", "" + bundle.getString("pickup_city"));
        param.put("payment_mode", "Online");
        param.put("payment_by", "");
        param.put("advance_payment", "");

        Retrofit retrofit = MyConfig.getRetrofit("https://cabs.example/");
        BookRideAPI bookRideShareAPI = retrofit.create(BookRideAPI.class);
        Call<ResponseBody> call = bookRideShareAPI.bookRideForShare(param);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null body on a non-2xx response is converted to an IOException and handled
                // like any other failure.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                try {
                    String strOtpResponce = response.body().string();
                    JSONObject jobj = new JSONObject(strOtpResponce);

                    boolean result = jobj.getBoolean("result");
                    String reason = jobj.getString("reason");

                    // On success it shows the same booking-confirmed dialog as bookRide; otherwise
                    // the server's reason appears as a toast.
                    if (result) {
                        dialogConfirm(R.string.booking_confirmed, R.string.booking_confirmed_message, 0, R.drawable.completed);

                    } else {
                        Toast.makeText(ActivityBookingConfirm.this, reason, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (final JSONException e) {
                    onFailure(call, e);
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures here only log the error and hide the spinner.
                t.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like back and then applies the left_right and right_left transition
        // pair.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // this method use to change animation of screen..
                overridePendingTransition(R.animator.left_right, R.animator.right_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Build.VERSION.SDK is the API level as a string. Only the first back press is handled
        // here (repeat count 0); held repeats and all other keys go to the superclass.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            // this method use to change animation of screen..
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Payment mode choices; currentMode starts as UPI_COLLECT.
     */
    enum SeamlessMode {
        CARD, WALLET, NET_BANKING, UPI_COLLECT, PAY_PAL;
    }

    /**
     * Retrofit endpoints for booking and payment. All three are form-encoded POSTs that return the
     * raw ResponseBody, and the callers parse the JSON themselves.
     */
    private interface BookRideAPI {

        /**
         * Each map entry becomes one form field, so the keys built in bookRide and
         * bookRideForShare are the server's field names.
         */
        @FormUrlEncoded
        @POST("/requestRide")
        Call<ResponseBody> bookRide(@FieldMap Map<String, String> parameters);

        @FormUrlEncoded
        @POST("/requestShareRide")
        Call<ResponseBody> bookRideForShare(@FieldMap Map<String, String> parameters);

        // payment

        @FormUrlEncoded
        @POST("/generatePaymentToken")
        Call<ResponseBody> getToken(@Field("order_amount") String cancel_msg, @Field("order_id") String order_id);
    }
}
