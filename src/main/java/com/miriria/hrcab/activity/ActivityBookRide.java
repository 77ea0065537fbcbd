/*
 * Lets the user choose a vehicle segment, a pickup time and, for round trips, a return time for a
 * route whose endpoints arrive in the intent extras, then forwards the choice to
 * ActivityBookingConfirm. onCreate checks connectivity. init then reads the extras, sets default
 * dates and asks the fare service for segments. getRouteData asks the Directions API for the
 * route's distance and duration, and for a one-way trip that answer starts a second fare request.
 * Fare responses fill segmentList, which AdapterSegmentList displays; the user's selection comes
 * back through onselectSegment into seg_pos. The date pickers and the refresh row change
 * pickup_date, return_date and the totals, and all of them except a pickup change request fares
 * again.
 */
package com.miriria.hrcab.activity;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.miriria.hrcab.R;
import com.miriria.hrcab.adapter.AdapterSegmentList;
import com.miriria.hrcab.model.Segment;
import com.miriria.hrcab.my_lib.CheckNetwork;
import com.miriria.hrcab.my_lib.DateTimeFormat;
import com.miriria.hrcab.my_lib.MyConfig;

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
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Serves as the click listener for the two date fields, the refresh row and the book button, and
 * as the adapter's SelectSegment callback.
 */
public class ActivityBookRide extends BaseActivity implements View.OnClickListener, AdapterSegmentList.SelectSegment {


    /**
     * pickup_date starts one hour from now. return_date is set per trip type in init and later by
     * the pickers; both are sent with every fare request.
     */
    private Calendar pickup_date = Calendar.getInstance(), return_date = Calendar.getInstance();
    private ArrayList<Segment> segmentList = new ArrayList<>();

    /**
     * rg_trip_pos is the trip type sent to the fare service, and trip_type is the one forwarded to
     * the confirm screen; init sets both to the same value for types 1, 3 and 5. distance is in km
     * and duration in minutes, both from the route response and 0 until it arrives. seg_pos
     * indexes segmentList.
     */
    private int rg_trip_pos = 1, trip_type = 1, book_ride = 1,duration,distance,seg_pos;
    private String pickup_lat, pickup_lon,dest_city,pickup_city;
    /**
     * The pattern allows at most one decimal, but it only ever formats ints here, so 0 gives "0"
     * and 42 gives "42".
     */
    private DecimalFormat df=new DecimalFormat("#.#");
    private ProgressDialog progressDialog;
    /**
     * kilometer and originalDuration are the intent's strings. kilometer is what getVehicleFare
     * sends as total_km, and both are forwarded unchanged on booking.
     */
    private String routeId = "",kilometer="",originalDuration="";
    private Bundle bundle;
    /**
     * Sent to the confirm screen as JSON text through toString.
     */
    private JSONArray jsr_est_note = new JSONArray(),jsr_gen_note = new JSONArray(),jsr_feature_note = new JSONArray();
    /**
     * "0" means the 30 percent advance option and "1" the full amount. The default matches the 30
     * percent choice.
     */
    private String paymentStatusFlag= "0" ;

    private RadioGroup rg_book_trip_type, rg_book_ride_type;
    private RecyclerView rv_book_segment_list;
    private Button btn_book_ride;
    private RadioButton rb_book_ride_now, rb_book_ride_later, rb_book_one_way, rb_book_return,rb_online_thirty_percent,rb_online_total_amount;
    private TextView tv_book_source_location, tv_book_destination_location, tv_book_pickup_date, tv_book_return_date,tv_book_segment_distkm;
    private LinearLayout ll_book_return_dateTime,ll_refresh;
    /**
     * Shown when a successful fare response yields no segments, and hidden when it yields some.
     */
    LinearLayout noRecordLayout;
     private ProgressBar progress_bar;
    private AdapterSegmentList adapterSegmentList;


    /**
     * The extras bundle is kept and later extended with the booking choices, so the intent must
     * carry extras; init reads from it without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_ride);
        overridePendingTransition(R.animator.move_left, R.animator.move_right);

        bundle = getIntent().getExtras();

        noRecordLayout=findViewById(R.id.noRecordLayout);

        toolbar();

        check_connection();
    }

    /**
     * Nothing is initialised while offline. The indefinite snackbar's retry repeats the whole
     * check, so init and getRouteData run together once a connection is found.
     */
    private void check_connection() {

        if (CheckNetwork.isInternetAvailable(ActivityBookRide.this))
        {
            // init must come first because getRouteData shows progressDialog and writes to views
            // that init creates.
            init();
            getRouteData();
        }
        else
        {
            Snackbar.make(findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            check_connection();
                        }
                    }).show();
        }

    }

    /**
     * The up arrow enabled here is handled in onOptionsItemSelected.
     */
    public void toolbar() {
        Toolbar mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        TextView toolbar_title = mToolBar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.book_ride);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }



    private void init() {

        progress_bar=findViewById(R.id.progress_bar);
        // progressDialog covers the route request only; fare requests use progress_bar instead.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Please wait....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // TRIP_TYPE_NEW must hold an integer string, or parseInt throws and the activity fails to
        // start.
        trip_type = Integer.parseInt(getIntent().getStringExtra("TRIP_TYPE_NEW"));
        // set(0,0,0,0,0,0) puts return_date at a fixed early date, which one-way requests send as
        // end_datetime until a pickup change moves it.
        return_date.set(0,0,0,0,0,0);
        // One hour ahead is also the earliest pickup the picker accepts.
        pickup_date.add(Calendar.HOUR_OF_DAY, 1);
        pickup_lat = bundle.getString("source_latitude");
        pickup_lon = bundle.getString("source_longitude");
        dest_city = bundle.getString("destination_city");
        pickup_city = bundle.getString("pickup_city");

        kilometer = bundle.getString("total_distance");
        originalDuration = bundle.getString("total_duration");
        rb_online_thirty_percent=findViewById(R.id.rb_online_thirty_percent);
        rb_online_total_amount=findViewById(R.id.rb_online_total_amount);
         Log.d("123my_tag", "onClick: "+dest_city+" "+pickup_city);
        // Each listener acts only on its button becoming checked, so the flag always follows the
        // last choice.
        rb_online_thirty_percent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    paymentStatusFlag= "0";
                    Toast.makeText(ActivityBookRide.this, "30 % Amount", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rb_online_total_amount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    paymentStatusFlag= "1";
                    Toast.makeText(ActivityBookRide.this, "100 % Amount", Toast.LENGTH_SHORT).show();
                }
            }
        });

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
        rv_book_segment_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the same segmentList object, so every clear or add here followed by
        // notifyDataSetChanged is enough to refresh it.
        adapterSegmentList = new AdapterSegmentList(ActivityBookRide.this, segmentList, this,trip_type);
        rv_book_segment_list.setAdapter(adapterSegmentList);

        tv_book_pickup_date.setText(DateTimeFormat.shownDateTimeFormat.format(pickup_date.getTime()));

        // Type 5 hides the one-way/return toggle but is otherwise handled like a round trip below.
        if (trip_type == 5)
        {
            rg_book_trip_type.setVisibility(View.GONE);
        }
        else
        {
            rg_book_trip_type.setVisibility(View.VISIBLE);
        }

        rg_book_ride_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                rg_book_ride_type.findViewById(checkedId);

            }
        });



        // The three checks are separate ifs, but no branch changes trip_type to another value, so
        // at most one runs. Any other type runs none and leaves rg_trip_pos at 1. At this point
        // the route has not returned, so distance and duration are 0: the label reads "Approx.
        // Distance is 0 Km" and the totals become "0" and "0".
        if (trip_type == 1 /*Trip Type One-Way*/)
        {
            return_date.set(0,0,0,0,0,0);
            ll_book_return_dateTime.setVisibility(View.GONE);
            rg_trip_pos = 1;
            tv_book_segment_distkm.setText("Approx. Distance is " + df.format(distance) + " Km ");
            segmentList.clear();
            adapterSegmentList.notifyDataSetChanged();

            trip_type = 1;
            // Although "0" is passed, the server still gets kilometer from the intent as total_km,
            // so this first request is not empty.
            getVehicleFare(df.format(distance), "" + duration, pickup_lat, pickup_lon, dest_city);

            rb_book_one_way.setTextColor(Color.WHITE);
            rb_book_return.setTextColor(Color.BLACK);
            rb_book_one_way.setBackground(getResources().getDrawable(R.drawable.left_round));
            rb_book_return.setBackground(getResources().getDrawable(R.drawable.b));

            total_distance = df.format(distance);
            total_duration = ""+duration;

            trip_type = 1;
        }

        // The default return time is pickup plus 12 hours, the minimum the return picker allows.
        // The request's total_min is therefore 720, while distance * 2 is still 0.
        if (trip_type == 3)
        {

            ll_book_return_dateTime.setVisibility(View.VISIBLE);
            rg_trip_pos = 3;
            return_date.setTimeInMillis(pickup_date.getTimeInMillis());
            return_date.add(Calendar.MINUTE, 12*60);

            long difference = return_date.getTimeInMillis() - pickup_date.getTimeInMillis();
            int total_minute = (int) TimeUnit.MILLISECONDS.toMinutes(difference);


            tv_book_return_date.setText(DateTimeFormat.shownDateTimeFormat.format(return_date.getTime()));
            tv_book_segment_distkm.setText("Approx. Distance is " + df.format(distance) + " Km ");
            segmentList.clear();
            adapterSegmentList.notifyDataSetChanged();

            trip_type = 3;
            // The pickup and return times sent with this request are the defaults just set.
            getVehicleFare(df.format(distance * 2), "" + total_minute, pickup_lat, pickup_lon, dest_city);

            rb_book_one_way.setTextColor(Color.BLACK);
            rb_book_return.setTextColor(Color.WHITE);
            rb_book_one_way.setBackground(getResources().getDrawable(R.drawable.b));
            rb_book_return.setBackground(getResources().getDrawable(R.drawable.right_round));
            total_distance = df.format(distance * 2);
            total_duration = ""+total_minute;
            trip_type = 3;
        }



        // Same as the round trip above except that the server receives trip type 5.
        if (trip_type == 5)
        {

            ll_book_return_dateTime.setVisibility(View.VISIBLE);
            rg_trip_pos = 5;
            return_date.setTimeInMillis(pickup_date.getTimeInMillis());
            return_date.add(Calendar.MINUTE, 12*60);

          long  difference = return_date.getTimeInMillis() - pickup_date.getTimeInMillis();
            int total_minute = (int) TimeUnit.MILLISECONDS.toMinutes(difference);


            tv_book_return_date.setText(DateTimeFormat.shownDateTimeFormat.format(return_date.getTime()));
            tv_book_segment_distkm.setText("Approx. Distance is " + df.format(distance) + " Km ");
            segmentList.clear();
            adapterSegmentList.notifyDataSetChanged();

            trip_type = 5;
            getVehicleFare(df.format(distance * 2), "" + total_minute, pickup_lat, pickup_lon, dest_city);

            rb_book_one_way.setTextColor(Color.BLACK);
            rb_book_return.setTextColor(Color.WHITE);
            rb_book_one_way.setBackground(getResources().getDrawable(R.drawable.b));
            rb_book_return.setBackground(getResources().getDrawable(R.drawable.right_round));
            total_distance = df.format(distance * 2);
            total_duration = ""+total_minute;
            trip_type = 5;
        }

        // The trip-type branches may already have notified the adapter; this notify also covers
        // types that matched no branch.
        adapterSegmentList.notifyDataSetChanged();

    }

    /**
     * Runs once after init, in parallel with the fare request init may have started. Its result
     * fills distance and duration, which the pickers and the refresh row use later.
     */
    private void getRouteData() {

        progressDialog.show();

        // getRetrofit is given only the host; the interface's absolute path supplies the rest.
        Retrofit retrofit = MyConfig.getRetrofit("https://maps.googleapis.com");
        RegisterAPI registerAPI = retrofit.create(RegisterAPI.class);
        // Origin and destination are sent as "lat,lon" text built from the extras, with the key
        // taken from resources.
        Call<ResponseBody> responseBodyCall = registerAPI.registerUser(bundle.getString("source_latitude") + "," + bundle.getString("source_longitude"),
                bundle.getString("destination_latitude") + "," + bundle.getString("destination_longitude"), getResources().getString(R.string.web_request_key));

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Dismissed before parsing, so the dialog closes even when the body cannot be
                // parsed.
                progressDialog.dismiss();

                try {
                    // Retrofit gives a null body for non-2xx responses. The NullPointerException
                    // is caught below, leaving distance and duration at 0.
                    String s = response.body().string();
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("routes");
                    // Only the first leg of the first route is read. An empty routes array throws
                    // JSONException, which is caught, and no one-way fare request follows.
                    JSONArray jsonArray1 = ((JSONObject) jsonArray.get(0)).getJSONArray("legs");
                    JSONObject distance = ((JSONObject) jsonArray1.get(0)).getJSONObject("distance");
                    JSONObject duration = ((JSONObject) jsonArray1.get(0)).getJSONObject("duration");

                    // The label shows the intent's kilometer rather than the route's distance.
                    tv_book_segment_distkm.setText("Approx. Distance is " + kilometer + " Km");

                    // The int division truncates before Math.round, so 15,800 m becomes 15 km, not
                    // 16. Likewise 5,430 s of duration becomes 90 minutes.
                    ActivityBookRide.this.distance=Math.round(distance.getInt("value") / 1000);
                    ActivityBookRide.this.duration=Math.round(duration.getInt("value") / 60);
                    // A round trip keeps the fares and totals that init asked for. The totals are
                    // what the refresh button resends.
                    if (rg_trip_pos == 1) {
                        // The values match the fields just set. The server again receives
                        // kilometer rather than this distance.
                        getVehicleFare("" + Math.round(distance.getInt("value") / 1000), "" + Math.round(duration.getInt("value") / 60), pickup_lat, pickup_lon,dest_city);
                        total_distance = df.format(ActivityBookRide.this.distance);
                        total_duration = df.format(ActivityBookRide.this.duration);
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
     * Called by the adapter on a tap and by getVehicleFare with 0 before it refills the list, so
     * the highlight and seg_pos stay in step.
     */
    @Override
    public void onselectSegment(int seg_pos) {

        this.seg_pos=seg_pos;
        adapterSegmentList.setSelectedIndex(seg_pos);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_book_pickup_date) {
            // The picker edits a clone. pickup_date or return_date is replaced only when the
            // choice passes its check, so a rejected choice leaves the current value untouched.
            showDateTimePicker((Calendar) pickup_date.clone(), 1);
        }
        if (v.getId() == R.id.tv_book_return_date) {
            showDateTimePicker((Calendar) return_date.clone(), 2);
        }
        // The button is enabled only after a fare response returns at least one segment, and each
        // response sets seg_pos back to 0, so seg_pos points at an existing entry.
        if (v.getId() == R.id.btn_book_ride) {

            // These keys are added to the same bundle the activity received, so the confirm screen
            // also gets the original extras such as the locations.
            bundle.putParcelable("segments", segmentList.get(seg_pos));
            bundle.putString("gsr_est_note", jsr_est_note.toString());
            bundle.putString("gsr_gen_note", jsr_gen_note.toString());
            bundle.putString("gsr_feature_note", jsr_feature_note.toString());

            bundle.putString("gsr_feature_note", jsr_feature_note.toString());
            bundle.putString("gsr_feature_note", jsr_feature_note.toString());
            bundle.putString("gsr_feature_note", jsr_feature_note.toString());

            // trip_type goes to the confirm screen while rg_trip_pos went to the server; they
            // agree for types 1, 3 and 5.
            bundle.putString("trip_type", "" + trip_type);
            bundle.putString("book_ride", "" + book_ride);
            bundle.putString("ROUTE_ID", "" + segmentList.get(seg_pos).getRoute_id());
            // serverDateTimeFormat is the same format the fare API receives as start_datetime and
            // end_datetime.
            bundle.putString("pickup_date", DateTimeFormat.serverDateTimeFormat.format(pickup_date.getTime()));
            bundle.putString("return_date", DateTimeFormat.serverDateTimeFormat.format(return_date.getTime()));
            // The confirm screen receives the intent's distance and duration, not total_distance
            // or total_duration.
            bundle.putString("total_distance", kilometer);
            bundle.putString("total_duration", originalDuration);
            bundle.putString("payment_type", "ONLINE");
            bundle.putString("PAYMENT_ADVANCE_AMOUNT", paymentStatusFlag);

            // Forwards whatever the distance label currently reads, which after a one-way fare
            // response is the first segment's base_km.
            bundle.putString("apr_datetime_km", tv_book_segment_distkm.getText().toString());

            startActivity(new Intent(ActivityBookRide.this, ActivityBookingConfirm.class).putExtras(bundle));


        }
        // Both branches clear the list and resend the last totals, so the refresh looks the same
        // for either trip type.
        if(v.getId()==R.id.ll_refresh){

            if (rg_book_trip_type.getCheckedRadioButtonId() == R.id.rb_book_one_way) {
                segmentList.clear();
                adapterSegmentList.notifyDataSetChanged();
                getVehicleFare(total_distance, "" + total_duration, pickup_lat, pickup_lon,dest_city);
            } else {
                segmentList.clear();
                adapterSegmentList.notifyDataSetChanged();
                getVehicleFare(total_distance, "" + total_duration, pickup_lat, pickup_lon,dest_city);
            }

        }


    }

    /**
     * The last totals computed by init, the route response or a picker. The refresh row resends
     * them; total_duration becomes total_min, but total_distance does not reach the server.
     */
    private String total_distance,total_duration;

    /**
     * Asks the fare service for the segments of the current trip. Callers clear segmentList first,
     * and a successful response then replaces it. total_km is accepted but not sent; kilometer
     * goes in its place, along with rg_trip_pos and both dates in server format.
     */
    private void getVehicleFare(String total_km, String total_min, String lat, String lon, String dest_city) {
        Log.d("TotalKm", "getVehicleFare: "+kilometer);
        Log.d("TotalKm", "getVehicleFare: "+rg_trip_pos);

        Log.d("TotalKm", "pickup_date: "+DateTimeFormat.serverDateTimeFormat.format(pickup_date.getTime()));
        Log.d("TotalKm", "return_date: "+DateTimeFormat.serverDateTimeFormat.format(return_date.getTime()));


        // The book button stays disabled until a response leaves at least one segment, so seg_pos
        // never points at a stale list while a request is pending.
        progress_bar.setVisibility(View.VISIBLE);
        btn_book_ride.setEnabled(false);

        Retrofit retrofit = MyConfig.getRetrofit("https://booking-service.example/");
        GetVehicleFareAPI getVehicleFareAPI = retrofit.create(GetVehicleFareAPI.class);
        // The server receives the distance passed in with the intent, not total_km
        Call<ResponseBody> call = getVehicleFareAPI.getVehicleFare("" + rg_trip_pos ,
                kilometer, total_min, lat, lon,dest_city
        ,pickup_city
        ,DateTimeFormat.serverDateTimeFormat.format(pickup_date.getTime()),
                DateTimeFormat.serverDateTimeFormat.format(return_date.getTime()));

        // Retrofit delivers these callbacks on the main thread. When two requests overlap, such as
        // the one from init and the one after the route arrives, whichever returns last decides
        // the list.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String s = response.body().string();
                    Log.d("my_tag", "onResponse: " + s);
                    JSONObject jsonObject1=new JSONObject(s);
                    boolean result=jsonObject1.getBoolean("result");

                    // routeId keeps the last route_id seen, whatever the result.
                    if(jsonObject1.has("route_id")){
                        routeId=jsonObject1.getString("route_id");
                    }

                    if(result)
                    {
                        // Clearing again here drops anything added since the caller's clear.
                        // Resetting the selection to 0 before filling keeps seg_pos valid for the
                        // new list.
                        segmentList.clear();
                        onselectSegment(0);
                        JSONArray jsonArray = jsonObject1.getJSONArray("segments");

                        // A malformed entry is skipped on its own; the rest of the array still
                        // loads.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                Segment segment = new Segment(
                                        jsonObject
                                );
                                segmentList.add(segment);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // For one-way trips the label switches to the first segment's base_km.
                        // Round trips keep the label they had.
                        if (rg_trip_pos == 1 && !segmentList.isEmpty())
                            tv_book_segment_distkm.setText("Approx. Distance is " + segmentList.get(0).getBase_km() + " Km ");

                        adapterSegmentList.notifyDataSetChanged();

                        if(segmentList.size()>0){
                            noRecordLayout.setVisibility(View.GONE);

                        }else {

                            noRecordLayout.setVisibility(View.VISIBLE);

                        }
                    }
                    else
                    {
                        // A failed result keeps whatever list the caller left, normally empty, so
                        // the button stays disabled. A missing reason throws and is caught below.
                        String reason=jsonObject1.getString("reason");
                        Toast.makeText(ActivityBookRide.this,reason , Toast.LENGTH_SHORT).show();
                    }

                    progress_bar.setVisibility(View.GONE);
                    if(segmentList.size()>0){
                        btn_book_ride.setEnabled(true);
                    }

                } catch (JSONException e) {
                    // On a parse error the bar is hidden and the button stays disabled, because
                    // the callers cleared the list beforehand.
                    e.printStackTrace();
                    progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    progress_bar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * A variant for the share-ride endpoint that sends total_km as given and no dates. It appends
     * to segmentList without clearing or resetting the selection, so the caller must clear the
     * list first.
     */
    private void getVehicleFareForShare(String total_km, String total_min, String lat, String lon,String dest_city,String pickup_city) {
        progress_bar.setVisibility(View.VISIBLE);
        Log.d("my_tag12333", "onClick: "+dest_city+" "+pickup_city);
        btn_book_ride.setEnabled(false);

        Retrofit retrofit = MyConfig.getRetrofit("https://booking-service.example/");
        GetVehicleFareAPI getVehicleFareAPI = retrofit.create(GetVehicleFareAPI.class);
        Call<ResponseBody> call = getVehicleFareAPI.getVehicleFareForShare("" + rg_trip_pos,
                total_km, total_min, lat, lon,dest_city,pickup_city);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String s = response.body().string();
                    Log.d("my_tag", "onResponse: " + s);
                    JSONObject jsonObject1=new JSONObject(s);
                    boolean result=jsonObject1.getBoolean("result");


                    if(result)
                    {

                        // Entries are appended after any already in the list.
                        JSONArray jsr_res = jsonObject1.getJSONArray("segments");
                        for (int i = 0; i < jsr_res.length(); i++) {
                            try {
                                JSONObject jsonObject = jsr_res.getJSONObject(i);
                                Segment segment = new Segment(
                                        jsonObject
                                );
                                segmentList.add(segment);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        adapterSegmentList.notifyDataSetChanged();

                        if(segmentList.size()>0){
                            noRecordLayout.setVisibility(View.GONE);

                        }else {

                            noRecordLayout.setVisibility(View.VISIBLE);

                        }

                    }
                    else
                    {
                        // On failure the toast shows the text of the result field, not a reason.
                        String reason=jsonObject1.getString("result");
                        Toast.makeText(ActivityBookRide.this,reason , Toast.LENGTH_SHORT).show();
                    }

                    progress_bar.setVisibility(View.GONE);
                    if(segmentList.size()>0){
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
     * Opens a date picker, then a time picker for the same Calendar, a copy of pickup or return.
     * date_type 1 edits pickup and any other value edits return. The choice is written into date
     * before the checks; an accepted choice replaces pickup or return, and a rejected one reopens
     * the picker.
     */
    public void showDateTimePicker(final Calendar date, final int date_type) {
        Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityBookRide.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the date changes here; the hour and minute from before stay until the time
                // picker sets them.
                date.set(year, month, dayOfMonth);

                // The time picker opens at the Calendar's current time in 12-hour mode, and the
                // checks below run only after it closes.
                TimePickerDialog timePickerDialog = new TimePickerDialog(ActivityBookRide.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);

                        if (date_type == 1/*pick up*/)
                        {
                            // pickup must be at least one hour from now
                            if (date.getTimeInMillis() >= (Calendar.getInstance().getTimeInMillis() + 60 * 60 * 1000))
                            {
                                // The gap is taken before pickup_date is replaced, so a round trip
                                // uses the old pair. With pickup 10:00 and return 22:00, moving
                                // pickup to 14:00 gives a return of 02:00 the next day.
                                long gap = rg_trip_pos == 1 ? ( duration) * 60 * 1000 : return_date.getTimeInMillis() - pickup_date.getTimeInMillis();
                                tv_book_pickup_date.setText(DateTimeFormat.shownDateTimeFormat.format(date.getTime()));
                                // pickup_date now refers to the Calendar the picker edited.
                                pickup_date = date;

                                // A one-way return moves to pickup plus the route duration, e.g.
                                // 90 minutes later (duration*60*1000 is int math and overflows
                                // past about 35,791 minutes). A round trip keeps its gap of at
                                // least 12 hours, so its fares still hold.
                                Date newTime = new Date(pickup_date.getTimeInMillis() + gap);
                                // return_date keeps its own object and only its time changes. A
                                // pickup change requests no new fares, so the list still reflects
                                // the previous dates until a refresh.
                                return_date.setTimeInMillis(newTime.getTime());
                                tv_book_return_date.setText(DateTimeFormat.shownDateTimeFormat.format(newTime.getTime()));

                            }
                            else
                            {
                                // Reopens with date still holding the rejected choice, so the user
                                // starts from their last try.
                                showDateTimePicker(date, 1);
                                Toast.makeText(ActivityBookRide.this, R.string.select_proper_time, Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            // return must be at least twelve hours after pickup
                            if (date.getTimeInMillis() >= (pickup_date.getTimeInMillis() + 12 * 60 * 60 * 1000 ))
                            {
                                // A return choice needs no gap calculation because pickup_date
                                // stays as it was.
                                tv_book_return_date.setText(DateTimeFormat.shownDateTimeFormat.format(date.getTime()));
                                return_date = date;
                                long difference = return_date.getTimeInMillis() - pickup_date.getTimeInMillis();
                                // With pickup 08:00 and return 22:00 the difference is 840
                                // minutes. With a 90-minute route, total_duration becomes "930",
                                // and distance 60 makes total_distance "120".
                                int total_minute = (int) TimeUnit.MILLISECONDS.toMinutes(difference);


                                segmentList.clear();
                                adapterSegmentList.notifyDataSetChanged();
                                total_duration = ""+(total_minute +  duration);/*Total Minute*/
                                total_distance = ""+distance * 2;/*Total Distance*/
                                getVehicleFare(total_distance, total_duration, pickup_lat, pickup_lon,dest_city);
                            }
                            else
                            {
                                // As with pickup, the picker reopens on the rejected choice.
                                showDateTimePicker(date, 2);
                                Toast.makeText(ActivityBookRide.this, R.string.select_min_time, Toast.LENGTH_LONG).show();

                            }
                        }
                    }
                }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), false /* is_24_flag*/);

                timePickerDialog.show();
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

        // Both limits only restrict whole days; the exact time is checked in onTimeSet.
        // Subtracting one second keeps today selectable for pickup.
        if (date_type == 1)
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        else {
            // 12 * 60 * 60 * 1000 is 43,200,000 and fits in an int.
            datePickerDialog.getDatePicker().setMinDate((pickup_date.getTimeInMillis()) + 12 * 60 * 60 * 1000 );
        }
        datePickerDialog.show();
    }

    /**
     * Builds a full-width, bottom-aligned dialog that cannot be cancelled. It offers two return
     * slots for date and, on submit, sets return_date and requests fares for the round trip.
     */
    public void dialogpickTime(final Calendar date) {
        final Dialog select_time = new Dialog(this);
        select_time.setContentView(R.layout.dialog_select_time);
        select_time.setCancelable(false);
        TextView tv_dialog_title = select_time.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = select_time.findViewById(R.id.tv_dialog_message);
        Button btn_dialog_submit = select_time.findViewById(R.id.btn_dialog_submit);

        RadioGroup rg_book_ride_time_slot = select_time.findViewById(R.id.rg_book_ride_time_slot);
        final RadioButton rb_book_ride_time_slot1 = select_time.findViewById(R.id.rb_book_ride_time_slot1);
        final RadioButton rb_book_ride_time_slot2 = select_time.findViewById(R.id.rb_book_ride_time_slot2);
        // The slot labels show the times 12 and 24 hours after pickup_date.
        rb_book_ride_time_slot1.setText(DateTimeFormat.shownTimeFormat.format(new Date(pickup_date.getTimeInMillis() + 12 * 60 * 60 * 1000 )));
        rb_book_ride_time_slot2.setText(DateTimeFormat.shownTimeFormat.format(new Date(pickup_date.getTimeInMillis() + 24 * 60 * 60 * 1000 )));

        tv_dialog_message.setText(DateTimeFormat.dayDateFormat.format(date.getTime()));
        btn_dialog_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rb_book_ride_time_slot1.isChecked()) {
                    date.add(Calendar.MINUTE, 12 * 60);
                } else {
                    date.add(Calendar.MINUTE, 12 * 60);
                }

                tv_book_return_date.setText(DateTimeFormat.shownDateTimeFormat.format(date.getTime()));
                // return_date copies date's time instead of taking the object, so later edits to
                // date do not reach it.
                return_date.setTimeInMillis(date.getTimeInMillis());

                long difference = return_date.getTimeInMillis() - pickup_date.getTimeInMillis();
                int total_minute = (int) TimeUnit.MILLISECONDS.toMinutes(difference);
                tv_book_segment_distkm.setText("Approx. Distance is " + df.format(distance) + " Km ");
                segmentList.clear();
                adapterSegmentList.notifyDataSetChanged();
                // Unlike the return picker, this total holds only the pickup-to-return gap,
                // without the route duration. It is also stored as plain int text, while the label
                // above shows the one-way distance.
                total_duration = ""+(total_minute);/*Total Minute*/
                total_distance = ""+distance * 2;/*Total Distance*/

                getVehicleFare(total_distance, total_duration, pickup_lat, pickup_lon,dest_city);


                select_time.dismiss();
            }
        });


        // The transparent background and full-size layout leave the dialog layout's own shape and
        // gravity visible.
        select_time.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        select_time.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        select_time.getWindow().setGravity(Gravity.BOTTOM);
        select_time.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        select_time.show();
    }



    /**
     * Both endpoints are form-encoded POSTs. Their paths start with a slash, so Retrofit resolves
     * them against the host of the base URL.
     */
    public interface GetVehicleFareAPI {
        @FormUrlEncoded
        @POST("/getAvailableSegments")
        Call<ResponseBody> getVehicleFare(@Field("trip_type") String trip_type,
                                          @Field("total_km") String total_km,
                                          @Field("total_min") String total_min,
                                          @Field("lat") String lat,
                                          @Field("long") String lon,
                                          @Field("drop_city") String drop_city,
                                          @Field("pickup_city") String pickup_city,
                                          @Field("start_datetime") String start_datetime,
                                          @Field("end_datetime") String end_datetime);
        /**
         * Takes the same fields as getAvailableSegments but has no start or end time.
         */
        @FormUrlEncoded
        @POST("/getShareRideSegments")
        Call<ResponseBody> getVehicleFareForShare(@Field("trip_type") String trip_type,
                                          @Field("total_km") String total_km,
                                          @Field("total_min") String total_min,
                                          @Field("lat") String lat,
                                          @Field("long") String lon,
                                          @Field("drop_city") String drop_city,
                                          @Field("pickup_city") String pickup_city);

    }

    /**
     * A Directions API JSON request; origin, destination and key are added as query parameters.
     */
    public interface RegisterAPI {
        @GET("/maps/api/directions/json?")
        Call<ResponseBody> registerUser(@Query("origin") String origin, @Query("destination") String destination, @Query("key") String key);
    }

    /**
     * The toolbar's up arrow behaves like Back, with the reverse transition.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Build.VERSION.SDK is the API level as a string. Only the first Back press triggers the
     * reverse transition; held repeats fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((Integer.parseInt(Build.VERSION.SDK) > 5)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
