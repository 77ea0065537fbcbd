/*
 * Lets the rider review a route passed in by the previous screen, pick pickup and return times,
 * load priced vehicle segments and hand the chosen one to the confirmation screen. onCreate checks
 * the network first. When it is up, init reads the intent extras, wires the views and sends a
 * first fare request for the trip type, and getRouteData then asks the Google Directions API for
 * road distance and duration. Each fare reply rebuilds the shared segmentList behind the adapter
 * and enables the book button only when that list holds at least one entry. The date-time pickers
 * rewrite pickup_date, return_date and the stored totals, and a return change requests fares
 * again; the book click copies everything into the incoming extras bundle and starts
 * ActivityBookingConfirm.
 */
package com.miriria.hrcabs.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.miriria.hrcabs.R;
import com.miriria.hrcabs.adapter.AdapterSegmentList;
import com.miriria.hrcabs.model.Segment;
import com.miriria.hrcabs.my_lib.CheckNetwork;
import com.miriria.hrcabs.my_lib.DateTimeFormat;
import com.miriria.hrcabs.my_lib.MyConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Implements SelectSegment so the adapter can report taps through onselectSegment, and
 * OnClickListener so one onClick serves the date labels, the refresh row and the book button.
 */
public class ActivityBookRide extends BaseActivity implements View.OnClickListener, AdapterSegmentList.SelectSegment {

    /**
     * The extras of the starting intent. init and getRouteData read route data from it, and the
     * book click adds keys to this same bundle and forwards it, so every incoming extra also
     * reaches the next screen.
     */
    private Bundle bundle;
    private TextView tv_book_source_location, tv_book_destination_location;
    private TextView tv_book_pickup_date, tv_book_return_date, tv_book_segment_distkm;
    private RadioGroup rg_book_trip_type, rg_book_ride_type;
    private RadioButton rb_book_ride_now, rb_book_ride_later;
    private RadioButton rb_book_one_way, rb_book_return;
    private Button btn_book_ride;
    private RecyclerView rv_book_segment_list;
    private LinearLayout ll_book_return_dateTime;
    private AdapterSegmentList adapterSegmentList;
    /**
     * Starts as the moment the activity is created; init then moves it one hour ahead, which
     * matches the one-hour lead the pickup picker demands.
     */
    private Calendar pickup_date = Calendar.getInstance();
    /**
     * Return time of the trip; init either clears it (one-way) or sets it 720 minutes after pickup
     * (types 3 and 5).
     */
    private Calendar return_date = Calendar.getInstance();
    private ProgressBar progress_bar;
    LinearLayout noRecordLayout;
    private LinearLayout ll_refresh;

    /**
     * Backing list shared with AdapterSegmentList; each change here is followed by
     * notifyDataSetChanged so the RecyclerView stays in step with it.
     */
    private ArrayList<Segment> segmentList = new ArrayList<>();
    /**
     * Trip code 1, 3 or 5 set by init. It is sent as the trip_type form field of every fare
     * request, decides whether a route reply triggers a fare request, and decides how a new pickup
     * moves the return time.
     */
    private int rg_trip_pos = 1;
    private int trip_type = 1;
    /**
     * Forwarded as book_ride; nothing in this class assigns it after this initializer.
     */
    private int book_ride = 1;
    /**
     * Index into segmentList of the selected vehicle; set by taps and reset to 0 after each
     * successful fare reply.
     */
    private int seg_pos;
    /**
     * Modal spinner used only around the directions request; fare requests show progress_bar
     * instead.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_ride);
        overridePendingTransition(R.animator.move_left, R.animator.move_right);
        // Read before init so its later extras lookups work; init itself is reached only after the
        // network check passes.
        bundle = getIntent().getExtras();
        noRecordLayout = findViewById(R.id.noRecordLayout);

        toolbar();
        check_connection();

    }

    /**
     * Runs init and the route request only when a connection exists. Otherwise an indefinite
     * Snackbar waits, and its Retry button calls this method again, so init runs once, on the
     * first attempt that finds the network.
     */
    private void check_connection() {
        if (CheckNetwork.isInternetAvailable(ActivityBookRide.this)) {
            init();
            getRouteData();

        } else {
            Snackbar.make(findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            check_connection();
                        }
                    })
                    .show();
        }
    }

    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbarTextView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTextView.setText(R.string.book_ride);
        // getSupportActionBar returns the toolbar just passed to setSupportActionBar; the up arrow
        // it shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Drop and pickup city names from the extras, sent as drop_city and pickup_city with each fare
     * request.
     */
    private String dest_city, pickup_city;

    private void init() {
        progress_bar = findViewById(R.id.progress_bar);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Please wait....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Parses the TRIP_TYPE_NEW extra as an int; a missing or non-numeric value throws here and
        // stops the screen. A value other than 1, 3 or 5 skips every branch below, leaving
        // rg_trip_pos at 1 and sending no fare request.
        trip_type = Integer.parseInt(getIntent().getStringExtra("TRIP_TYPE_NEW"));
        // Clears the return time; a one-way trip keeps this value until a pickup is chosen.
        return_date.set(0, 0, 0, 0, 0, 0);
        pickup_date.add(Calendar.HOUR_OF_DAY, 1);

        pickup_lat = bundle.getString("source_latitude");
        pickup_lon = bundle.getString("source_longitude");
        dest_city = bundle.getString("destination_city");
        pickup_city = bundle.getString("pickup_city");
        // kilometer and originalDuration keep the distance and duration strings from the extras;
        // kilometer is what every fare request sends as total_km, and both are forwarded as the
        // booking totals.
        kilometer = bundle.getString("total_distance");
        originalDuration = bundle.getString("total_duration");
        Log.d("123my_tag", "onClick: " + dest_city + " " + pickup_city);

        btn_book_ride = findViewById(R.id.btn_book_ride);

        tv_book_source_location = findViewById(R.id.tv_book_source_location);
        tv_book_destination_location = findViewById(R.id.tv_book_destination_location);
        tv_book_pickup_date = findViewById(R.id.tv_book_pickup_date);
        tv_book_return_date = findViewById(R.id.tv_book_return_date);
        tv_book_segment_distkm = findViewById(R.id.tv_book_segment_distkm);

        rg_book_trip_type = findViewById(R.id.rg_book_trip_type);
        rg_book_ride_type = findViewById(R.id.rg_book_ride_type);

        rb_book_ride_now = findViewById(R.id.rb_book_ride_now);
        rb_book_ride_later = findViewById(R.id.rb_book_ride_later);

        rb_book_one_way = findViewById(R.id.rb_book_one_way);
        rb_book_return = findViewById(R.id.rb_book_return);

        rv_book_segment_list = findViewById(R.id.rv_book_segment_list);
        ll_refresh = findViewById(R.id.ll_refresh);
        ll_refresh.setOnClickListener(this);
        ll_book_return_dateTime = findViewById(R.id.ll_book_return_dateTime);


        tv_book_pickup_date.setOnClickListener(this);
        tv_book_return_date.setOnClickListener(this);
        btn_book_ride.setOnClickListener(this);
        tv_book_source_location.setText(bundle.getString("source_location"));
        tv_book_destination_location.setText(bundle.getString("destination_location"));

        rv_book_segment_list.setLayoutManager(new LinearLayoutManager(ActivityBookRide.this));
        adapterSegmentList = new AdapterSegmentList(ActivityBookRide.this, segmentList, ActivityBookRide.this);
        rv_book_segment_list.setAdapter(adapterSegmentList);

        // The first pickup shown is one hour from now, formatted for display.
        tv_book_pickup_date.setText(DateTimeFormat.shownDateTimeFormat.format(pickup_date.getTime()));

        // Type 5 hides the one-way/return toggle but still shows the return date row, which the
        // type 5 branch below makes visible.
        if (trip_type == 5) {
            rg_book_trip_type.setVisibility(View.GONE);
        } else {
            rg_book_trip_type.setVisibility(View.VISIBLE);
        }

        rg_book_ride_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rg_book_ride_type.findViewById(checkedId);
            }
        });

        // Each branch runs before getRouteData has answered, so distance and duration are still 0
        // here; df.format(0) gives "0", and a one-way request sends "0" as total_min until the
        // route reply sends a new one.
        if (trip_type == 1) {
            return_date.set(0, 0, 0, 0, 0, 0);
            ll_book_return_dateTime.setVisibility(View.GONE);
            rg_trip_pos = 1;
            tv_book_segment_distkm.setText("Approx. Distance is " + df.format(distance) + " Km ");

            segmentList.clear();
            adapterSegmentList.notifyDataSetChanged();

            trip_type = 1;
            // total_km in this request comes from kilometer; the first argument only feeds the
            // log-free path and is not part of the form.
            getVehicleFare(df.format(distance), "" + duration, pickup_lat, pickup_lon, dest_city);
            rb_book_one_way.setTextColor(Color.WHITE);
            rb_book_return.setTextColor(Color.BLACK);
            rb_book_one_way.setBackground(getResources().getDrawable(R.drawable.left_round));
            rb_book_return.setBackground(getResources().getDrawable(R.drawable.b));
            // Stored so the refresh row can repeat this request with the same totals.
            total_distance = df.format(distance);
            total_duration = "" + duration;
            trip_type = 1;

        } else if (trip_type == 3) {
            // Round trip: the return defaults to pickup plus 720 minutes, so the duration sent is
            // 720 and the doubled distance is 0 until a return is picked after route data exists.
            ll_book_return_dateTime.setVisibility(View.VISIBLE);
            rg_trip_pos = 3;
            return_date.setTimeInMillis(pickup_date.getTimeInMillis());
            return_date.add(Calendar.MINUTE, 720);

            // Always 720 minutes here, because return_date was just built from pickup_date plus
            // 720 minutes.
            long difference = return_date.getTimeInMillis() - pickup_date.getTimeInMillis();
            int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(difference);

            tv_book_return_date.setText(DateTimeFormat.shownDateTimeFormat.format(return_date.getTime()));

            tv_book_segment_distkm.setText("Approx. Distance is " + df.format(distance) + " Km ");

            segmentList.clear();
            adapterSegmentList.notifyDataSetChanged();

            trip_type = 3;
            getVehicleFare(df.format(distance * 2), "" + minutes, pickup_lat, pickup_lon, dest_city);
            rb_book_one_way.setTextColor(Color.BLACK);
            rb_book_return.setTextColor(Color.WHITE);
            rb_book_one_way.setBackground(getResources().getDrawable(R.drawable.b));
            rb_book_return.setBackground(getResources().getDrawable(R.drawable.right_round));

            total_distance = df.format(distance * 2);
            total_duration = "" + minutes;
            trip_type = 3;
        } else if (trip_type == 5) {
            ll_book_return_dateTime.setVisibility(View.VISIBLE);
            rg_trip_pos = 5;
            return_date.setTimeInMillis(pickup_date.getTimeInMillis());
            return_date.add(Calendar.MINUTE, 720);

            long difference = return_date.getTimeInMillis() - pickup_date.getTimeInMillis();
            int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(difference);

            tv_book_return_date.setText(DateTimeFormat.shownDateTimeFormat.format(return_date.getTime()));

            tv_book_segment_distkm.setText("Approx. Distance is " + df.format(distance) + " Km ");

            segmentList.clear();
            adapterSegmentList.notifyDataSetChanged();

            trip_type = 5;
            getVehicleFare(df.format(distance * 2), "" + minutes, pickup_lat, pickup_lon, dest_city);
            rb_book_one_way.setTextColor(Color.BLACK);
            rb_book_return.setTextColor(Color.WHITE);
            rb_book_one_way.setBackground(getResources().getDrawable(R.drawable.b));
            rb_book_return.setBackground(getResources().getDrawable(R.drawable.right_round));

            total_distance = df.format(distance * 2);
            total_duration = "" + minutes;
            trip_type = 5;

        }
        adapterSegmentList.notifyDataSetChanged();
    }

    private String pickup_lat, pickup_lon;
    private String total_distance, total_duration;
    /**
     * Whole kilometres and whole minutes from the directions reply; both stay 0 until that reply
     * is parsed.
     */
    private int distance, duration;
    /**
     * Shows at most one decimal digit; since it only receives ints here the output has none, for
     * example 15 gives "15" and 15 * 2 gives "30".
     */
    private DecimalFormat df = new DecimalFormat("#.#");
    /**
     * Taken from each fare reply and forwarded as ROUTE_ID; empty until the first reply arrives.
     */
    private String routeId = "";
    private String kilometer = "";
    private String originalDuration = "";

    /**
     * Asks the Directions API for the road route between source and destination, each sent as
     * "lat,lon", with the API key from string resources. The modal progress dialog covers the call
     * and is dismissed on both outcomes.
     */
    private void getRouteData() {

        progressDialog.show();
        RegisterAPI api = MyConfig.getRetrofit("https://maps.googleapis.com").create(RegisterAPI.class);
        Call<ResponseBody> result = api
                .registerUser(bundle.getString("source_latitude") + "," + bundle.getString("source_longitude"), bundle.getString("destination_latitude") + "," + bundle.getString("destination_longitude"), "" + getResources().getString(R.string.web_request_key));

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    // body() is null on a non-2xx reply; that exception, like a missing key or an
                    // empty routes array, lands in the catch blocks and leaves distance and
                    // duration unchanged.
                    String output = response.body().string();
                    JSONObject jsonObject = new JSONObject(output);
                    JSONArray routes = jsonObject.getJSONArray("routes");
                    JSONObject getObject = (JSONObject) routes.get(0);
                    JSONArray jLegs = getObject.getJSONArray("legs");
                    JSONObject job = ((JSONObject) jLegs.get(0)).getJSONObject("distance");
                    JSONObject job1 = ((JSONObject) jLegs.get(0)).getJSONObject("duration");

                    // The label shows the kilometer extra, not the distance computed from this
                    // reply.
                    tv_book_segment_distkm.setText("Approx. Distance is " + kilometer + " Km");
                    // Integer division runs before Math.round, so values truncate: 15,700 metres
                    // gives 15 km and 5,430 seconds gives 90 minutes.
                    distance = Math.round(job.getInt("value") / 1000);
                    duration = Math.round(job1.getInt("value") / 60);

                    // A round trip keeps the fares and totals that init asked for.
                    if (rg_trip_pos == 1) {
                        // One-way totals are rebuilt from this reply, so the refresh row and the
                        // pickup picker use the real route duration from here on.
                        getVehicleFare("" + Math.round(job.getInt("value") / 1000), "" + Math.round(job1.getInt("value") / 60), pickup_lat, pickup_lon, dest_city);
                        total_distance = df.format(distance);
                        total_duration = df.format(duration);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure distance and duration stay 0, so later fare requests built from them
                // send 0 values.
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Note arrays forwarded to the confirmation screen; nothing in this class adds to them, so
     * each travels as "[]".
     */
    private JSONArray jsr_est_note = new JSONArray();
    private JSONArray jsr_gen_note = new JSONArray();
    private JSONArray jsr_feature_note = new JSONArray();

    @Override
    public void onselectSegment(int position) {
        // Called by the adapter on a tap and by getVehicleFare with 0 after a successful reply;
        // the adapter's highlighted row follows seg_pos.
        seg_pos = position;
        adapterSegmentList.setSelectedIndex(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_book_pickup_date) {
            // Pickers get clones, so the fields change only when a choice passes its checks in
            // showDateTimePicker; code 1 means pickup, 2 means return.
            showDateTimePicker((Calendar) pickup_date.clone(), 1);
        }
        if (v.getId() == R.id.tv_book_return_date) {
            showDateTimePicker((Calendar) return_date.clone(), 2);

        }
        if (v.getId() == R.id.btn_book_ride) {
            // The book button is enabled only after at least one segment is loaded, so
            // get(seg_pos) has something to read. seg_pos is 0 until a segment is tapped, and
            // again after each fare reply.
            bundle.putParcelable("segments", segmentList.get(seg_pos));
            bundle.putString("gsr_est_note", jsr_est_note.toString());
            bundle.putString("gsr_gen_note", jsr_gen_note.toString());
            bundle.putString("gsr_feature_note", jsr_feature_note.toString());
            bundle.putString("gsr_feature_note", jsr_feature_note.toString());
            bundle.putString("gsr_feature_note", jsr_feature_note.toString());
            bundle.putString("gsr_feature_note", jsr_feature_note.toString());

            // trip_type here is the same code init chose, since nothing on this screen changes it.
            bundle.putString("trip_type", "" + trip_type);
            bundle.putString("book_ride", "" + book_ride);
            bundle.putString("ROUTE_ID", "" + routeId);
            // Dates for the next screen use serverDateTimeFormat, while on-screen labels use shownDateTimeFormat.
            bundle.putString("pickup_date", DateTimeFormat.serverDateTimeFormat.format(pickup_date.getTime()));
            // For one-way trips this is still the value cleared in init unless a pickup was
            // chosen, which moves it to pickup plus the route duration.
            bundle.putString("return_date", DateTimeFormat.serverDateTimeFormat.format(return_date.getTime()));
            // The totals forwarded come from the extras, not from total_distance and
            // total_duration, so the fare-time values stay on this screen.
            bundle.putString("total_distance", kilometer);
            bundle.putString("total_duration", originalDuration);
            bundle.putString("payment_type", "ONLINE");
            // The distance label text is passed along exactly as displayed.
            bundle.putString("apr_datetime_km", tv_book_segment_distkm.getText().toString());

            // The mutated extras bundle becomes the new intent's extras, carrying the selected
            // Segment as a Parcelable.
            startActivity(new Intent(ActivityBookRide.this, ActivityBookingConfirm.class).putExtras(bundle));

        }
        // Refresh clears the list and repeats the fare request with the stored totals; init sets
        // total_distance and total_duration for each of types 1, 3 and 5 before this row can be
        // tapped.
        if (v.getId() == R.id.ll_refresh) {
            if (rg_book_trip_type.getCheckedRadioButtonId() == R.id.rb_book_one_way) {
                segmentList.clear();
                adapterSegmentList.notifyDataSetChanged();
                getVehicleFare(total_distance, "" + total_duration, pickup_lat, pickup_lon, dest_city);
            } else {
                segmentList.clear();
                adapterSegmentList.notifyDataSetChanged();
                getVehicleFare(total_distance, "" + total_duration, pickup_lat, pickup_lon, dest_city);
            }
        }
    }

    /**
     * Requests priced segments for the current trip code. The form sends kilometer as total_km and
     * m_total_min as total_min, and the book button stays disabled from here until a reply leaves
     * at least one segment in the list.
     */
    private void getVehicleFare(String m_total_km, String m_total_min, String o_lat, String o_long, String dest) {

        Log.d("TotalKm", "getVehicleFare: " + kilometer);
        Log.d("TotalKm", "getVehicleFare: " + rg_trip_pos);
        progress_bar.setVisibility(View.VISIBLE);
        btn_book_ride.setEnabled(false);
        GetVehicleFareAPI api = MyConfig.getRetrofit("https://ride-booking.example/").create(GetVehicleFareAPI.class);
        Call<ResponseBody> result = api
                .getVehicleFare("" + rg_trip_pos, kilometer, m_total_min, o_lat, o_long, dest, pickup_city);

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String output = response.body().string();
                    Log.d("my_tag", "onResponse: " + output);
                    JSONObject jsonObject = new JSONObject(output);
                    boolean res = jsonObject.getBoolean("result");
                    // route_id is read before result is checked, so a reply without it jumps to
                    // the catch block: no reason toast, spinner hidden, book button still
                    // disabled.
                    routeId = jsonObject.getString("route_id");
                    if (res) {
                        // Clearing again here means only the reply that arrives last fills the
                        // list, even when several requests overlap.
                        segmentList.clear();
                        // Resets the selection to the first item so the book click never reads an
                        // index left over from a longer earlier list.
                        onselectSegment(0);
                        JSONArray jsonArray = jsonObject.getJSONArray("segments");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // A malformed segment is skipped on its own; the rest of the array
                            // still loads.
                            try {
                                JSONObject jsonObject_1 = jsonArray.getJSONObject(j);
                                Segment products = new Segment(jsonObject_1);
                                segmentList.add(products);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapterSegmentList.notifyDataSetChanged();

                        // An empty segments array shows the no-record layout instead of an empty
                        // list.
                        if (segmentList.size() <= 0) {
                            noRecordLayout.setVisibility(View.VISIBLE);
                        } else {
                            noRecordLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // On a false result the list is not cleared here; callers clear it before
                        // each request, so it is already empty and the button stays off.
                        String reason = jsonObject.getString("reason");
                        Toast.makeText(ActivityBookRide.this, reason, Toast.LENGTH_SHORT).show();
                    }
                    progress_bar.setVisibility(View.GONE);
                    // The button is enabled only with a non-empty list, which is what lets the
                    // book click call segmentList.get safely.
                    if (segmentList.size() > 0) {
                        btn_book_ride.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    progress_bar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the spinner is hidden; the button stays disabled until
                // a later request succeeds.
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    // Trip Type Share Ride
    private void getVehicleFareForShare(String m_total_km, String m_total_min, String o_lat, String o_long, String dest, String pickup) {

        // Same flow as getVehicleFare against the share-ride endpoint, but it sends m_total_km and
        // the given pickup city and does not clear segmentList or reset seg_pos before adding, so
        // a caller must clear the list first.
        progress_bar.setVisibility(View.VISIBLE);
        Log.d("my_tag12333", "onClick: " + dest + " " + pickup);
        btn_book_ride.setEnabled(false);
        GetVehicleFareAPI api = MyConfig.getRetrofit("https://ride-booking.example/").create(GetVehicleFareAPI.class);
        Call<ResponseBody> result = api
                .getVehicleFareForShare("" + rg_trip_pos, m_total_km, m_total_min, o_lat, o_long, dest, pickup);

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String output = response.body().string();
                    Log.d("my_tag", "onResponse: " + output);
                    JSONObject jsonObject = new JSONObject(output);
                    boolean res = jsonObject.getBoolean("result");

                    if (res) {
                        JSONArray jsonArray = jsonObject.getJSONArray("segments");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            try {
                                JSONObject jsonObject_1 = jsonArray.getJSONObject(j);
                                Segment products = new Segment(jsonObject_1);
                                segmentList.add(products);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        adapterSegmentList.notifyDataSetChanged();
                        if (segmentList.size() <= 0) {
                            noRecordLayout.setVisibility(View.VISIBLE);
                        } else {
                            noRecordLayout.setVisibility(View.GONE);
                        }
                    } else {
                        String reason = jsonObject.getString("result");
                        Toast.makeText(ActivityBookRide.this, reason, Toast.LENGTH_SHORT).show();

                    }

                    progress_bar.setVisibility(View.GONE);
                    if (segmentList.size() > 0) {
                        btn_book_ride.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Retrofit endpoints on the fare service; both post the same seven form-encoded fields and
     * return the raw body, which the callers parse as JSON.
     */
    public interface GetVehicleFareAPI {
        @POST("/getAvailableSegments")
        @FormUrlEncoded
        Call<ResponseBody> getVehicleFare(@Field("trip_type") String trip_type,
                                          @Field("total_km") String total_km,
                                          @Field("total_min") String total_min,
                                          @Field("lat") String lat,
                                          @Field("long") String _long,
                                          @Field("drop_city") String drop_city,
                                          @Field("pickup_city") String pickup_city
        );

        @POST("/getShareRideSegments")
        @FormUrlEncoded
        Call<ResponseBody> getVehicleFareForShare(@Field("trip_type") String trip_type,
                                                  @Field("total_km") String total_km,
                                                  @Field("total_min") String total_min,
                                                  @Field("lat") String lat,
                                                  @Field("long") String _long,
                                                  @Field("drop_city") String drop_city,
                                                  @Field("pickup_city") String pickup_city
        );
    }


    /**
     * Directions request; origin and destination are "lat,lon" strings and key is the API key, all
     * appended by Retrofit as query parameters.
     */
    public interface RegisterAPI {
        @GET("/maps/api/directions/json?")
        Call<ResponseBody> registerUser(@Query("origin") String origin,
                                        @Query("destination") String destination,
                                        @Query("key") String key
        );
    }


    /**
     * Chains a date dialog into a 12-hour time dialog and checks the result: a pickup must be at
     * least one hour from now, a return at least 12 hours after pickup. date is a copy from
     * onClick; on success the copy itself becomes pickup_date or return_date, on failure the
     * picker reopens on the rejected value with a toast.
     */
    public void showDateTimePicker(final Calendar date, final int date_type) {


        final Calendar current_date_slot1 = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityBookRide.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The chosen date is written into the passed copy before the time is checked, so
                // a rejected choice seeds the reopened picker but leaves pickup and return as they
                // were.
                date.set(year, monthOfYear, dayOfMonth);

                TimePickerDialog timePickerDialog = new TimePickerDialog(ActivityBookRide.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);

                        if (date_type == 1) {
                            // 60 * 60000 is 3,600,000 ms, so with the clock at 14:00 a pickup of
                            // 15:00 passes and 14:59 reopens the picker.
                            if (date.getTimeInMillis() >= (Calendar.getInstance().getTimeInMillis()) + (60 * 60000)) {
                                // gap is taken before pickup_date is replaced, so for a round trip
                                // it is the distance between the old pickup and the current
                                // return.
                                long gap = rg_trip_pos == 1 ? (duration) * 60 * 1000 : return_date.getTimeInMillis() - pickup_date.getTimeInMillis();
                                tv_book_pickup_date.setText(DateTimeFormat.shownDateTimeFormat.format(date.getTime()));
                                pickup_date = date;
                                // Once a pickup is accepted, a one-way return moves to pickup plus
                                // the route duration in minutes (with duration 90 the return is
                                // 5,400,000 ms after pickup). A round trip keeps its gap of at
                                // least 12 hours, so its fares still hold.
                                Date date1 = new Date((pickup_date.getTimeInMillis()) + gap);
                                return_date.setTimeInMillis(date1.getTime());
                                tv_book_return_date.setText(DateTimeFormat.shownDateTimeFormat.format(date1.getTime()));
                            } else {
                                showDateTimePicker(date, 1);
                                Toast.makeText(ActivityBookRide.this, R.string.select_proper_time, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // 12 * 60 * 60000 is 43,200,000 ms: with pickup at 09:00, 21:00 the
                            // same day is the earliest return accepted.
                            if (date.getTimeInMillis() >= (pickup_date.getTimeInMillis()) + (12 * 60 * 60000)) {
                                tv_book_return_date.setText(DateTimeFormat.shownDateTimeFormat.format(date.getTime()));

                                return_date = date;

                                long difference = return_date.getTimeInMillis() - pickup_date.getTimeInMillis();
                                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(difference);

                                tv_book_segment_distkm.setText("Approx. Distance is " + df.format(distance) + " Km ");

                                segmentList.clear();
                                adapterSegmentList.notifyDataSetChanged();

                                // The duration sent is the route duration plus the time away: a
                                // 90-minute route with a return 13 hours after pickup gives 90 +
                                // 780 = 870.
                                total_duration = "" + (duration + minutes);
                                // Doubled whole kilometres as a plain string, for example 15 gives
                                // "30"; the fare form still sends kilometer as total_km.
                                total_distance = "" + (distance * 2);
                                getVehicleFare(total_distance, total_duration, pickup_lat, pickup_lon, dest_city);
                            } else {
                                showDateTimePicker(date, 2);
                                Toast.makeText(ActivityBookRide.this, R.string.select_min_time, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), false);
                timePickerDialog.show();

            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));

        // setMinDate only limits which calendar days are offered; the exact time check happens in
        // onTimeSet. A pickup allows today by setting the minimum one second before now.
        if (date_type == 1) {
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        } else {
            // Days before the one holding pickup plus 12 hours cannot be chosen for a return.
            datePickerDialog.getDatePicker().setMinDate((pickup_date.getTimeInMillis()) + (12 * 60 * 60000));
        }
        datePickerDialog.show();
    }

    /**
     * Full-screen dialog listing return times 12 and 24 hours after pickup. On submit it moves the
     * given date 720 minutes forward whichever slot is checked, copies it into return_date and
     * repeats the fare request with the time away as duration and double the distance.
     */
    public void dialogpickTime(final Calendar date) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_select_time);
        // Not cancelable, so only the submit button closes it.
        dialog.setCancelable(false);

        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = dialog.findViewById(R.id.tv_dialog_message);
        Button btn_dialog_submit = dialog.findViewById(R.id.btn_dialog_submit);
        RadioGroup rg_book_ride_later_dialog = dialog.findViewById(R.id.rg_book_ride_time_slot);
        final RadioButton rb_book_ride_time_slot1 = dialog.findViewById(R.id.rb_book_ride_time_slot1);
        final RadioButton rb_book_ride_time_slot2 = dialog.findViewById(R.id.rb_book_ride_time_slot2);

        rb_book_ride_time_slot1.setText(DateTimeFormat.shownTimeFormat.format(new Date((pickup_date.getTimeInMillis()) + (12 * 60 * 60000))));
        rb_book_ride_time_slot2.setText(DateTimeFormat.shownTimeFormat.format(new Date((pickup_date.getTimeInMillis()) + (24 * 60 * 60000))));

        tv_dialog_message.setText(DateTimeFormat.dayDateFormat.format(date.getTime()));

        btn_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_book_ride_time_slot1.isChecked()) {
                    date.add(Calendar.MINUTE, 720);
                } else {
                    date.add(Calendar.MINUTE, 720);
                }
                tv_book_return_date.setText(DateTimeFormat.shownDateTimeFormat.format(date.getTime()));

                return_date.setTimeInMillis(date.getTimeInMillis());
                long difference = return_date.getTimeInMillis() - pickup_date.getTimeInMillis();
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(difference);

                tv_book_segment_distkm.setText("Approx. Distance is " + df.format(distance) + " Km ");

                segmentList.clear();
                adapterSegmentList.notifyDataSetChanged();

                // Unlike the picker path, the duration here is the time away alone, without the
                // route duration.
                total_duration = "" + (minutes);
                total_distance = "" + (distance * 2);

                getVehicleFare(total_distance, total_duration, pickup_lat, pickup_lon, dest_city);
                dialog.dismiss();
            }
        });

        // A transparent background lets the layout draw its own shape, and a full-size window with
        // bottom gravity anchors it to the screen bottom.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like Back and plays the reverse of the opening transition.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.animator.left_right, R.animator.right_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Build.VERSION.SDK is the API level as a string, parsed for the comparison; only the
        // first Back press (repeat count 0) is handled here, so held-down repeats fall through to
        // the default handling.
        if (Integer.parseInt(Build.VERSION.SDK) > 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            // Returning true consumes the key so the default Back handling does not run a second
            // time.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
