/*
 * Shows the details of one ride, received as a parcelable MyRides in the intent extras, and offers
 * the actions that fit that ride's status. Control runs from onCreate through toolbar and
 * check_connection to init, which requests the map, binds every view and calls setData to fill and
 * show or hide sections by the is_booked value. The shared myRides field feeds setData, the map
 * markers in onMapReady and every network request, so init must assign it before any of those run.
 * Clicks all pass through onClick, which starts a dialer, the tracking screen, the bill receipt,
 * the contact screen, the cancel flow (getCancellationReasons, then dialogCancelRide, then
 * rideCancel) or the rating flow (addReviewDialog, then giveRatings). Both flows post form-encoded
 * requests through Retrofit and read a JSON reply holding "result" and "reason".
 */
package com.miriria.hrcabs.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.miriria.hrcabs.R;
import com.miriria.hrcabs.adapter.AdapterStopPlacesList;
import com.miriria.hrcabs.model.AdPaymentDetails;
import com.miriria.hrcabs.model.MyRides;
import com.miriria.hrcabs.my_lib.CheckNetwork;
import com.miriria.hrcabs.my_lib.Constants;
import com.miriria.hrcabs.my_lib.DateTimeFormat;
import com.miriria.hrcabs.my_lib.MyConfig;
import com.miriria.hrcabs.my_lib.MyValidator;
import com.miriria.hrcabs.my_lib.RatingBar;
import com.miriria.hrcabs.my_lib.Shared_Preferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * One instance serves as the click listener for every action view and as the map callback, so
 * onClick and onMapReady both read the same myRides and view fields.
 */
public class ActivityMyRideDetails extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Stays null until onMapReady stores the map; init checks it so the map is requested only
     * while no map has been delivered.
     */
    private GoogleMap mMap;
    /**
     * Filled in by setData; each status branch there decides which of these rows are visible and
     * what text they carry.
     */
    private TextView tv_ride_detail_source_location, tv_ride_detail_dest_location, tv_ride_detail_total_fare, tv_ride_detail_total_fare2, tv_ride_detail_driver_allowance, tv_ride_detail_driver_night_charges, tv_ride_detail_total_kilometer, tv_ride_detail_total_time, tv_ride_detail_start_time, tv_ride_detail_end_time,
            tv_ride_detail_driver_name, tv_ride_detail_segment_name, tv_ride_detail_segment_model, tv_ride_detail_invoice_no, tv_ride_detail_book_time, tv_ride_details_bill_receipt, tv_ride_detail_base_fare, tv_ride_detail_km_charge, tv_ride_detail_minute_charge, tv_ride_detail_gst,
            tv_ride_details_track_ride, tv_ride_details_mail_invoice, tv_ride_details_help, tv_ride_details_cancel_ride, tv_ride_detail_paid_amt_date, tv_ride_detail_paid_amt_type, tv_ride_detail_paid_amt;
    private TextView tv_ride_status, tv_rate_driver;
    private ImageView iv_ride_detail_profile_pic, iv_ride_detail_segment_img, iv_ride_detail_call_driver, iv_ride_detail_stamp;
    private RatingBar rb_ride_detail_driver_rating;
    private LinearLayout ll_ride_detail_driver_info, ll_ride_detail_vehicle_info, ll_ride_detail_fare_info, ll_ride_detail_fare_details,
            ll_ride_detail_total_km, ll_ride_detail_total_duration, ll_book_return_dateTime, ll_booking_deatils, ll_booking_details, ll_stop_places;
    private NestedScrollView nestedScrollView;
    /**
     * The ride being shown, read from the extras key "my_ride"; every displayed value, map
     * coordinate and request parameter comes from it.
     */
    private MyRides myRides;
    /**
     * Kept as a field so the track-ride action can pass the same extras, including "my_ride", on
     * to the navigation screen.
     */
    private Bundle bundle;
    private TextView tv_ride_pickup_datetime, tv_ride_return_datetime, tv_ride_detail_trip_type, tv_ride_detail_trip_otp;
    private TextView tv_ride_detail_km_charge_key, tv_ride_detail_minute_charge_key;
    private RecyclerView rv_stop_places;
    /**
     * Built only when the ride has stop places; otherwise the stop list section is hidden and no
     * adapter is set.
     */
    private AdapterStopPlacesList adapterStopPlacesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ride_details);

        // Applies the entry animation; the reverse pair is applied on leaving, in
        // onOptionsItemSelected and onKeyDown.
        overridePendingTransition(R.animator.move_left, R.animator.move_right);
        toolbar();
        // Views are bound and data is shown only through check_connection, so while offline the
        // screen stays empty apart from the toolbar.
        check_connection();
    }

    /**
     * Calls init when the network check passes; otherwise it shows a snackbar with no timeout
     * whose retry action calls this method again, so init runs only after a retry finds a
     * connection.
     */
    private void check_connection() {
        if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            init();
        } else {
            Snackbar.make(findViewById(android.R.id.content), R.string.internet_not_available,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    check_connection();
                }
            }).show();
        }
    }

    /**
     * Enables the up arrow; its press arrives as android.R.id.home in onOptionsItemSelected.
     */
    private void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(R.string.ride_details);
    }

    /**
     * Requests the map, reads the ride from the extras, binds all views, registers this activity
     * as click listener and then fills the views.
     */
    private void init() {
        if (mMap == null) {
            SupportMapFragment frag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.frag_ride_detail_map_route);
            // The map arrives later through onMapReady, which reads myRides; that field is
            // assigned a few lines below in this same call.
            frag.getMapAsync(this);
        }

        bundle = getIntent().getExtras();
        // The activity expects extras holding "my_ride"; neither the bundle nor the parcelable is
        // checked for null before setData uses it.
        myRides = bundle.getParcelable("my_ride");

        rv_stop_places = findViewById(R.id.rv_stop_places);
        ll_stop_places = findViewById(R.id.ll_stop_places);
        iv_ride_detail_profile_pic = findViewById(R.id.iv_ride_detail_profile_pic);
        iv_ride_detail_segment_img = findViewById(R.id.iv_ride_detail_segment_img);
        iv_ride_detail_call_driver = findViewById(R.id.iv_ride_detail_call_driver);
        iv_ride_detail_stamp = findViewById(R.id.iv_ride_detail_stamp);
        ll_ride_detail_driver_info = findViewById(R.id.ll_ride_detail_driver_info);
        ll_ride_detail_vehicle_info = findViewById(R.id.ll_ride_detail_vehicle_info);
        ll_ride_detail_fare_info = findViewById(R.id.ll_ride_detail_fare_info);
        ll_ride_detail_total_km = findViewById(R.id.ll_ride_detail_total_km);
        ll_ride_detail_total_duration = findViewById(R.id.ll_ride_detail_total_duration);
        ll_book_return_dateTime = findViewById(R.id.ll_book_return_dateTime);
        ll_booking_details = findViewById(R.id.ll_booking_details);
        ll_ride_detail_fare_details = findViewById(R.id.ll_ride_detail_fare_details);
        tv_ride_details_bill_receipt = findViewById(R.id.tv_ride_details_bill_receipt);
        tv_ride_detail_base_fare = findViewById(R.id.tv_ride_detail_base_fare);
        tv_ride_detail_km_charge = findViewById(R.id.tv_ride_detail_km_charge);
        tv_ride_detail_minute_charge = findViewById(R.id.tv_ride_detail_minute_charge);
        tv_ride_detail_gst = findViewById(R.id.tv_ride_detail_gst);
        tv_ride_detail_driver_allowance = findViewById(R.id.tv_ride_detail_driver_allowance);
        tv_ride_detail_total_fare2 = findViewById(R.id.tv_ride_detail_total_fare2);
        tv_ride_detail_km_charge_key = findViewById(R.id.tv_ride_detail_km_charge_key);
        tv_ride_detail_minute_charge_key = findViewById(R.id.tv_ride_detail_minute_charge_key);


        tv_ride_detail_driver_night_charges = findViewById(R.id.tv_ride_detail_driver_night_charges);

        tv_ride_detail_paid_amt_date = findViewById(R.id.tv_ride_detail_paid_amt_date);
        tv_ride_detail_paid_amt_type = findViewById(R.id.tv_ride_detail_paid_amt_type);
        tv_ride_detail_paid_amt = findViewById(R.id.tv_ride_detail_paid_amt);

        tv_ride_details_track_ride = findViewById(R.id.tv_ride_details_track_ride);
        tv_ride_details_mail_invoice = findViewById(R.id.tv_ride_details_mail_invoice);
        tv_ride_details_help = findViewById(R.id.tv_ride_details_help);
        tv_ride_details_cancel_ride = findViewById(R.id.tv_ride_details_cancel_ride);
        tv_ride_detail_invoice_no = findViewById(R.id.tv_ride_detail_invoice_no);
        tv_ride_detail_book_time = findViewById(R.id.tv_ride_detail_book_time);
        tv_ride_detail_driver_name = findViewById(R.id.tv_ride_detail_driver_name);
        tv_ride_detail_segment_name = findViewById(R.id.tv_ride_detail_segment_name);
        tv_ride_detail_segment_model = findViewById(R.id.tv_ride_detail_segment_model);
        tv_ride_detail_start_time = findViewById(R.id.tv_ride_detail_start_time);
        tv_ride_detail_end_time = findViewById(R.id.tv_ride_detail_end_time);
        tv_ride_detail_source_location = findViewById(R.id.tv_ride_detail_source_location);
        tv_ride_detail_dest_location = findViewById(R.id.tv_ride_detail_dest_location);
        tv_ride_detail_total_fare = findViewById(R.id.tv_ride_detail_total_fare);
        tv_ride_detail_total_kilometer = findViewById(R.id.tv_ride_detail_total_kilometer);
        tv_ride_detail_total_time = findViewById(R.id.tv_ride_detail_total_time);
        tv_ride_status = findViewById(R.id.tv_ride_status);
        tv_rate_driver = findViewById(R.id.tv_rate_driver);

        tv_ride_return_datetime = findViewById(R.id.tv_ride_return_datetime);
        tv_ride_pickup_datetime = findViewById(R.id.tv_ride_pickup_datetime);
        tv_ride_detail_trip_type = findViewById(R.id.tv_ride_detail_trip_type);
        tv_ride_detail_trip_otp = findViewById(R.id.tv_ride_detail_trip_otp);

        rb_ride_detail_driver_rating = findViewById(R.id.rb_ride_detail_driver_rating);

        // Every listener is this activity, so the view id in onClick decides the action.
        iv_ride_detail_call_driver.setOnClickListener(this);
        tv_ride_details_track_ride.setOnClickListener(this);
        tv_ride_details_mail_invoice.setOnClickListener(this);
        tv_ride_details_help.setOnClickListener(this);
        tv_ride_details_bill_receipt.setOnClickListener(this);
        tv_ride_details_cancel_ride.setOnClickListener(this);
        tv_rate_driver.setOnClickListener(this);

        // Must run after all findViewById calls above, because every branch in setData writes to
        // these views.
        setData();
    }

    /**
     * Fills the screen from myRides, first with values common to all rides, then with one block
     * per is_booked value, and last with the invoice, booking time, rating and advance payments.
     * The status blocks are separate if statements on exact string matches, so at most one runs; a
     * value matching none of "0", "1", "2", "3", "4", "6" and "7" leaves the status-driven views
     * at their layout defaults.
     */
    private void setData() {


        // Trip id "4" adds the slot range to the pickup date, e.g. slot_from "10:00" and slot_to
        // "12:00" give the date, a newline and " Slot Time :(10:00 : 12:00) ".
        if (myRides.getTrip_id().equals("4")) {
            tv_ride_pickup_datetime.setText(DateTimeFormat.getDate(myRides.getPickup_datetime()) + "\n Slot Time :("
                    + myRides.getSlot_from() + " : " + myRides.getSlot_to() + ") ");
        } else {
            tv_ride_pickup_datetime.setText(DateTimeFormat.getDate(myRides.getPickup_datetime()));
        }
        tv_ride_detail_trip_otp.setText("Ride OTP : " + myRides.getRide_start_otp());


        // Keeps the current typeface and adds bold to it, so the font family set in the layout is
        // not replaced.
        tv_ride_detail_trip_otp.setTypeface(tv_ride_detail_trip_otp.getTypeface(), Typeface.BOLD);

        Log.d("ISBOOK", "setData: " + myRides.getIs_booked());

        // Both lists are dereferenced for size here and again below, so MyRides must supply
        // non-null lists for these calls to succeed.
        Log.d("ISBOOK", "getStopPlacesNewArrayList: " + myRides.getStopPlacesNewArrayList().size());
        Log.d("ISBOOK", "getAdPaymentDetailsList: " + myRides.getAdPaymentDetailsList().size());

        // The stop list is shown only when at least one stop exists; the adapter gets the list as
        // is and lays it out top to bottom.
        if (myRides.getStopPlacesNewArrayList().size() > 0) {
            ll_stop_places.setVisibility(View.VISIBLE);
            adapterStopPlacesList = new AdapterStopPlacesList(ActivityMyRideDetails.this, myRides.getStopPlacesNewArrayList());
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(ActivityMyRideDetails.this,
                    LinearLayoutManager.VERTICAL, false);
            rv_stop_places.setLayoutManager(horizontalLayoutManagaer);
            rv_stop_places.setAdapter(adapterStopPlacesList);
            adapterStopPlacesList.notifyDataSetChanged();
        } else {
            ll_stop_places.setVisibility(View.GONE);
        }

        tv_ride_detail_trip_type.setText("Trip Type : " + myRides.getTrip_type());

        // Status "0" shows the pending stamp and estimates only: pickup and drop addresses,
        // approximate distance, time and fare, with the fare breakdown hidden.
        if (myRides.getIs_booked().equals("0")) {
            ll_ride_detail_fare_details.setVisibility(View.GONE);
            iv_ride_detail_stamp.setImageResource(R.drawable.stamp_pending);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);
            tv_ride_detail_source_location.setText(myRides.getPickup_location());
            tv_ride_detail_dest_location.setText(myRides.getDrop_location());
            tv_ride_detail_total_kilometer.setText(myRides.getTotal_km() + getResources().getString(R.string.km_approx));
            // total_min must be an integer string; a value such as "12.5" or an empty string makes
            // Integer.parseInt throw NumberFormatException here.
            tv_ride_detail_total_time.setText(Constants.timeConvert(Integer.parseInt(myRides.getTotal_min())) + " " + getResources().getString(R.string.approx));
            // Only trip id "3" reaches the return date row; for any other trip id the row keeps
            // its layout visibility.
            if (!myRides.getTrip_id().equalsIgnoreCase("4")) {
                if (myRides.getTrip_id().equalsIgnoreCase("3")) {
                    ll_book_return_dateTime.setVisibility(View.VISIBLE);
                    tv_ride_return_datetime.setText(DateTimeFormat.getDate(myRides.getReturn_datetime()));
                }
            }
            // The approximate total is parsed as a double and rounded to whole rupees, e.g.
            // "1234.6" becomes 1235, shown after the rupee sign and before the approx string.
            tv_ride_detail_total_fare.setText("\u20b9  " + Math.round(Double.parseDouble(myRides.getApproximate_total_amount())) + " " + getResources().getString(R.string.approx));
        }
        // Status "1" adds the driver and vehicle panels to the estimates; it makes the stamp
        // visible without setting an image, so the stamp drawn is the one from the layout.
        if (myRides.getIs_booked().equals("1")) {
            ll_ride_detail_fare_details.setVisibility(View.GONE);
            ll_ride_detail_driver_info.setVisibility(View.VISIBLE);
            ll_ride_detail_vehicle_info.setVisibility(View.VISIBLE);
            tv_ride_detail_driver_name.setText(myRides.getDriver_name());
            tv_ride_detail_segment_name.setText(myRides.getVehicle_segment_name() + " - " + myRides.getVehicle_model());
            tv_ride_detail_segment_model.setText(myRides.getVehicle_registrationno());
            tv_ride_detail_source_location.setText(myRides.getPickup_location());
            tv_ride_detail_dest_location.setText(myRides.getDrop_location());
            tv_ride_detail_total_kilometer.setText(myRides.getTotal_km() + " " + getResources().getString(R.string.km_approx));
            tv_ride_detail_total_time.setText(Constants.timeConvert(Integer.parseInt(myRides.getTotal_min())) + " " + getResources().getString(R.string.approx));

            // The image name from the ride is appended to a fixed server folder path; the last
            // argument is the drawable passed for use in place of the remote image.
            Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(), iv_ride_detail_segment_img, R.drawable.placeholder);
            Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_ride_detail_profile_pic, R.drawable.profile_icon);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);
            if (!myRides.getTrip_id().equalsIgnoreCase("4")) {
                if (myRides.getTrip_id().equalsIgnoreCase("3")) {
                    ll_book_return_dateTime.setVisibility(View.VISIBLE);
                    tv_ride_return_datetime.setText(DateTimeFormat.getDate(myRides.getReturn_datetime()));
                }
            }
            tv_ride_detail_total_fare.setText("\u20b9  " + Math.round(Double.parseDouble(myRides.getApproximate_total_amount())) + " " + getResources().getString(R.string.approx));

        }
        // Status "2" shows the in-process stamp, reveals the track-ride action and start time,
        // hides cancelling, and takes the source address from the ride's start location instead of
        // the pickup.
        if (myRides.getIs_booked().equals("2")) {
            ll_ride_detail_fare_details.setVisibility(View.GONE);
            iv_ride_detail_stamp.setImageResource(R.drawable.stamp_inprocess);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);
            ll_ride_detail_driver_info.setVisibility(View.VISIBLE);
            ll_ride_detail_vehicle_info.setVisibility(View.VISIBLE);
            tv_ride_details_track_ride.setVisibility(View.VISIBLE);
            tv_ride_details_cancel_ride.setVisibility(View.GONE);
            tv_ride_detail_start_time.setVisibility(View.VISIBLE);
            tv_ride_detail_driver_name.setText(myRides.getDriver_name());
            tv_ride_detail_segment_name.setText(myRides.getVehicle_segment_name() + " - " + myRides.getVehicle_model());
            tv_ride_detail_segment_model.setText(myRides.getVehicle_registrationno());
            tv_ride_detail_source_location.setText(myRides.getRide_start_location());
            tv_ride_detail_dest_location.setText(myRides.getDrop_location());
            // Start time is prefixed with a label and a newline so it renders on two lines.
            tv_ride_detail_start_time.setText("Start Time\n" + DateTimeFormat.getDate(myRides.getRide_start_time()));
            tv_ride_detail_total_kilometer.setText(myRides.getTotal_km() + " " + getResources().getString(R.string.km_approx));
            tv_ride_detail_total_time.setText(Constants.timeConvert(Integer.parseInt(myRides.getTotal_min())) + " " + getResources().getString(R.string.approx));

            Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(), iv_ride_detail_segment_img, R.drawable.placeholder);
            Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_ride_detail_profile_pic, R.drawable.profile_icon);

            if (!myRides.getTrip_id().equalsIgnoreCase("4")) {
                if (myRides.getTrip_id().equalsIgnoreCase("3")) {
                    ll_book_return_dateTime.setVisibility(View.VISIBLE);
                    tv_ride_return_datetime.setText(DateTimeFormat.getDate(myRides.getReturn_datetime()));
                }
            }
            tv_ride_detail_total_fare.setText("\u20b9  " + Math.round(Double.parseDouble(myRides.getApproximate_total_amount())) + " " + getResources().getString(R.string.approx));
        }
        // Status "3" shows the completed stamp and the full bill: actual start and end points,
        // actual distance and time, the fare breakdown, the receipt action, and the rate action
        // when no rating exists yet.
        if (myRides.getIs_booked().equals("3")) {

            // The booking details section is hidden only for this status.
            ll_booking_details.setVisibility(View.GONE);
            tv_ride_status.setTextColor(getResources().getColor(R.color.status_red));
            ll_ride_detail_driver_info.setVisibility(View.VISIBLE);
            ll_ride_detail_vehicle_info.setVisibility(View.VISIBLE);
            ll_ride_detail_fare_info.setVisibility(View.VISIBLE);
            ll_ride_detail_fare_details.setVisibility(View.VISIBLE);
            tv_ride_detail_start_time.setVisibility(View.VISIBLE);
            tv_ride_detail_end_time.setVisibility(View.VISIBLE);
            tv_ride_details_mail_invoice.setVisibility(View.VISIBLE);
            iv_ride_detail_call_driver.setVisibility(View.GONE);
            tv_ride_detail_driver_name.setText(myRides.getDriver_name());
            tv_ride_detail_segment_name.setText(myRides.getVehicle_segment_name() + " - " + myRides.getVehicle_model());
            tv_ride_detail_segment_model.setText(myRides.getVehicle_registrationno());
            tv_ride_detail_source_location.setText(myRides.getRide_start_location());
            tv_ride_detail_dest_location.setText(myRides.getDrop_location());
            tv_ride_detail_start_time.setText("Start Time\n" + DateTimeFormat.getDate(myRides.getRide_start_time()));
            tv_ride_detail_end_time.setText("End Time\n" + DateTimeFormat.getDate(myRides.getRide_end_time()));
            tv_ride_detail_source_location.setText(myRides.getRide_start_location());
            // This replaces the destination set a few lines above with the ride's actual end
            // location, so the planned drop address is not shown for this status.
            tv_ride_detail_dest_location.setText(myRides.getRide_end_location());
            Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(), iv_ride_detail_segment_img, R.drawable.placeholder);
            Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_ride_detail_profile_pic, R.drawable.profile_icon);
            iv_ride_detail_stamp.setImageResource(R.drawable.stamp_completed);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);
            // Actual distance and time come from the recorded ride fields; total_ride_time is
            // parsed as a double and passed to the double form of timeConvert, unlike the integer
            // minutes used for estimates.
            tv_ride_detail_total_kilometer.setText(myRides.getTotal_ride_km() + getResources().getString(R.string.kms));
            tv_ride_detail_total_time.setText(Constants.timeConvert(Double.parseDouble(myRides.getTotal_ride_time())));
            // A rating of exactly 0.0f is read as not yet rated and shows the rate action;
            // giveRatings hides it again after a successful submission.
            if (myRides.getDriver_rating() == 0.0f) {
                tv_rate_driver.setVisibility(View.VISIBLE);
            }
            tv_ride_details_cancel_ride.setVisibility(View.GONE);
            // Total and night charges are rounded to whole rupees, e.g. "540.49" becomes 540 and
            // "540.5" becomes 541.
            tv_ride_detail_total_fare.setText("\u20b9  " + Math.round(Double.parseDouble(myRides.getTotal_ride_amount())));
            tv_ride_detail_driver_night_charges.setText("\u20b9  " + Math.round(Double.parseDouble(myRides.getNight_charges())));

            tv_ride_details_bill_receipt.setVisibility(View.VISIBLE);

            // Each breakdown amount is rounded and cast to int, so "99.5" shows as 100 with no
            // decimal part.
            tv_ride_detail_base_fare.setText("\u20b9 " + (int) Math.round(Double.parseDouble(myRides.getBase_charges())));
            tv_ride_detail_km_charge.setText("\u20b9 " + (int) Math.round(Double.parseDouble(myRides.getKm_charges())));
            tv_ride_detail_minute_charge.setText("\u20b9 " + (int) Math.round(Double.parseDouble(myRides.getMin_charges())));
            tv_ride_detail_gst.setText("\u20b9 " + (int) Math.round(Double.parseDouble(myRides.getGst())));
            tv_ride_detail_driver_allowance.setText("\u20b9 " + (int) Math.round(Double.parseDouble(myRides.getDriver_allowance())));
            tv_ride_detail_total_fare2.setText("\u20b9  " + Math.round(Double.parseDouble(myRides.getTotal_ride_amount())) + " " + getResources().getString(R.string.approx));

            tv_ride_detail_minute_charge_key.setText(getResources().getString(R.string.minute_charge));
            // Only trip ids "3" and "5" add the per-kilometre rate under the label, e.g.
            // per_km_charge "12" gives the label, a newline and "( ₹ 12/KM )".
            if ((!myRides.getTrip_id().equals("3")) && (!myRides.getTrip_id().equals("5"))) {
                tv_ride_detail_km_charge_key.setText(getResources().getString(R.string.km_charge));
            } else {
                tv_ride_detail_km_charge_key.setText(getResources().getString(R.string.km_charge) + "\n( \u20b9 " + myRides.getPer_km_charge() + "/KM" + " )");
            }

        }
        // Status "4" shows the cancelled stamp with estimates only; calling the driver, cancelling
        // and the fare breakdown are hidden.
        if (myRides.getIs_booked().equals("4")) {
            ll_ride_detail_fare_details.setVisibility(View.GONE);
            tv_ride_details_cancel_ride.setVisibility(View.GONE);
            iv_ride_detail_call_driver.setVisibility(View.GONE);


            // A driver_id of "0" hides both driver and vehicle panels and skips loading their
            // images; any other id fills them from the ride.
            if (myRides.getDriver_id().equalsIgnoreCase("0")) {
                ll_ride_detail_driver_info.setVisibility(View.GONE);
                ll_ride_detail_vehicle_info.setVisibility(View.GONE);
            } else {
                ll_ride_detail_driver_info.setVisibility(View.VISIBLE);
                ll_ride_detail_vehicle_info.setVisibility(View.VISIBLE);

                tv_ride_detail_driver_name.setText(myRides.getDriver_name());
                tv_ride_detail_segment_name.setText(myRides.getVehicle_segment_name() + " - " + myRides.getVehicle_model());
                tv_ride_detail_segment_model.setText(myRides.getVehicle_registrationno());
                Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(), iv_ride_detail_segment_img, R.drawable.placeholder);
                Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_ride_detail_profile_pic, R.drawable.profile_icon);
            }
            ll_ride_detail_fare_info.setVisibility(View.VISIBLE);
            tv_ride_detail_source_location.setText(myRides.getPickup_location());
            tv_ride_detail_dest_location.setText(myRides.getDrop_location());
            tv_ride_detail_total_kilometer.setText(myRides.getTotal_km() + " " + getResources().getString(R.string.km_approx));
            tv_ride_detail_total_time.setText(Constants.timeConvert(Integer.parseInt(myRides.getTotal_min())) + " " + getResources().getString(R.string.approx));
            iv_ride_detail_stamp.setImageResource(R.drawable.stamp_cancelled);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);
            if (!myRides.getTrip_id().equalsIgnoreCase("4")) {
                if (myRides.getTrip_id().equalsIgnoreCase("3")) {
                    ll_book_return_dateTime.setVisibility(View.VISIBLE);
                    tv_ride_return_datetime.setText(DateTimeFormat.getDate(myRides.getReturn_datetime()));
                }
            }
            tv_ride_detail_total_fare.setText("\u20b9  " + Math.round(Double.parseDouble(myRides.getApproximate_total_amount())) + " " + getResources().getString(R.string.approx));


        }
        // Status "6" shows the arriving stamp, driver and vehicle panels and the track-ride
        // action, with approximate distance, time and fare.
        if (myRides.getIs_booked().equals("6")) {
            ll_ride_detail_fare_details.setVisibility(View.GONE);
            ll_ride_detail_driver_info.setVisibility(View.VISIBLE);
            ll_ride_detail_vehicle_info.setVisibility(View.VISIBLE);
            tv_ride_detail_driver_name.setText(myRides.getDriver_name());
            tv_ride_detail_segment_name.setText(myRides.getVehicle_segment_name() + " - " + myRides.getVehicle_model());
            tv_ride_detail_segment_model.setText(myRides.getVehicle_registrationno());
            tv_ride_detail_source_location.setText(myRides.getPickup_location());
            tv_ride_detail_dest_location.setText(myRides.getDrop_location());
            tv_ride_details_track_ride.setVisibility(View.VISIBLE);
            tv_ride_detail_total_kilometer.setText(myRides.getTotal_km() + " " + getResources().getString(R.string.km_approx));
            tv_ride_detail_total_time.setText(Constants.timeConvert(Integer.parseInt(myRides.getTotal_min())) + " " + getResources().getString(R.string.approx));

            Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(), iv_ride_detail_segment_img, R.drawable.placeholder);
            Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_ride_detail_profile_pic, R.drawable.profile_icon);
            iv_ride_detail_stamp.setImageResource(R.drawable.stamp_arriving);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);
            if (!myRides.getTrip_id().equalsIgnoreCase("4")) {
                if (myRides.getTrip_id().equalsIgnoreCase("3")) {
                    ll_book_return_dateTime.setVisibility(View.VISIBLE);
                    tv_ride_return_datetime.setText(DateTimeFormat.getDate(myRides.getReturn_datetime()));
                }
            }

            tv_ride_detail_total_fare.setText("\u20b9  " + Math.round(Double.parseDouble(myRides.getApproximate_total_amount())) + " " + getResources().getString(R.string.approx));

        }

        // Status "7" is handled exactly like status "6", with the same stamp, panels and
        // track-ride action.
        if (myRides.getIs_booked().equals("7")) {
            ll_ride_detail_fare_details.setVisibility(View.GONE);
            ll_ride_detail_driver_info.setVisibility(View.VISIBLE);
            ll_ride_detail_vehicle_info.setVisibility(View.VISIBLE);
            tv_ride_detail_driver_name.setText(myRides.getDriver_name());
            tv_ride_detail_segment_name.setText(myRides.getVehicle_segment_name() + " - " + myRides.getVehicle_model());
            tv_ride_detail_segment_model.setText(myRides.getVehicle_registrationno());
            tv_ride_detail_source_location.setText(myRides.getPickup_location());
            tv_ride_detail_dest_location.setText(myRides.getDrop_location());
            tv_ride_details_track_ride.setVisibility(View.VISIBLE);
            tv_ride_detail_total_kilometer.setText(myRides.getTotal_km() + " " + getResources().getString(R.string.km_approx));
            tv_ride_detail_total_time.setText(Constants.timeConvert(Integer.parseInt(myRides.getTotal_min())) + " " + getResources().getString(R.string.approx));

            Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(), iv_ride_detail_segment_img, R.drawable.placeholder);
            Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_ride_detail_profile_pic, R.drawable.profile_icon);
            iv_ride_detail_stamp.setImageResource(R.drawable.stamp_arriving);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);
            if (!myRides.getTrip_id().equalsIgnoreCase("4")) {
                if (myRides.getTrip_id().equalsIgnoreCase("3")) {
                    ll_book_return_dateTime.setVisibility(View.VISIBLE);
                    tv_ride_return_datetime.setText(DateTimeFormat.getDate(myRides.getReturn_datetime()));
                }
            }

            tv_ride_detail_total_fare.setText("\u20b9  " + Math.round(Double.parseDouble(myRides.getApproximate_total_amount())) + " " + getResources().getString(R.string.approx));

        }

        // From here on the values are set for every status, after whichever branch ran.
        tv_ride_detail_invoice_no.setText(getResources().getString(R.string.invoice_no_colon) + "  " + myRides.getRide_booking_number());
        tv_ride_detail_book_time.setText(getResources().getString(R.string.booking_date_colon) + "  " + DateTimeFormat.getDate(myRides.getBooking_datetime()));
        // The rating bar takes the stored float directly; 0.0f shows it empty.
        rb_ride_detail_driver_rating.setRating(myRides.getDriver_rating());
        // Fare info is made visible for every status, including those whose branch above did not
        // mention it.
        ll_ride_detail_fare_info.setVisibility(View.VISIBLE);


        // Each advance payment appends one entry to each of the three columns, and every column
        // gets the same "\n" before and after its value, so entries line up across the columns.
        // With two payments each column holds its layout text followed by "\nA\n\nB\n". An empty
        // list leaves the three views unchanged.
        for (int i = 0; i < myRides.getAdPaymentDetailsList().size(); i++) {


            tv_ride_detail_paid_amt_date.setText(tv_ride_detail_paid_amt_date.getText().toString() + "\n" + DateTimeFormat.getDate(myRides.getAdPaymentDetailsList().get(i).getPaid_on()) + "\n");

            tv_ride_detail_paid_amt_type.setText(tv_ride_detail_paid_amt_type.getText().toString() + "\n" + myRides.getAdPaymentDetailsList().get(i).getPayment_type() + "\n");

            tv_ride_detail_paid_amt.setText(tv_ride_detail_paid_amt.getText().toString() + "\n" + "\u20b9 " + myRides.getAdPaymentDetailsList().get(i).getAdvance_amount() + "\n");
        }
    }


    /**
     * The id checks are separate ifs but each id is distinct, so one click triggers at most one
     * action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_ride_detail_call_driver) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the driver's number filled in; the user still has
            // to place the call.
            callIntent.setData(Uri.parse("tel:" + myRides.getDriver_mobile()));
            startActivity(callIntent);
        }
        if (id == R.id.tv_ride_details_track_ride) {
            // Forwards the original extras so the navigation screen gets the same "my_ride", and
            // finishes this screen so back does not return to it.
            startActivity(new Intent(ActivityMyRideDetails.this, ActivityRideNavigation.class).putExtras(bundle));
            finish();
        }
        if (id == R.id.tv_ride_details_mail_invoice) {
            Toast.makeText(ActivityMyRideDetails.this, "Comming Soon..!!", Toast.LENGTH_SHORT).show();
        }
        if (id == R.id.tv_ride_details_bill_receipt) {
            getBillReceipt();
        }
        if (id == R.id.tv_ride_details_cancel_ride) {
            getCancellationReasons();
        }
        if (id == R.id.tv_ride_details_help) {
            Intent intent = new Intent(ActivityMyRideDetails.this, ContactUs.class);
            startActivity(intent);
        }
        if (id == R.id.tv_rate_driver) {
            addReviewDialog();
        }
    }

    /**
     * Builds a fresh bundle that marks the data type as RIDE_DETAILS and stores the ride under
     * "my_rides", a different key from the one this screen reads; this local bundle hides the
     * field of the same name.
     */
    private void getBillReceipt() {
        Intent intent = new Intent(ActivityMyRideDetails.this, ActivityBillReceipt.class);
        Bundle bundle = new Bundle();
        bundle.putInt("data_type", Constants.RIDE_DETAILS);
        bundle.putParcelable("my_rides", myRides);
        intent.putExtras(bundle);
        startActivity(intent);

    }


    /**
     * Puts a source flag at the pickup and a destination flag at the drop, then moves the camera
     * to fit both with 70 pixels of padding; zoom gestures are turned off so that framing stays
     * fixed. The coordinates are parsed from strings outside the try block, so a malformed
     * coordinate throws before any camera move.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap = googleMap;
        BitmapDescriptor source = BitmapDescriptorFactory.fromResource(R.mipmap.source_flag);
        BitmapDescriptor dest = BitmapDescriptorFactory.fromResource(R.mipmap.destination_flag);
        mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(myRides.getPickup_lat()), Double.parseDouble(myRides.getPickup_long()))).icon(source));
        mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(myRides.getDrop_lat()), Double.parseDouble(myRides.getDrop_long()))).icon(dest));
        List<LatLng> points = new ArrayList<>();
        points.add(new LatLng(Double.parseDouble(myRides.getPickup_lat()), Double.parseDouble(myRides.getPickup_long())));
        points.add(new LatLng(Double.parseDouble(myRides.getDrop_lat()), Double.parseDouble(myRides.getDrop_long())));

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The builder grows a bounding box around both points; if pickup and drop are the same
        // point the box has zero size and the camera centres on that point.
        for (LatLng item : points) {


            builder.include(item);
        }

        // newLatLngBounds with padding throws IllegalStateException when the map view has not been
        // laid out yet; the catch only logs it, leaving the camera at its default position.
        try {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 70));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens a full-screen dialog anchored to the bottom with the driver's name and picture, a
     * rating bar and a review field. Submitting sends the rating as the text shown beside the bar,
     * so that text and the bar must stay in step through the listener below.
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
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        final ImageView iv_review_dialog_user_profile = dialog.findViewById(R.id.iv_review_dialog_user_profile);
        final TextView tv_rating_bar_rating = dialog.findViewById(R.id.tv_rating_bar_rating);
        TextView tv_review_user_name = dialog.findViewById(R.id.tv_review_user_name);
        TextView tv_submit_review = dialog.findViewById(R.id.tv_submit_review);
        final EditText edt_review_title_text = dialog.findViewById(R.id.edt_review_title_text);


        tv_review_user_name.setText(myRides.getDriver_name());
        Constants.load_image(ActivityMyRideDetails.this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_review_dialog_user_profile, R.drawable.profile_icon);
        // Copies every rating change into the label, e.g. 4.0 becomes "4.0"; that label text is
        // what giveRatings later sends and parses.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar RatingBar, float rating, boolean fromUser) {
                tv_rating_bar_rating.setText("" + rating);
            }
        });

        tv_submit_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating of zero shows a toast and keeps the dialog open; with a rating, the
                // dialog closes only after MyValidator accepts the review field.
                if (ratingBar.getRating() > 0.0) {
                    if (MyValidator.isValidField(edt_review_title_text)) {
                        giveRatings(tv_rating_bar_rating.getText().toString(), edt_review_title_text.getText().toString());
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(ActivityMyRideDetails.this, R.string.pls_give_rating, Toast.LENGTH_SHORT).show();

                }

            }
        });
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Sets the window animation from the same style resource used to create the dialog.
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * Posts the rating for this ride and driver to the driverRating endpoint, using the user's
     * "reg_id" preference as user_id. The reply's "reason" is shown in either case; only on result
     * true is the local rating bar updated and the rate action hidden, so the screen matches the
     * server without reloading.
     */
    private void giveRatings(String total_rating, String review_title) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.adding_review_dialog_message));
        Retrofit adapter = MyConfig.getRetrofit("https://rides.example/");
        ReviewAPI api = adapter.create(ReviewAPI.class);
        Map<String, String> params = new HashMap<>();

        params.put("user_id", Shared_Preferences.getPrefs(ActivityMyRideDetails.this, "reg_id"));
        params.put("driver_id", myRides.getDriver_id());
        params.put("ride_id", myRides.getRide_request_id());
        params.put("review", review_title);
        params.put("rating", total_rating);

        Call<ResponseBody> result = api.giveReview(params);
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for non-2xx replies, so that case is sent to
                // onFailure with the status code, e.g. "HTTP 500", where it is only logged.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    // string() consumes the body, so it is read once and parsed from the saved
                    // text.
                    String output = response.body().string();

                    JSONObject jsonObject = new JSONObject(output);

                    // Both keys are required; a reply without "result" or "reason" throws
                    // JSONException, which is only logged, and no toast appears.
                    boolean res = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");


                    if (res) {
                        Toast.makeText(ActivityMyRideDetails.this, "" + reason, Toast.LENGTH_SHORT).show();
                        // The rating label text is parsed back to a float, e.g. "4.0" becomes
                        // 4.0f.
                        rb_ride_detail_driver_rating.setRating(Float.parseFloat(total_rating));
                        tv_rate_driver.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(ActivityMyRideDetails.this, "" + reason, Toast.LENGTH_SHORT).show();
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
     * Shows a non-cancelable progress dialog while fetching cancel reasons for reg_type "User",
     * then opens the cancel dialog. A result of false still opens the dialog with an empty string,
     * giving only the placeholder and "Other" entries; a network failure or an unreadable reply
     * closes the progress dialog without opening the cancel dialog.
     */
    public void getCancellationReasons() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading_please_wait_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Retrofit adapter = MyConfig.getRetrofit("https://rides.example/");
        CancelRideAPI api = adapter.create(CancelRideAPI.class);

        Call<ResponseBody> result = api.getRideCancelReasonList("User");

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    // A non-2xx reply has a null body, so this call throws; the general catch
                    // below logs it and no cancel dialog opens.
                    String output = response.body().string();

                    JSONObject jsonObject = new JSONObject(output);

                    boolean res = jsonObject.getBoolean("result");


                    if (res) {
                        // getString returns the JSON array's text, which dialogCancelRide parses
                        // again into reason and id pairs.
                        dialogCancelRide(jsonObject.getString("rideCancelReasons"));
                    } else {
                        dialogCancelRide("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds two parallel lists so a spinner position also indexes the matching reason id.
     * Position 0 is the prompt with id "-1", server reasons follow in order, and "Other" with id
     * "0" comes last. With two server reasons the ids are ["-1", a, b, "0"], so picking position 3
     * sends "0".
     */
    public void dialogCancelRide(String text_json) {
        final List<String> reasons = new ArrayList<>();
        final List<String> reason_ids = new ArrayList<>();
        final Dialog dialog = new Dialog(ActivityMyRideDetails.this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_cancel_ride);
        dialog.setCancelable(false);
        reasons.add(getResources().getString(R.string.select_cancel_reason));
        reason_ids.add("-1");
        // An empty string skips parsing, so only the prompt and "Other" entries are built.
        if (!text_json.equalsIgnoreCase("")) {
            try {
                JSONArray jsonArray = new JSONArray(text_json);

                for (int i = 0; i < jsonArray.length(); i++) {
                    reasons.add(jsonArray.getJSONObject(i).getString("reason"));
                    reason_ids.add(jsonArray.getJSONObject(i).getString("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        reasons.add(getResources().getString(R.string.other));
        reason_ids.add("0");
        // The free-text description is sent with any selected reason, whether or not "Other" is
        // chosen.
        final EditText et_reason_desc = dialog.findViewById(R.id.et_reason_desc);
        final Spinner sp_cancel_ride = dialog.findViewById(R.id.sp_cancel_ride);
        final ArrayAdapter reasonsAdapter = new ArrayAdapter(ActivityMyRideDetails.this, R.layout.spinner_item, reasons);
        sp_cancel_ride.setAdapter(reasonsAdapter);

        dialog.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasons.size() >= 2) {
                    // The confirm view sends the cancellation only after MyValidator accepts the
                    // spinner; if it rejects, the dialog stays open.
                    if (MyValidator.isValidSpinner(sp_cancel_ride)) {
                        // The reason id is looked up by the spinner's position, which stays
                        // aligned with reason_ids because both lists were filled in the same
                        // order.
                        rideCancel(myRides.getRide_request_id(), reason_ids.get(sp_cancel_ride.getSelectedItemPosition()), et_reason_desc.getText().toString());
                        dialog.dismiss();
                    }
                }
            }
        });

        // Closing through this icon sends nothing; the dialog is not cancelable otherwise, so this
        // and the confirm view are the ways out.
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * Posts the cancellation with the ride id from myRides, the user's "reg_id" preference, "User"
     * as the canceller and the chosen reason id and text. On result true it shows the reason,
     * opens the dashboard on its rides page and finishes this screen; on false it shows the reason
     * and stays.
     */
    private void rideCancel(String ride_id, String cancel_reason_id, String cancel_reason) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.processing_your_request_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        Retrofit adapter = MyConfig.getRetrofit("https://rides.example/");
        CancelRideAPI api = adapter.create(CancelRideAPI.class);

        Map<String, String> params = new HashMap<>();
        params.put("ride_id", myRides.getRide_request_id());
        params.put("reg_id", Shared_Preferences.getPrefs(ActivityMyRideDetails.this, "reg_id"));
        // "User" matches the reg_type used when fetching the reason list, so the ids sent come
        // from the same reason set.
        params.put("cancelled_by", "User");
        params.put("cancel_reason_id", cancel_reason_id);
        params.put("cancel_reason", cancel_reason);
        Call<ResponseBody> result = api.rideCancel(params);

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    // A null body on a non-2xx reply throws here; the general catch only logs it,
                    // after the progress dialog has already been dismissed.
                    String output = response.body().string();

                    JSONObject jsonObject = new JSONObject(output);

                    String reason = jsonObject.getString("reason");

                    boolean res = jsonObject.getBoolean("result");
                    if (res) {
                        Toast.makeText(ActivityMyRideDetails.this, "" + reason, Toast.LENGTH_SHORT).show();
                        // The dashboard receives the menu item id of the rides page under
                        // "fragment_id"; finishing this screen keeps the cancelled ride's details
                        // out of the back stack.
                        startActivity(new Intent(ActivityMyRideDetails.this, DashboardActivity.class).putExtra("fragment_id", R.id.nav_my_rides));
                        finish();
                    } else {
                        Toast.makeText(ActivityMyRideDetails.this, "" + reason, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                progressDialog.dismiss();
            }
        });

    }


    /**
     * Retrofit endpoints for the cancel flow, both sending form-encoded POST bodies. The paths
     * start with "/", so Retrofit resolves them from the host root of the base URL, not under any
     * path the base URL carries.
     */
    private interface CancelRideAPI {
        @FormUrlEncoded
        @POST("/getRideCancelReasonList")
        Call<ResponseBody> getRideCancelReasonList(@Field("reg_type") String reg_type);

        @FormUrlEncoded
        @POST("/rideCancel")
        Call<ResponseBody> rideCancel(@FieldMap Map<String, String> params);

    }

    /**
     * The toolbar up arrow behaves like back and plays the reverse of the entry animation; other
     * menu items go to the parent class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.animator.left_right, R.animator.right_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handles only the first back key event: a repeat count of 0 excludes the repeats sent while
     * the key is held. It also needs the SDK level string to parse above 5; everything else goes
     * to the parent handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
     * Retrofit endpoint for submitting a driver rating as form fields; the leading "/" resolves
     * the path from the host root of the base URL.
     */
    public interface ReviewAPI {
        @FormUrlEncoded
        @POST("/driverRating")
        Call<ResponseBody> giveReview(@FieldMap Map<String, String> params);

    }
}
