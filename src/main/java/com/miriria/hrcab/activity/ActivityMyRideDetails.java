/*
 * Shows one booked ride and lets the rider act on it. The ride arrives as a MyRides parcelable in
 * the launching intent's extras. onCreate sets up the toolbar and only moves on to init once a
 * network check passes; init binds the views, requests the map and hands off to setData, which
 * chooses what to show from the ride's is_booked status and trip id. onMapReady later places
 * pickup and drop markers from the same MyRides field, so it depends on init having set it. Clicks
 * go through onClick to a permission-guarded phone call, navigation, a receipt screen, and two
 * Retrofit flows: rating the driver, and fetching cancellation reasons before posting a
 * cancellation.
 */
package com.miriria.hrcab.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.miriria.hrcab.R;
import com.miriria.hrcab.adapter.AdapterStopPlacesList;
import com.miriria.hrcab.model.MyRides;
import com.miriria.hrcab.my_lib.CheckNetwork;
import com.miriria.hrcab.my_lib.Constants;
import com.miriria.hrcab.my_lib.DateTimeFormat;
import com.miriria.hrcab.my_lib.MyConfig;
import com.miriria.hrcab.my_lib.MyValidator;
import com.miriria.hrcab.my_lib.RatingBar;
import com.miriria.hrcab.my_lib.Shared_Preferences;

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
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Acts as its own click listener for every action button and as the map-ready callback, so onClick
 * and onMapReady are the only entry points for user actions and map setup.
 */
public class ActivityMyRideDetails extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Text views bound once in init and filled by setData; any visibility the layout gives them
     * stays unless a status branch changes it.
     */
    private TextView tv_ride_details_bill_receipt, tv_rate_driver, tv_ride_detail_base_fare, tv_base_fare, tv_ride_detail_book_time, tv_ride_detail_total_fare2, tv_ride_detail_invoice_no, tv_ride_status, tv_ride_detail_driver_name, tv_ride_detail_segment_name, tv_ride_detail_segment_model, tv_ride_detail_start_time, tv_ride_detail_end_time, tv_ride_detail_source_location, tv_ride_detail_dest_location, tv_ride_detail_total_fare, tv_ride_detail_total_kilometer, tv_ride_detail_total_time, tv_ride_detail_km_charge, tv_ride_detail_minute_charge, tv_ride_detail_gst, tv_ride_detail_driver_allowance, tv_driver_allowance, tv_night_charges, tv_ride_detail_paid_amt, tv_ride_detail_paid_amt_date, tv_ride_detail_paid_amt_type, tv_ride_details_track_ride, tv_ride_details_mail_invoice, tv_ride_details_help, tv_ride_details_cancel_ride,
            tv_ride_return_datetime, tv_ride_pickup_datetime;

    /**
     * Labels for the trip type and the fare breakdown; their text depends on both the ride status
     * and the trip id in setData.
     */
    private TextView tv_ride_detail_trip_type, tv_ride_detail_km_charge_key, tv_ride_detail_minute_charge_key, tv_ride_detail_driver_night_charges, tv_ride_detail_rate_per_km, tv_ride_detail_extra_rate_per_km;
    /**
     * Shows the ride start OTP in bold, for every status.
     */
    private TextView tv_ride_detail_trip_otp;
    private ImageView iv_ride_detail_profile_pic, iv_ride_detail_segment_img, iv_ride_detail_call_driver, iv_ride_detail_stamp, iv_ride_detail_map_route;
    private LinearLayout ll_ride_detail_driver_info, ll_stop_places, ll_book_return_dateTime, ll_ride_detail_vehicle_info, ll_booking_deatils, ll_booking_details, ll_ride_detail_fare_info, ll_ride_detail_total_km, ll_ride_detail_total_duration, ll_ride_detail_fare_details, ll_rate_chart, ll_extra_km_charge;
    private RatingBar rb_ride_detail_driver_rating;
    /**
     * The ride being shown, assigned only in init from the intent extras; setData, onMapReady, the
     * dialogs and every request read from it.
     */
    private MyRides myRides;
    private NestedScrollView nestedScrollView;
    /**
     * Null until onMapReady stores the map; init checks it so that a map which has already been
     * delivered is not requested again.
     */
    private GoogleMap mMap;
    private AdapterStopPlacesList adapterStopPlacesList;
    private RecyclerView rv_stop_places;

    /**
     * The launching intent's extras, kept so the track-ride action can forward them unchanged to
     * the navigation screen.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ride_details);
        overridePendingTransition(R.animator.move_left, R.animator.move_right);
        toolbar();
        check_connection();
    }

    /**
     * Binds the screen only when CheckNetwork reports a connection. Otherwise it shows a snackbar
     * that stays until its retry action re-runs this check, so the user can loop until online.
     * Until then no click listeners are attached and the map is not requested.
     */
    private void check_connection() {
        if (CheckNetwork.isInternetAvailable(this)) {
            init();
        } else {
            // LENGTH_INDEFINITE keeps the snackbar on screen, so the retry action stays available
            // until tapped.
            Snackbar.make(findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    check_connection();
                }
            }).show();
        }
    }

    /**
     * Installs the layout's toolbar as the action bar with an up arrow, which
     * onOptionsItemSelected treats as back, and writes the title into the toolbar's own title text
     * view.
     */
    private void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv_title = toolbar.findViewById(R.id.toolbar_title);
        tv_title.setText(R.string.ride_details);
    }

    /**
     * Requests the map, reads the ride, binds every view, wires the click listeners and finally
     * fills the screen. setData must come last because it writes into the views bound here.
     */
    private void init() {

        // getMapAsync delivers the map to onMapReady later; the null check skips a second request
        // when a map was already stored.
        if (mMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.frag_ride_detail_map_route);
            mapFragment.getMapAsync(this);
        }

        // The intent must carry extras holding a MyRides parcelable under "my_ride"; without
        // extras getExtras returns null and the next line throws.
        bundle = getIntent().getExtras();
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
        ll_extra_km_charge = findViewById(R.id.ll_extra_km_charge);
        ll_rate_chart = findViewById(R.id.ll_rate_chart);

        tv_ride_details_bill_receipt = findViewById(R.id.tv_ride_details_bill_receipt);
        tv_base_fare = findViewById(R.id.tv_base_fare);
        tv_ride_detail_base_fare = findViewById(R.id.tv_ride_detail_base_fare);
        tv_ride_detail_km_charge = findViewById(R.id.tv_ride_detail_km_charge);
        tv_ride_detail_minute_charge = findViewById(R.id.tv_ride_detail_minute_charge);
        tv_ride_detail_gst = findViewById(R.id.tv_ride_detail_gst);
        tv_ride_detail_driver_allowance = findViewById(R.id.tv_ride_detail_driver_allowance);
        tv_ride_detail_total_fare2 = findViewById(R.id.tv_ride_detail_total_fare2);
        tv_ride_detail_km_charge_key = findViewById(R.id.tv_ride_detail_km_charge_key);
        tv_ride_detail_minute_charge_key = findViewById(R.id.tv_ride_detail_minute_charge_key);
        tv_ride_detail_driver_night_charges = findViewById(R.id.tv_ride_detail_driver_night_charges);
        tv_ride_detail_rate_per_km = findViewById(R.id.tv_ride_detail_rate_per_km);
        tv_ride_detail_extra_rate_per_km = findViewById(R.id.tv_ride_detail_extra_rate_per_km);
        tv_driver_allowance = findViewById(R.id.tv_driver_allowance);
        tv_night_charges = findViewById(R.id.tv_night_charges);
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


        // Only these seven views get listeners; their visibility, set in setData, decides which of
        // them the user can actually tap.
        iv_ride_detail_call_driver.setOnClickListener(this);
        tv_ride_details_track_ride.setOnClickListener(this);
        tv_ride_details_mail_invoice.setOnClickListener(this);
        tv_ride_details_help.setOnClickListener(this);
        tv_ride_details_bill_receipt.setOnClickListener(this);
        tv_ride_details_cancel_ride.setOnClickListener(this);
        tv_rate_driver.setOnClickListener(this);

        setData();
    }

    /**
     * Fills the views from myRides in three passes. First come fields common to every ride, then
     * one independent if-block per is_booked value (0, 1, 2, 3, 4, 6, 7), then the invoice, rating
     * and payment lines. An is_booked value outside that set gets only the common parts. Numeric
     * strings from the model are parsed inline, so a null or non-numeric amount, distance or
     * minute count throws from here.
     */
    private void setData() {
        // Trip id "4" appends the slot window to the pickup date on a new line; a slot from 10:00
        // to 12:00 reads " Slot Time :(10:00 : 12:00) ".
        if (myRides.getTrip_id().equals("4")) {
            tv_ride_pickup_datetime.setText(DateTimeFormat.getDate(myRides.getPickup_datetime()) + "\n Slot Time :(" + myRides.getSlot_from() + " : " + myRides.getSlot_to() + ") ");
        } else {
            tv_ride_pickup_datetime.setText(DateTimeFormat.getDate(myRides.getPickup_datetime()));
        }
        tv_ride_detail_trip_otp.setText("Ride OTP : " + myRides.getRide_start_otp());
        tv_ride_detail_trip_otp.setTypeface(tv_ride_detail_trip_otp.getTypeface(), Typeface.BOLD);

        // These log lines call size() on both lists, so the model must return non-null lists even
        // when they are empty.
        Log.d("ISBOOK", "setData: " + myRides.getIs_booked());
        Log.d("ISBOOK", "getStopPlacesNewArrayList: " + myRides.getStopPlacesNewArrayList().size());
        Log.d("ISBOOK", "getAdPaymentDetailsList: " + myRides.getAdPaymentDetailsList().size());

        // The stops section shows only when there is at least one stop; an empty list collapses
        // the whole section instead of leaving an empty RecyclerView.
        if (myRides.getStopPlacesNewArrayList().size() > 0) {
            ll_stop_places.setVisibility(View.VISIBLE);
            adapterStopPlacesList = new AdapterStopPlacesList(this, myRides.getStopPlacesNewArrayList());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            rv_stop_places.setLayoutManager(linearLayoutManager);
            rv_stop_places.setAdapter(adapterStopPlacesList);
            adapterStopPlacesList.notifyDataSetChanged();
        } else {
            ll_stop_places.setVisibility(View.GONE);
        }
        tv_ride_detail_trip_type.setText("Trip Type : " + myRides.getTrip_type());
        //Pending
        if (myRides.getIs_booked().equals("0")) {
            ll_rate_chart.setVisibility(View.GONE);
            ll_ride_detail_fare_details.setVisibility(View.GONE);
            iv_ride_detail_stamp.setImageResource(R.drawable.stamp_pending);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);
            tv_ride_detail_source_location.setText(myRides.getPickup_location());
            tv_ride_detail_dest_location.setText(myRides.getDrop_location());
            tv_ride_detail_total_kilometer.setText(myRides.getTotal_km() + getResources().getString(R.string.km_approx));
            // total_min goes through Integer.parseInt, so it must be a whole-number string; a
            // value such as "12.5" throws NumberFormatException, unlike status 3, which parses its
            // time as a double.
            tv_ride_detail_total_time.setText(Constants.timeConvert(Integer.parseInt(myRides.getTotal_min())) + " " + getResources().getString(R.string.approx));
            // Only trip id "3" reveals the return date row; every status branch except 3 repeats
            // this same check.
            if (myRides.getTrip_id().equalsIgnoreCase("3")) {
                ll_book_return_dateTime.setVisibility(View.VISIBLE);
                tv_ride_return_datetime.setText(DateTimeFormat.getDate(myRides.getReturn_datetime()));
            }
            // Worked example: approximate_total_amount "1249.6" parses to 1249.6, Math.round gives
            // 1250, and the view shows "₹  1250" followed by the approx label.
            tv_ride_detail_total_fare.setText("₹  " + Math.round(Double.parseDouble(myRides.getApproximate_total_amount())) + " " + getResources().getString(R.string.approx));

        }

        // This block makes the stamp visible without setting its drawable, so the stamp keeps
        // whatever image it already has.
        if (myRides.getIs_booked().equals("1")) {
            ll_rate_chart.setVisibility(View.GONE);
            ll_ride_detail_fare_details.setVisibility(View.GONE);
            ll_ride_detail_driver_info.setVisibility(View.VISIBLE);
            ll_ride_detail_vehicle_info.setVisibility(View.VISIBLE);

            // Driver name, then segment and model joined by " - ", then the registration number in
            // the model view.
            tv_ride_detail_driver_name.setText(myRides.getDriver_name());
            tv_ride_detail_segment_name.setText(myRides.getVehicle_segment_name() + " - " + myRides.getVehicle_model());
            tv_ride_detail_segment_model.setText(myRides.getVehicle_registrationno());

            tv_ride_detail_source_location.setText(myRides.getPickup_location());
            tv_ride_detail_dest_location.setText(myRides.getDrop_location());
            tv_ride_detail_total_kilometer.setText(myRides.getTotal_km() + " " + getResources().getString(R.string.km_approx));
            tv_ride_detail_total_time.setText(Constants.timeConvert(Integer.parseInt(myRides.getTotal_min())) + " " + getResources().getString(R.string.approx));
            // Vehicle and driver images are loaded by appending the model's file names to fixed
            // server folders, with placeholder drawables handed to Constants.load_image.
            Constants.load_image(this, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(), iv_ride_detail_segment_img, R.drawable.placeholder);
            Constants.load_image(this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_ride_detail_profile_pic, R.drawable.profile_icon);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);
            if (myRides.getTrip_id().equalsIgnoreCase("3")) {
                ll_book_return_dateTime.setVisibility(View.VISIBLE);
                tv_ride_return_datetime.setText(DateTimeFormat.getDate(myRides.getReturn_datetime()));
            }
            tv_ride_detail_total_fare.setText("₹  " + Math.round(Double.parseDouble(myRides.getApproximate_total_amount())) + " " + getResources().getString(R.string.approx));
        }

        //RideStart(In Process)
        if (myRides.getIs_booked().equals("2")) {
            ll_rate_chart.setVisibility(View.GONE);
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
            // Start time comes from ride_start_time, so this status expects that field to be
            // filled.
            tv_ride_detail_start_time.setText("Start Time\n" + DateTimeFormat.getDate(myRides.getRide_start_time()));
            tv_ride_detail_total_kilometer.setText(myRides.getTotal_km() + " " + getResources().getString(R.string.km_approx));
            tv_ride_detail_total_time.setText(Constants.timeConvert(Integer.parseInt(myRides.getTotal_min())) + " " + getResources().getString(R.string.approx));
            Constants.load_image(this, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(), iv_ride_detail_segment_img, R.drawable.placeholder);
            Constants.load_image(this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_ride_detail_profile_pic, R.drawable.profile_icon);


            if (myRides.getTrip_id().equalsIgnoreCase("3")) {
                ll_book_return_dateTime.setVisibility(View.VISIBLE);
                tv_ride_return_datetime.setText(DateTimeFormat.getDate(myRides.getReturn_datetime()));
            }
            tv_ride_detail_total_fare.setText("₹  " + Math.round(Double.parseDouble(myRides.getApproximate_total_amount())) + " " + getResources().getString(R.string.approx));
        }

        //Completed
        if (myRides.getIs_booked().equals("3")) {
            // Hides the booking details block, colours the status red and hides the call button,
            // since contacting the driver is not offered after completion.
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

            // These reassignments override the locations set a few lines above, so the drop row
            // ends up showing ride_end_location rather than the booked drop.
            tv_ride_detail_source_location.setText(myRides.getRide_start_location());
            tv_ride_detail_dest_location.setText(myRides.getRide_end_location());

            Constants.load_image(this, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(), iv_ride_detail_segment_img, R.drawable.placeholder);
            Constants.load_image(this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_ride_detail_profile_pic, R.drawable.profile_icon);

            iv_ride_detail_stamp.setImageResource(R.drawable.stamp_completed);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);
            tv_ride_detail_total_kilometer.setText(myRides.getTotal_ride_km() + getResources().getString(R.string.kms));
            // total_ride_time is parsed as a double and passed to a different timeConvert overload
            // from the integer one used for estimates.
            tv_ride_detail_total_time.setText(Constants.timeConvert(Double.parseDouble(myRides.getTotal_ride_time())));
            // The rate-driver button appears only while the stored rating is exactly 0;
            // giveRatings hides it again after a successful submission.
            if (myRides.getDriver_rating() == 0) {
                tv_rate_driver.setVisibility(View.VISIBLE);
            }
            tv_ride_details_cancel_ride.setVisibility(View.GONE);
            tv_ride_detail_total_fare.setText("₹  " + (Math.round(Double.parseDouble(myRides.getTotal_ride_amount()))));
            tv_ride_detail_driver_night_charges.setText("+ ₹  " + (Math.round(Double.parseDouble(myRides.getNight_charges()))));
            // Rates are printed as raw doubles without rounding, so "12" shows as "₹  12.0", while
            // the charge lines below are rounded to whole rupees.
            tv_ride_detail_extra_rate_per_km.setText("₹  " + Double.parseDouble(myRides.getExtra_km_charges()));
            tv_driver_allowance.setText("Driver Allowance :\n" + "(₹  " + Double.parseDouble(myRides.getBase_driver_allowance()) + "/ Per Day )");
            tv_night_charges.setText("Night Charges :\n" + "(₹  " + Double.parseDouble(myRides.getBase_night_charges()) + "/ Per Night )");

            tv_ride_details_bill_receipt.setVisibility(View.VISIBLE);
            // (int) Math.round turns "86.5" into 87; Math.round returns a long, and the cast keeps
            // the text free of any decimal part.
            tv_ride_detail_km_charge.setText("+ ₹ " + (int) Math.round(Double.parseDouble(myRides.getKm_charges())));
            tv_ride_detail_minute_charge.setText("+ ₹ " + (int) Math.round(Double.parseDouble(myRides.getMin_charges())));
            tv_ride_detail_driver_allowance.setText("+ ₹ " + (int) Math.round(Double.parseDouble(myRides.getDriver_allowance())));
            tv_ride_detail_total_fare2.setText("₹  " + Math.round(Double.parseDouble(myRides.getTotal_ride_amount())) + " " + getResources().getString(R.string.approx));
            // With waiting_per_min_charges "2" and free_waiting_min "10" the label's second line
            // reads "( Per Minute ₹ 2 Charge After 10 Min From Driver Arrived )".
            tv_ride_detail_minute_charge_key.setText(getResources().getString(R.string.minute_charge) + "\n" + "( Per Minute " + "₹ " + myRides.getWaiting_per_min_charges() + " Charge After " + myRides.getFree_waiting_min() + " Min From Driver Arrived )");

            Log.d("TripID", "setData: " + myRides.getTrip_id());
            // Trip id "1" explains the km charge as extra kilometres over the base: final_km 120
            // and base_km 100 give extKm 20, shown as "( 20 Km * ₹  <extra rate> )". When final_km
            // does not exceed base_km, base_km itself is shown. Both values must be integer
            // strings for Integer.parseInt.
            if (myRides.getTrip_id().equals("1")) {
                if (Integer.parseInt(myRides.getFinal_km()) > Integer.parseInt(myRides.getBase_km())) {
                    int extKm = Integer.parseInt(myRides.getFinal_km()) - Integer.parseInt(myRides.getBase_km());
                    tv_ride_detail_km_charge_key.setText(getResources().getString(R.string.km_charge) + "\n( " + extKm + " Km * ₹  " + myRides.getExtra_km_charges() + " )");
                } else {
                    tv_ride_detail_km_charge_key.setText(getResources().getString(R.string.km_charge) + "\n( " + myRides.getBase_km() + " Km * ₹  " + myRides.getExtra_km_charges() + " )");
                }
                Log.d("ExtraKMCharges", "inbetween: " + Double.parseDouble(myRides.getExtra_km_charges()));

                // The base fare line shows the minimum kilometres times km_rate, and the rate
                // chart and extra-km rows are made visible for this trip type only.
                tv_base_fare.setText("Base Fare : \n" + "( Minimum " + myRides.getBase_km() + " Km * ₹ " + myRides.getKm_rate() + ")");
                ll_extra_km_charge.setVisibility(View.VISIBLE);
                ll_rate_chart.setVisibility(View.VISIBLE);
                tv_ride_detail_base_fare.setText("+ ₹ " + (int) Math.round(Double.parseDouble(myRides.getBase_charges())));
                tv_ride_detail_rate_per_km.setText("₹  " + (Double.parseDouble(myRides.getKm_rate())));
                tv_ride_detail_gst.setText("+ ₹ " + (int) Math.round(Double.parseDouble(myRides.getGst())));
            } else if (myRides.getTrip_id().equals("3") || myRides.getTrip_id().equals("5")) {
                tv_base_fare.setText("Base Fare : ");
                tv_ride_detail_base_fare.setText("+ ₹ " + (int) Math.round(Double.parseDouble(myRides.getBase_charges())));
                tv_ride_detail_km_charge_key.setText(getResources().getString(R.string.km_charge) + "\n( ₹ " + myRides.getKm_rate() + "/KM *" + myRides.getFinal_km() + ")");
                ll_extra_km_charge.setVisibility(View.GONE);
                ll_rate_chart.setVisibility(View.VISIBLE);
                tv_ride_detail_rate_per_km.setText("₹  " + (Double.parseDouble(myRides.getPer_km_charge())));
                tv_ride_detail_gst.setText("+ ₹ " + (int) Math.round(Double.parseDouble(myRides.getGst())));

            } else if (myRides.getTrip_id().equals("4")) {
                tv_ride_detail_km_charge_key.setText(getResources().getString(R.string.km_charge));
                ll_extra_km_charge.setVisibility(View.GONE);
                ll_rate_chart.setVisibility(View.GONE);
                tv_ride_detail_base_fare.setText("+ ₹ " + (int) Math.round(Double.parseDouble(myRides.getBase_charges()) * Double.parseDouble(myRides.getNo_of_person())));
                tv_ride_detail_gst.setText("+ ₹ " + (int) Math.round(Double.parseDouble(myRides.getGst()) * Double.parseDouble(myRides.getNo_of_person())));
                tv_base_fare.setText("Base Fare : \n" + "( " + myRides.getBase_charges() + "/Per Person  * " + myRides.getNo_of_person() + " Person)");

            } else {
                tv_base_fare.setText("Base Fare : ");
                ll_extra_km_charge.setVisibility(View.GONE);
                tv_ride_detail_km_charge_key.setText(getResources().getString(R.string.km_charge));
                tv_ride_detail_gst.setText("+ ₹ " + (int) Math.round(Double.parseDouble(myRides.getGst())));
            }
        }

        //Cancelled
        if (myRides.getIs_booked().equals("4")) {
            ll_rate_chart.setVisibility(View.GONE);
            ll_ride_detail_fare_details.setVisibility(View.GONE);
            tv_ride_details_cancel_ride.setVisibility(View.GONE);
            iv_ride_detail_call_driver.setVisibility(View.GONE);
            if (myRides.getDriver_id().equalsIgnoreCase("0")) {
                ll_ride_detail_driver_info.setVisibility(View.GONE);
                ll_ride_detail_vehicle_info.setVisibility(View.GONE);
            } else {
                ll_ride_detail_driver_info.setVisibility(View.VISIBLE);
                ll_ride_detail_vehicle_info.setVisibility(View.VISIBLE);
                tv_ride_detail_driver_name.setText(myRides.getDriver_name());
                tv_ride_detail_segment_name.setText(myRides.getVehicle_segment_name() + " - " + myRides.getVehicle_model());
                tv_ride_detail_segment_model.setText(myRides.getVehicle_registrationno());
                Constants.load_image(this, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(), iv_ride_detail_segment_img, R.drawable.placeholder);
                Constants.load_image(this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_ride_detail_profile_pic, R.drawable.profile_icon);

            }
            // The estimate rows below use the booked pickup and drop, since no ride was driven.
            ll_ride_detail_fare_info.setVisibility(View.VISIBLE);
            tv_ride_detail_source_location.setText(myRides.getPickup_location());
            tv_ride_detail_dest_location.setText(myRides.getDrop_location());
            tv_ride_detail_total_kilometer.setText(myRides.getTotal_km() + " " + getResources().getString(R.string.km_approx));
            tv_ride_detail_total_time.setText(Constants.timeConvert(Integer.parseInt(myRides.getTotal_min())) + " " + getResources().getString(R.string.approx));
            iv_ride_detail_stamp.setImageResource(R.drawable.stamp_cancelled);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);

            if (myRides.getTrip_id().equalsIgnoreCase("3")) {
                ll_book_return_dateTime.setVisibility(View.VISIBLE);
                tv_ride_return_datetime.setText(DateTimeFormat.getDate(myRides.getReturn_datetime()));
            }
            tv_ride_detail_total_fare.setText("₹  " + Math.round(Double.parseDouble(myRides.getApproximate_total_amount())) + " " + getResources().getString(R.string.approx));

        }

        // Statuses 6 and 7 are handled identically. Driver, vehicle and tracking are shown with
        // the arriving stamp, and fares stay as estimates; unlike the other branches, neither
        // touches ll_rate_chart.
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
            Constants.load_image(this, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(), iv_ride_detail_segment_img, R.drawable.placeholder);
            Constants.load_image(this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_ride_detail_profile_pic, R.drawable.profile_icon);
            iv_ride_detail_stamp.setImageResource(R.drawable.stamp_arriving);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);
            if (myRides.getTrip_id().equalsIgnoreCase("3")) {
                ll_book_return_dateTime.setVisibility(View.VISIBLE);
                tv_ride_return_datetime.setText(DateTimeFormat.getDate(myRides.getReturn_datetime()));
            }
            tv_ride_detail_total_fare.setText("₹  " + Math.round(Double.parseDouble(myRides.getApproximate_total_amount())) + " " + getResources().getString(R.string.approx));
        }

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
            Constants.load_image(this, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(), iv_ride_detail_segment_img, R.drawable.placeholder);
            Constants.load_image(this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), iv_ride_detail_profile_pic, R.drawable.profile_icon);
            iv_ride_detail_stamp.setImageResource(R.drawable.stamp_arriving);
            iv_ride_detail_stamp.setVisibility(View.VISIBLE);
            if (myRides.getTrip_id().equalsIgnoreCase("3")) {
                ll_book_return_dateTime.setVisibility(View.VISIBLE);
                tv_ride_return_datetime.setText(DateTimeFormat.getDate(myRides.getReturn_datetime()));
            }
            tv_ride_detail_total_fare.setText("₹  " + Math.round(Double.parseDouble(myRides.getApproximate_total_amount())) + " " + getResources().getString(R.string.approx));
        }

        // These run for every status after the branches: invoice number, booking date and the
        // stored driver rating.
        tv_ride_detail_invoice_no.setText(getResources().getString(R.string.invoice_no_colon) + "  " + myRides.getRide_booking_number());
        tv_ride_detail_book_time.setText(getResources().getString(R.string.booking_date_colon) + "  " + DateTimeFormat.getDate(myRides.getBooking_datetime()));
        rb_ride_detail_driver_rating.setRating(myRides.getDriver_rating());

        // The fare section is made visible for every status, whatever the branches above did.
        ll_ride_detail_fare_info.setVisibility(View.VISIBLE);

        // The three payment columns are cleared, then grown in step with one block per advance
        // payment, so each payment's date, type and amount line up. Every entry adds a newline,
        // the value and another newline; with no payments the columns stay empty.
        tv_ride_detail_paid_amt_date.setText("");
        tv_ride_detail_paid_amt_type.setText("");
        tv_ride_detail_paid_amt.setText("");
        for (int i = 0; i < myRides.getAdPaymentDetailsList().size(); i++) {
            tv_ride_detail_paid_amt_date.setText(tv_ride_detail_paid_amt_date.getText().toString() + "\n" + DateTimeFormat.getDate(myRides.getAdPaymentDetailsList().get(i).getPaid_on()) + "\n");
            tv_ride_detail_paid_amt_type.setText(tv_ride_detail_paid_amt_type.getText().toString() + "\n" + myRides.getAdPaymentDetailsList().get(i).getPayment_type() + "\n");
            tv_ride_detail_paid_amt.setText(tv_ride_detail_paid_amt.getText().toString() + "\n₹ " + myRides.getAdPaymentDetailsList().get(i).getAdvance_amount() + "\n");
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id through separate if-checks; each listener attached
        // in init matches exactly one of them.
        int vId = view.getId();
        if (vId == R.id.iv_ride_detail_call_driver) {
            // Dexter asks for CALL_PHONE at run time because ACTION_CALL dials directly without
            // showing the dialer, which needs that permission. onSameThread has Dexter deliver its
            // callbacks on the thread that called check.
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.CALL_PHONE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // If the permission is granted, driver_mobile is dialled straight
                            // away; in any other outcome the settings dialog is shown.
                            if (report.areAllPermissionsGranted()) {
                                Intent i = new Intent(Intent.ACTION_CALL);
                                i.setData(Uri.parse("tel:" + myRides.getDriver_mobile()));
                                startActivity(i);

                            }
                            if (!report.areAllPermissionsGranted()) {
                                // show alert dialog navigating to Settings
                                showSettingsDialog();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues the request at once without a custom rationale, so the
                            // system prompt is shown again.
                            token.continuePermissionRequest();
                        }

                    }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError error) {
                    // Dexter's own errors only produce a toast; no call is placed.
                    Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                }
            })
                    .onSameThread()
                    .check();
        }
        if (vId == R.id.tv_ride_details_track_ride) {
            // Forwards the original extras, including "my_ride", to the navigation screen and
            // closes this one, so going back from navigation does not return here.
            startActivity(new Intent(this, ActivityRideNavigation.class).putExtras(bundle));
            finish();
        }

        if (vId == R.id.tv_ride_details_mail_invoice) {
            Toast.makeText(this, "Comming Soon..!!", Toast.LENGTH_SHORT).show();
        }
        if (vId == R.id.tv_ride_details_bill_receipt) {
            getBillReceipt();
        }
        if (vId == R.id.tv_ride_details_cancel_ride) {
            // Cancelling first fetches the reason list; the cancel dialog opens only from that
            // request's response.
            getCancellationReasons();
        }

        if (vId == R.id.tv_ride_details_help) {
            startActivity(new Intent(this, ContactUs.class));
        }
        if (vId == R.id.tv_rate_driver) {
            addReviewDialog();
        }
    }

    /**
     * A non-cancelable dialog whose only button closes it and opens this app's system settings
     * page, where the permission can be granted by hand.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setCancelable(false);
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        // Builds a package URI for this app, so the settings intent opens its own details page;
        // 101 is the request code sent with it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Opens the bill receipt screen with the same ride object under the key "my_rides" (not
     * "my_ride") and a data_type of Constants.RIDE_DETAILS.
     */
    private void getBillReceipt() {
        Intent in = new Intent(this, ActivityBillReceipt.class);
        Bundle data = new Bundle();
        data.putInt("data_type", Constants.RIDE_DETAILS);
        data.putParcelable("my_rides", myRides);
        in.putExtras(data);
        startActivity(in);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap = googleMap;
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.source_flag);
        BitmapDescriptor icon1 = BitmapDescriptorFactory.fromResource(R.mipmap.destination_flag);
        mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(myRides.getPickup_lat()), Double.parseDouble(myRides.getPickup_long()))).icon(icon));
        mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(myRides.getDrop_lat()), Double.parseDouble(myRides.getDrop_long()))).icon(icon1));

        List<LatLng> ll = new ArrayList<>();
        LatLng l1 = new LatLng(Double.parseDouble(myRides.getPickup_lat()), Double.parseDouble(myRides.getPickup_long()));
        LatLng l2 = new LatLng(Double.parseDouble(myRides.getDrop_lat()), Double.parseDouble(myRides.getDrop_long()));
        ll.add(l1);
        ll.add(l2);
        // Both points go into one bounds box so the camera frames pickup and drop together, with
        // 70 pixels of padding on every side.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : ll)
            builder.include(latLng);

        // newLatLngBounds with padding fails if the map view has not been measured yet; the catch
        // keeps the screen open with the default camera in that case.
        try {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 70));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a full-screen bottom dialog for rating the driver. The label beside the stars mirrors
     * the current rating and is the value that gets sent. A submission needs a rating above zero
     * and a comment that MyValidator accepts; the dialog closes once both checks pass, before the
     * request returns.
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
        ImageView ivReviewDialogUserProfile = dialog.findViewById(R.id.iv_review_dialog_user_profile);
        final TextView tv_rating_bar_rating = dialog.findViewById(R.id.tv_rating_bar_rating);
        TextView tvReviewUserName = dialog.findViewById(R.id.tv_review_user_name);
        TextView tvSubmitReview = dialog.findViewById(R.id.tv_submit_review);
        final EditText edt_review_title_text = dialog.findViewById(R.id.edt_review_title_text);
        tvReviewUserName.setText(myRides.getDriver_name());
        Constants.load_image(this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), ivReviewDialogUserProfile, R.drawable.profile_icon);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps the label in sync; a 4-star choice reads "4.0", the string later posted
                // and parsed back with Float.parseFloat.
                tv_rating_bar_rating.setText("" + rating);
            }
        });

        tvSubmitReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero rating only toasts a prompt; a rejected comment leaves the dialog open
                // with no message from this code.
                if (ratingBar.getRating() > 0) {
                    if (MyValidator.isValidField(edt_review_title_text)) {
                        giveRatings(tv_rating_bar_rating.getText().toString(), edt_review_title_text.getText().toString());

                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(ActivityMyRideDetails.this, R.string.pls_give_rating, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // -1 for both dimensions is MATCH_PARENT, so the dialog fills the window and is pinned to
        // the bottom.
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }


    /**
     * Posts the rating form: user from the stored reg_id, driver, ride request id, review text and
     * rating. On a true result it updates this screen's stars and hides the rate button; in both
     * cases the server's reason is toasted.
     */
    private void giveRatings(final String total_rating, String review) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.adding_review_dialog_message));

        ReviewAPI reviewAPI = MyConfig.getRetrofit("https://rides.example/").create(ReviewAPI.class);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", Shared_Preferences.getPrefs(this, "reg_id"));
        map.put("driver_id", myRides.getDriver_id());
        map.put("ride_id", myRides.getRide_request_id());
        map.put("review", review);
        map.put("rating", total_rating);

        reviewAPI.giveReview(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A response without a body, such as an HTTP error, is routed to onFailure with
                // the status code in the message, so both paths end in a logged stack trace.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    String responseS = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseS);
                    // Both "result" and "reason" must be present; a missing key raises
                    // JSONException, which is logged and leaves the screen unchanged.
                    boolean result = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");

                    if (result) {
                        Toast.makeText(ActivityMyRideDetails.this, reason + "", Toast.LENGTH_SHORT).show();
                        // Updating the stars locally avoids reloading the ride to reflect the new
                        // rating.
                        rb_ride_detail_driver_rating.setRating(Float.parseFloat(total_rating));
                        tv_rate_driver.setVisibility(View.GONE);

                    } else {
                        Toast.makeText(ActivityMyRideDetails.this, reason + "", Toast.LENGTH_SHORT).show();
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
     * Shows a blocking progress dialog and asks the server for reasons with reg_type "User". It
     * then opens the cancel dialog with the raw rideCancelReasons JSON text, or with an empty
     * string when result is false, so that only the fixed choices appear. The progress dialog is
     * dismissed first in both callbacks.
     */
    public void getCancellationReasons() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading_please_wait_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        CancelRideAPI cancelRideAPI = MyConfig.getRetrofit("https://rides.example/").create(CancelRideAPI.class);
        cancelRideAPI.getRideCancelReasonList("User").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    // A null body throws here and lands in the catch, so no cancel dialog opens
                    // for that response.
                    String responseString = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getBoolean("result")) {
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
     * Builds two index-aligned lists, labels for the spinner and ids for the server. Position 0 is
     * the select prompt with id "-1", then each server reason with its id, then Other with id "0".
     * With two server reasons the lists hold four entries, and picking position 2 sends the second
     * reason's id.
     */
    public void dialogCancelRide(String reasonResponse) {
        List<String> cancelReasons = new ArrayList<>();
        List<String> cancelReasonsId = new ArrayList<>();

        final Dialog dialog = new Dialog(this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_cancel_ride);
        dialog.setCancelable(false);
        cancelReasons.add(getResources().getString(R.string.select_cancel_reason));
        cancelReasonsId.add("-1");
        // An empty string skips parsing; a parse error keeps whatever entries were added before
        // it.
        if (!reasonResponse.equalsIgnoreCase("")) {
            JSONArray reason = null;
            try {
                reason = new JSONArray(reasonResponse);
                for (int i = 0; i < reason.length(); i++) {
                    cancelReasons.add(reason.getJSONObject(i).getString("reason"));
                    cancelReasonsId.add(reason.getJSONObject(i).getString("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cancelReasons.add(getResources().getString(R.string.other));
        cancelReasonsId.add("0");
        // Final aliases let the anonymous click listener capture the lists.
        final List<String> finalCancelReasonId = cancelReasonsId;
        final List<String> finalCancelReasons = cancelReasons;


        final EditText et_reason_desc = dialog.findViewById(R.id.et_reason_desc);
        TextView tv_terms_conditions = dialog.findViewById(R.id.tv_terms_conditions);
        tv_terms_conditions.setPaintFlags(tv_terms_conditions.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_terms_conditions.setText("Please Check Terms and Conditions for Ride Cancellation ");
        tv_terms_conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityMyRideDetails.this, RideTermsConditions.class);
                // The policy text is read from shared preferences under
                // "BookingInfoAndCancellationPolicy" and passed as-is to the terms screen.
                intent.putExtra("RideRules", Shared_Preferences.getPrefs(ActivityMyRideDetails.this, "BookingInfoAndCancellationPolicy"));
                intent.putExtra("RideRulesTitle", "Cancellation Policy");
                startActivity(intent);

            }
        });

        Spinner sp_cancel_ride = dialog.findViewById(R.id.sp_cancel_ride);
        // The spinner shows cancelReasons in order, so its selected position indexes straight into
        // the id list.
        sp_cancel_ride.setAdapter(new ArrayAdapter(this, R.layout.spinner_item, cancelReasons));
        dialog.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list always holds at least the prompt and Other, so this size check passes.
                // MyValidator.isValidSpinner then decides whether the chosen position is
                // acceptable. The id at that position and the free-text description go to
                // rideCancel, and the dialog closes at once.
                if (finalCancelReasons.size() >= 2) {
                    if (MyValidator.isValidSpinner(sp_cancel_ride)) {
                        rideCancel(myRides.getRide_request_id(), finalCancelReasonId.get(sp_cancel_ride.getSelectedItemPosition()), et_reason_desc.getText().toString());
                        dialog.dismiss();
                    }
                }

            }
        });


        // The dialog is non-cancelable, so this close button and the submit button are the only
        // ways out; closing leaves the ride untouched.
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();

    }

    /**
     * Posts the cancellation as the user, with ride id, stored reg_id, reason id and description.
     * On a true result it toasts the server's reason and replaces this screen with the dashboard
     * opened on the my-rides entry; on false it only toasts and the screen stays as it was.
     */
    private void rideCancel(String rideId, String reasonID, String reasondescription) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.processing_your_request_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        CancelRideAPI cancelRide = MyConfig.getRetrofit("https://rides.example/").create(CancelRideAPI.class);
        Map<String, String> map = new HashMap<>();
        // The ride id sent is read from myRides.
        map.put("ride_id", myRides.getRide_request_id());
        map.put("reg_id", Shared_Preferences.getPrefs(this, "reg_id"));
        map.put("cancelled_by", "User");
        map.put("cancel_reason_id", reasonID);
        map.put("cancel_reason", reasondescription);
        cancelRide.rideCancel(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    String s = response.body().string();
                    JSONObject jsonObject = new JSONObject(s);
                    String reason = jsonObject.getString("reason");

                    if (jsonObject.getBoolean("result")) {
                        Toast.makeText(ActivityMyRideDetails.this, reason + "", Toast.LENGTH_SHORT).show();
                        // finish() drops this screen from the stack so back from the dashboard
                        // does not show the cancelled ride's old state.
                        startActivity(new Intent(ActivityMyRideDetails.this, DashboardActivity.class).putExtra("fragment_id", R.id.nav_my_rides));
                        finish();
                    } else {
                        Toast.makeText(ActivityMyRideDetails.this, reason + "", Toast.LENGTH_SHORT).show();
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
     * Retrofit form-encoded POST; each map entry becomes a body field. The leading slash resolves
     * the path from the host root of the base URL.
     */
    public interface ReviewAPI {
        @FormUrlEncoded
        @POST("/driverRating")
        Call<ResponseBody> giveReview(@FieldMap Map<String, String> giveReviewMap);
    }

    /**
     * Both cancel calls are form posts; the reason list sends a single reg_type field, while
     * rideCancel sends the whole map.
     */
    private interface CancelRideAPI {
        @FormUrlEncoded
        @POST("/getRideCancelReasonList")
        Call<ResponseBody> getRideCancelReasonList(@Field("reg_type") String reg_type);

        @FormUrlEncoded
        @POST("/rideCancel")
        Call<ResponseBody> rideCancel(@FieldMap Map<String, String> rideCancelMap);
    }

    /**
     * The toolbar's up arrow behaves like back and plays the reverse slide animation, mirroring
     * the one set in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        // Build.VERSION.SDK is the API level as a string. The check handles only the first press
        // of back (repeat count 0): it plays the reverse animation and consumes the event, leaving
        // held-key repeats and other keys to the default handling.
        if (Integer.parseInt(Build.VERSION.SDK) > 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
