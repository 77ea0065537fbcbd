/*
 * Runs the booking form for a packaged cab tour. init turns the stored stop list into Directions
 * waypoints, wires the pickers and loads the city lists that feed both spinners. Pickup and drop
 * points come back from ActivityGetLocation under request codes 4 and 5. The check button sends
 * origin, destination and waypoints to the Directions service and passes the first leg's distance
 * and duration to ActivityBookRide. A second chain runs getTripFair, the fare and payment-choice
 * dialogs, getToken, PaymentActivity under request code 7, then bookRideForShare; steps share
 * state through fields and one progress dialog.
 */
package com.miriria.hrcab.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.miriria.hrcab.R;
import com.miriria.hrcab.adapter.AdapterTimeslotList;
import com.miriria.hrcab.model.RideLocation;
import com.miriria.hrcab.model.Slot;
import com.miriria.hrcab.model.StopPlaces;
import com.miriria.hrcab.my_lib.DateTimeFormat;
import com.miriria.hrcab.my_lib.GPSTracker;
import com.miriria.hrcab.my_lib.MyConfig;
import com.miriria.hrcab.my_lib.MyValidator;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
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
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Keeps the whole booking in mutable fields that UI callbacks and network responses fill in and
 * later steps read, so the order in which the user acts decides what each request sends.
 * Implementing AdapterTimeslotList.SelectSegment lets a slot adapter report the tapped position
 * through onselectSegment.
 */
public class PackageCabBookingActivity extends BaseActivity implements AdapterTimeslotList.SelectSegment {
    private static final String TAG = "PackageCab";
    private AdapterTimeslotList adapterTimeslotList;
    private TextInputLayout txt_cust_mob;
    private EditText et_no_of_cust;
    private EditText et_customer_number;
    private LinearLayout ll_terms_conditions;
    private Button btn_advance_payment, btn_check_available_car;
    private CardView card_departure_date, card_time_slot, card_pickup_location, card_drop_location, card_return_time, card_return_date;
    private TextView tv_booking_date;
    private TextView tv_slot_from_time;
    private TextView tv_slot_to_time;
    private String date1;
    private String formattedDate;
    private TextView tv_here;
    private RecyclerView recyclerView_slots;
    private TextView tv_pickup_location;
    private TextView tv_drop_location;
    private TextView tv_return_date;
    private TextView tv_return_time;
    private SearchableSpinner spinner_from_location, spinner_to_location;
    /**
     * Pickup and drop coordinates, addresses and city names, all kept as strings. The addresses
     * start empty, are filled only by onActivityResult, and are reset to empty whenever the
     * matching city spinner changes, so the check button's non-empty test means a point was picked
     * for the current cities.
     */
    private String Pickuplatitude = "", Pickuplongitude = "", pickup_address = "", droplatitude = "", dropLongitude = "", dropAddress = "", pickUpCity = "", dropCity = "";
    /**
     * Inclusive bounds for the random order id drawn by the proceed button: nextInt(max - min + 1)
     * returns 0 to 99,999,990, and adding min shifts that to 10 through 100,000,000.
     */
    final int min = 10;
    final int max = 100000000;
    /**
     * Last random order id; getToken sends it as order_id and also hands it to PaymentActivity.
     */
    int orderId = 0;
    SeamlessMode currentMode = SeamlessMode.UPI_COLLECT;
    /**
     * Sent unchanged as TRIP_TYPE_NEW to ActivityBookRide and as trip_type to /requestRide.
     */
    private int trip_type = 5;
    private int book_ride = 4;
    private String timeDurationkm = "";
    private GPSTracker gpsTracker;
    /**
     * The pattern allows at most one fraction digit, but distance and duration are ints, so the
     * output is a plain whole number, such as 12 becoming "12".
     */
    private DecimalFormat df = new DecimalFormat("#.#");
    /**
     * Route length in whole kilometres and travel time in whole minutes, filled by getRouteData
     * from the first route leg.
     */
    private int distance;
    private int duration;
    private int fromTime;
    private int toTime;
    private String total_distance;
    private String total_duration;
    /**
     * Integer rupee amount held as a string. getTripFair stores the per-person estimate times the
     * number of customers; showPaymentAmountDialogue then replaces it with that total plus gst,
     * and that later value is what /requestRide receives.
     */
    private String estimate_cost = "";
    private String extra_per_km_charges = "";
    private String time;
    private int mHour;
    private int mMinute;
    /**
     * Tour distance from the "TourKilometer" extra; it fills the fare dialog's "Kms Included" text
     * and the total_km booking field, while the computed route distance goes only to
     * ActivityBookRide.
     */
    private String kilometer = "";
    private String finalstringToDisplay = "";
    private String gst = "";
    /**
     * Shared by every network method here: each shows it before enqueueing and dismisses it in its
     * callback. It is not cancelable, so a callback path that skipped dismiss would leave the
     * screen blocked.
     */
    private ProgressDialog progressDialog;
    private String date = "";
    /**
     * Return date in the server format produced by DateTimeFormat.getServerDate and return time as
     * HH:mm:ss; bookRideForShare joins them with a space into return_datetime.
     */
    private String returnDate = "";
    private String returnTime = "";
    private int mYear;
    private int mMonth;
    private int mDay;
    private int isSlotEmpty = 0;
    /**
     * Current spinner indexes. Index 0 is the placeholder entry that getCities and
     * getCitiesDestination insert first, so the location cards open the map picker only once these
     * are non-zero.
     */
    private int FromLocationArrayPosition = 0, ToLocationArrayPosition = 0;
    private String totalAmount = "0";
    /**
     * Amount to charge, as a string; "0" means no payment option has been tapped yet, and the
     * proceed button refuses to continue in that case.
     */
    private String AmountToBeDeducted = "0";
    private String isTotalAmount = "0"; //1 - total Amount, 0 - partial Amount (30%)
    private String randomNumber = "";
    /**
     * Values copied from PaymentActivity's result under request code 7 and forwarded as they are
     * to /requestRide; txStatus alone decides whether the booking is sent.
     */
    private String orderIdToSend;
    private String referenceId;
    private String token = "";
    private String type;
    private String txMsg;
    private String orderAmount, Paymentdate = "";
    private String txStatus;
    /**
     * pickupDateTime holds the chosen pickup time as HH:mm:ss and stays empty until a time passes
     * the check in the pickup time picker.
     */
    private String pickupDateTime = "", statusDate = "", statusTime = "", reason = "", deliveryType = "";
    private TextView tv_thirty_percent_amount, tv_hundred_percent_amount, tv_text_thirty, tv_text_hundred;
    private ArrayList<RideLocation> FromcityArrayList = new ArrayList<>();
    private ArrayList<RideLocation> TocityArrayList = new ArrayList<>();
    private ArrayList<Slot> slotArrayList = new ArrayList<>();
    /**
     * Pickup date in server format. init sets it to today, the departure date picker replaces it,
     * and the pickup time check compares it with the formatted current time to tell whether the
     * pickup is today.
     */
    private String currentDate = "";
    private String slot_id = "";
    private String no_of_person = "1";
    /**
     * Index of the selected time slot, -1 meaning none; only onselectSegment changes it.
     */
    private int slot_pos = -1;
    private long oldMillis = 3600000L;
    private String packageId = "";
    private String routeStringJsonArray = "";
    /**
     * Directions waypoints text built in init: each stored stop's name is prefixed with "via:" and
     * joined with "|", so stops A and B give "via:A|via:B"; it stays empty when no stops are
     * stored.
     */
    private String WayPoints = "";
    /**
     * Parsed stop places in stored order, built alongside WayPoints.
     */
    private ArrayList<StopPlaces> stopPlacesArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before toolbar and init because both look up views in the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_cab_booking);
        toolbar();
        init();

    }

    private void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so the up arrow
        // depends on this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final TextView tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        tv_toolbar_title.setTextColor(getResources().getColor(R.color.white));
        tv_toolbar_title.setText("Package Booking");
    }

    /**
     * Reads the intent extras, rebuilds the stop list, binds the views and listeners, seeds both
     * dates with today and then requests the city list. The listeners read fields at tap time, so
     * their order here does not matter, but getCities must come after the spinners are bound.
     */
    private void init() {
        packageId = getIntent().getStringExtra("PackageID");
        kilometer = getIntent().getStringExtra("TourKilometer");
        routeStringJsonArray = getIntent().getStringExtra("UpdatedPlacesList");
        Log.d(TAG, "List places: " + routeStringJsonArray);
        Log.d(TAG, "packageId: " + packageId);
        Log.d(TAG, "kilometer: " + kilometer);

        // Built before any request because every network method in this class shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.loading_please_wait_dialog_message));
        progressDialog.setCancelable(false);
        gpsTracker = new GPSTracker(PackageCabBookingActivity.this);
        packageId = getIntent().getStringExtra("PackageID");
        routeStringJsonArray = getIntent().getStringExtra("UpdatedPlacesList");
        // The stored stop list is expected to be a JSON array of objects with place_name,
        // place_id, lat and lng. A parse error or a missing key throws JSONException, which is
        // caught here: stops read before the bad element stay in the list and in WayPoints, and
        // the rest are dropped.
        String Points = Shared_Preferences.getPrefs(this, "PlacesListToStore");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("added_spot", Points);
            // Convert the stored JSON string to a JSONArray of stop places
            JSONArray bookRide = new JSONArray(Points);
            for (int i = 0; i < bookRide.length(); i++) {
                JSONObject jb = bookRide.getJSONObject(i);
                StopPlaces stopPlaces = new StopPlaces(jb.getString("place_name"), jb.getString("place_id"), jb.getString("lat"), jb.getString("lng"));
                stopPlacesArrayList.add(stopPlaces);
                // The separator is added only when WayPoints already has text, so the result never
                // starts with "|".
                WayPoints += (WayPoints.isEmpty() ? "" : "|") + "via:" + jb.getString("place_name");
            }
            Log.d(TAG, "bookRide: " + bookRide.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        et_no_of_cust = findViewById(R.id.et_no_of_cust);
        et_customer_number = findViewById(R.id.et_customer_number);
        spinner_from_location = findViewById(R.id.spinner_from_location);
        spinner_to_location = findViewById(R.id.spinner_to_location);

        card_departure_date = findViewById(R.id.card_departure_date);
        tv_booking_date = findViewById(R.id.tv_booking_date);
        tv_slot_from_time = findViewById(R.id.tv_slot_from_time);
        tv_slot_to_time = findViewById(R.id.tv_slot_to_time);

        tv_pickup_location = findViewById(R.id.tv_pickup_location);
        tv_drop_location = findViewById(R.id.tv_drop_location);
        tv_return_date = findViewById(R.id.tv_return_date);
        tv_return_time = findViewById(R.id.tv_return_time);

        card_time_slot = findViewById(R.id.card_time_slot);
        card_pickup_location = findViewById(R.id.card_pickup_location);
        card_drop_location = findViewById(R.id.card_drop_location);
        card_return_time = findViewById(R.id.card_return_time);
        card_return_date = findViewById(R.id.card_return_date);
        btn_check_available_car = findViewById(R.id.btn_check_available_car);
        tv_here = findViewById(R.id.tv_here);
        ll_terms_conditions = findViewById(R.id.ll_terms_conditions);
        txt_cust_mob = findViewById(R.id.txt_cust_mob);

        // The HTML is parsed first, and the span offsets below index the resulting plain text
        // "Please check terms & conditions & cancellation policy": 13 is where "terms" starts and
        // 34 is where "cancellation" starts, so any change to this wording needs new offsets.
        SpannableString ss = new SpannableString(Html.fromHtml("Please check <font color=\"#F15d36\"><u>terms & conditions</u></font> & <font color=\"#F15d36\"><u>cancellation policy</u></font>"));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                // The first link opens RideTermsConditions with the SHARE_RIDE_NOTE preference as
                // its body.
                Intent I = new Intent(PackageCabBookingActivity.this, RideTermsConditions.class);
                I.putExtra("RideRules", Shared_Preferences.getPrefs(PackageCabBookingActivity.this, "SHARE_RIDE_NOTE"));
                I.putExtra("RideRulesTitle", "Package Ride Note");
                startActivity(I);
            }
        };
        ClickableSpan clickableSpan_cancel = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                // The second link shows the BookingInfoAndCancellationPolicy preference under the
                // "Cancellation Policy" title.
                Intent I = new Intent(PackageCabBookingActivity.this, RideTermsConditions.class);
                I.putExtra("RideRules", Shared_Preferences.getPrefs(PackageCabBookingActivity.this, "BookingInfoAndCancellationPolicy"));
                I.putExtra("RideRulesTitle", "Cancellation Policy");
                startActivity(I);
            }
        };
        ss.setSpan(clickableSpan, 13, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan_cancel, 34, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same two ranges also get a white foreground span on top of the colour set by the
        // font tag.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 13, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 34, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod; without it
        // the links are drawn but do nothing.
        tv_here.setMovementMethod(LinkMovementMethod.getInstance());
        tv_here.setText(ss);

        ll_terms_conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PackageCabBookingActivity.this, RideTermsConditions.class);
                // This entry uses the TOUR_RIDE_NOTE preference and passes no RideRulesTitle
                // extra, unlike the two links above.
                intent.putExtra("RideRules", Shared_Preferences.getPrefs(PackageCabBookingActivity.this, "TOUR_RIDE_NOTE"));

                startActivity(intent);
            }
        });
        btn_check_available_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both addresses must have come back from the location picker and both spinners
                // must pass MyValidator.isValidSpinner before the route is requested.
                if (!pickup_address.isEmpty() && !dropAddress.isEmpty() && MyValidator.isValidSpinner(spinner_from_location) && MyValidator.isValidSpinner(spinner_to_location)) {
                    getRouteData();
                } else {
                    Toast.makeText(PackageCabBookingActivity.this, "Please select all details", Toast.LENGTH_SHORT).show();
                }

            }
        });

        card_pickup_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the placeholder with no coordinates, so a real city is required. Its
                // latitude, longitude and radius centre the picker, and request code 4 sends the
                // result to the pickup branch of onActivityResult.
                if (FromLocationArrayPosition != 0) {
                    Intent intent = new Intent(PackageCabBookingActivity.this, ActivityGetLocation.class);
                    intent.putExtra("Latitude", FromcityArrayList.get(FromLocationArrayPosition).getLatitude());
                    intent.putExtra("Longitude", FromcityArrayList.get(FromLocationArrayPosition).getLogitude());
                    intent.putExtra("RADIUS", FromcityArrayList.get(FromLocationArrayPosition).getRadius());
                    intent.putExtra("RADIUSFLAG", "1");
                    startActivityForResult(intent, 4);
                } else {
                    Toast.makeText(PackageCabBookingActivity.this, "Please Select City", Toast.LENGTH_SHORT).show();

                }
            }
        });

        card_drop_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for the destination city; request code 5 sends the result to the drop
                // branch of onActivityResult.
                if (ToLocationArrayPosition != 0) {
                    Intent intent = new Intent(PackageCabBookingActivity.this, ActivityGetLocation.class);
                    intent.putExtra("Latitude", TocityArrayList.get(ToLocationArrayPosition).getLatitude());
                    intent.putExtra("Longitude", TocityArrayList.get(ToLocationArrayPosition).getLogitude());
                    intent.putExtra("RADIUS", TocityArrayList.get(ToLocationArrayPosition).getRadius());
                    intent.putExtra("RADIUSFLAG", "1");
                    startActivityForResult(intent, 5);
                } else {
                    Toast.makeText(PackageCabBookingActivity.this, "Please Select City", Toast.LENGTH_SHORT).show();

                }
            }
        });


        // Both date labels start at today in "dd MMM yyyy". currentDate and returnDate get the
        // same day converted by DateTimeFormat.getServerDate, so a booking with untouched dates
        // uses today for both.
        final Calendar c1 = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("dd MMM yyyy");
        tv_booking_date.setText("" + mdformat.format(c1.getTime()));
        tv_return_date.setText("" + mdformat.format(c1.getTime()));
        currentDate = DateTimeFormat.getServerDate("" + mdformat.format(c1.getTime()));
        returnDate = currentDate;
        // Placeholder labels only; pickupDateTime and returnTime stay empty until a time is
        // accepted.
        tv_slot_from_time.setText("Choose Time");
        tv_return_time.setText("Choose Time");
        tv_slot_to_time.setText("");
        // c is computed once, when init runs, so the suggested pickup time is two hours after the
        // screen opened, not two hours after the tap.
        final Calendar c = Calendar.getInstance();
        // Add 2 Hours for Start Time
        c.add(Calendar.HOUR_OF_DAY, 2);
        card_time_slot.setOnClickListener(new View.OnClickListener() {// Start Time Slot
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker = new TimePickerDialog(PackageCabBookingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // mCal becomes the selected time shifted back two hours on the current
                        // day; Calendar's lenient rollover moves an hour below zero into the
                        // previous day.
                        Calendar mCal = Calendar.getInstance();
                        // Subtract 2 hours so that the pickup must be at least 2 hours ahead
                        mCal.add(Calendar.HOUR_OF_DAY, -2);
                        mCal.set(Calendar.HOUR_OF_DAY, selectedHour - 2);
                        mCal.set(Calendar.MINUTE, selectedMinute);
                        // The rule applies only when the formatted current time begins with
                        // currentDate, that is, when the pickup date is today; then a time less
                        // than two hours away is refused. At 10:30, choosing 12:00 gives 10:00,
                        // which is before now and refused, while 12:45 gives 10:45 and is
                        // accepted. Later dates accept any time.
                        if (DateTimeFormat.serverDateTimeFormat.format(Calendar.getInstance().getTime()).startsWith(currentDate) && mCal.before(GregorianCalendar.getInstance())) {
                            Toast.makeText(PackageCabBookingActivity.this, "Cannot select a past time", Toast.LENGTH_SHORT).show();
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            // Only hour and minute are replaced, so the seconds come from the
                            // current clock: choosing 2:30 PM at a moment with 27 seconds shows
                            // "02:30 PM" and stores "14:30:27".
                            calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                            calendar.set(Calendar.MINUTE, selectedMinute);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                            tv_slot_from_time.setText(dateFormat.format(calendar.getTime()));
                            SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");
                            pickupDateTime = dateFormat1.format(calendar.getTime());
                            Toast.makeText(PackageCabBookingActivity.this, currentDate + " " + pickupDateTime, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, c.get(Calendar.HOUR_OF_DAY) + 2, c.get(Calendar.MINUTE), false);
                // updateTime replaces the constructor's starting hour, so the dialog opens at c's
                // hour and minute; the false argument above asks for the 12-hour clock.
                mTimePicker.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
                mTimePicker.show();
            }
        });

        //Booking Date
        card_departure_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(PackageCabBookingActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                        final Calendar current = Calendar.getInstance();
                        mHour = current.get(Calendar.HOUR_OF_DAY);
                        mMinute = current.get(Calendar.MINUTE);
                        tv_booking_date.setText("" + sdf1.format(c.getTime()));
                        // Changing the date does not re-run the two-hour check on a pickup time
                        // chosen earlier.
                        currentDate = DateTimeFormat.getServerDate("" + sdf1.format(c.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // setMinDate with the current moment minus one second blocks past days while
                // leaving today selectable.
                long now = System.currentTimeMillis() - 1000;
                datePickerDialog.getDatePicker().setMinDate(now);
                datePickerDialog.show();
            }
        });
        //Return Date
        card_return_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(PackageCabBookingActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                        final Calendar current = Calendar.getInstance();
                        mHour = current.get(Calendar.HOUR_OF_DAY);
                        mMinute = current.get(Calendar.MINUTE);
                        tv_return_date.setText("" + sdf1.format(c.getTime()));
                        returnDate = DateTimeFormat.getServerDate("" + sdf1.format(c.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                long now = System.currentTimeMillis() - 1000;
                // The second setMinDate replaces this one, so the earliest return date allowed is
                // today; nothing ties it to the pickup date.
                datePickerDialog.getDatePicker().setMinDate(now - 1000l * 60 * 60 * 24);
                datePickerDialog.getDatePicker().setMinDate(now);
                datePickerDialog.show();
            }
        });
        // Captured once at init, so the suggested return time is four hours after the screen
        // opened.
        final Calendar resTime = Calendar.getInstance();
        // Add 4 hours for Return Time
        resTime.add(Calendar.HOUR_OF_DAY, 4);
        card_return_time.setOnClickListener(new View.OnClickListener() {// Return Time Slot
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker = new TimePickerDialog(PackageCabBookingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Calendar mCal = Calendar.getInstance();
                        mCal.add(Calendar.HOUR_OF_DAY, -4);
                        mCal.set(Calendar.HOUR_OF_DAY, selectedHour - 4);
                        mCal.set(Calendar.MINUTE, selectedMinute);
                        // Same check as for pickup, with a four-hour gap and returnDate: on the
                        // return day at 10:30, choosing 14:00 yields 10:00 and is refused, while
                        // 14:45 yields 10:45 and passes.
                        if (DateTimeFormat.serverDateTimeFormat.format(Calendar.getInstance().getTime()).startsWith(returnDate) && mCal.before(GregorianCalendar.getInstance())) {
                            Toast.makeText(PackageCabBookingActivity.this, "Cannot select a past time", Toast.LENGTH_SHORT).show();
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                            calendar.set(Calendar.MINUTE, selectedMinute);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                            tv_return_time.setText(dateFormat.format(calendar.getTime()));
                            SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");
                            // Stored as HH:mm:ss with the current seconds, like pickupDateTime,
                            // and joined with returnDate only when the booking is posted.
                            returnTime = dateFormat1.format(calendar.getTime());
                            Toast.makeText(PackageCabBookingActivity.this, returnDate + " " + returnTime, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, resTime.get(Calendar.HOUR_OF_DAY) + 4, resTime.get(Calendar.MINUTE), false);
                mTimePicker.updateTime(resTime.get(Calendar.HOUR_OF_DAY), resTime.get(Calendar.MINUTE));
                mTimePicker.show();
            }
        });
        // Runs last, after the spinners are bound, because its callback installs the source
        // spinner's adapter and listener.
        getCities();
    }

    /**
     * Shows the SHARE_RIDE_NOTE preference as HTML in a full-screen dialog. Back and outside taps
     * are disabled, so its two buttons, which both only dismiss it, are the way to close it.
     */
    public void showTermsConditions() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_terms_conditions);
        dialog.setCancelable(false);

        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = dialog.findViewById(R.id.tv_dialog_message);
        ImageView iv_dialog_image = dialog.findViewById(R.id.iv_dialog_image);
        Button btn_dialog_submit = dialog.findViewById(R.id.btn_dialog_submit);
        Button btn_dialog_cancel = dialog.findViewById(R.id.btn_dialog_cancel);

        tv_dialog_title.setText(R.string.terms_conditions);
        // Html.fromHtml with a mode flag exists from API 24; older releases use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_dialog_message.setText(Html.fromHtml("" + Shared_Preferences.getPrefs(PackageCabBookingActivity.this, "SHARE_RIDE_NOTE"), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv_dialog_message.setText(Html.fromHtml("" + Shared_Preferences.getPrefs(PackageCabBookingActivity.this, "SHARE_RIDE_NOTE")));
        }

        btn_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The transparent window background lets the layout's own shape show; the window fills the
        // screen, anchors to the bottom and uses the MaterialDialog animation style.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * Callback from the slot adapter: remembers the tapped position and asks the adapter to
     * highlight it.
     */
    @Override
    public void onselectSegment(int position) {
        this.slot_pos = position;
        adapterTimeslotList.setSelectedIndex(position);
    }

    /**
     * Posts to /getRideLocations. When "result" is true it rebuilds FromcityArrayList with a
     * placeholder "SOURCE" entry (id "-1") at index 0 followed by one RideLocation per parsable
     * city, and a city object that fails to parse is skipped. When "result" is false the server's
     * reason is toasted and the list is left as it was.
     */
    public void getCities() {
        progressDialog.show();
        API api = MyConfig.getRetrofit("https://booking-api.example/").create(API.class);
        Call<ResponseBody> call = api.getCitiesList("");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For an unsuccessful HTTP status Retrofit returns a null body, so this line
                    // throws; the general catch below logs it and dismisses the progress dialog,
                    // leaving the source spinner without items.
                    String s = response.body().string();
                    Log.v("my_tag", "Cities: " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (result) {
                        FromcityArrayList.clear();
                        JSONArray reqCities = jsonObject.getJSONArray("places_list");

                        FromcityArrayList.add(new RideLocation("-1", "SOURCE"));
                        for (int i = 0; i < reqCities.length(); i++) {
                            try {
                                JSONObject cityObj = reqCities.getJSONObject(i);
                                RideLocation rideLocation = new RideLocation(cityObj);
                                FromcityArrayList.add(rideLocation);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // ArrayAdapter labels each row with its element's toString.
                        ArrayAdapter dataAdapter = new ArrayAdapter(PackageCabBookingActivity.this,
                                R.layout.spinner_item, FromcityArrayList);

                        spinner_from_location.setAdapter(dataAdapter);
                        // Every source selection sets pickUpCity, clears the picked pickup point
                        // so a point from another city cannot carry over, and reloads the
                        // destination list. The spinner also reports its initial position once the
                        // adapter is attached, which is how the destination list first loads.
                        spinner_from_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                pickUpCity = FromcityArrayList.get(position).getPlace_name();
                                FromLocationArrayPosition = position;
                                pickup_address = "";
                                tv_pickup_location.setText(pickup_address);
                                getCitiesDestination();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                // With nothing selected, the placeholder's name is used as
                                // pickUpCity.
                                pickUpCity = FromcityArrayList.get(0).getPlace_name();
                                getCitiesDestination();
                            }
                        });

                    } else
                        Toast.makeText(PackageCabBookingActivity.this, "" + reason, Toast.LENGTH_SHORT).show();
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
     * Same request and parsing as getCities, but it fills TocityArrayList behind a "DESTINATION"
     * placeholder, and the list does not depend on the chosen source. It runs on every source
     * change and installs a new adapter each time, so the destination spinner goes back to the
     * placeholder and the drop choice must be made again.
     */
    public void getCitiesDestination() {
        progressDialog.show();
        API api = MyConfig.getRetrofit("https://booking-api.example/").create(API.class);
        Call<ResponseBody> call = api.getCitiesList("");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String s = response.body().string();
                    Log.v("my_tag", "Cities: " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (result) {
                        TocityArrayList.clear();
                        JSONArray reqCities = jsonObject.getJSONArray("places_list");
                        TocityArrayList.add(new RideLocation("-1", "DESTINATION"));
                        for (int i = 0; i < reqCities.length(); i++) {
                            try {
                                JSONObject cityObj = reqCities.getJSONObject(i);
                                RideLocation rideLocation = new RideLocation(cityObj);
                                TocityArrayList.add(rideLocation);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ArrayAdapter dataAdapter = new ArrayAdapter(PackageCabBookingActivity.this,
                                R.layout.spinner_item, TocityArrayList);

                        spinner_to_location.setAdapter(dataAdapter);
                        spinner_to_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                // Selecting a destination city records its index and name and
                                // clears any drop point picked for the previous city.
                                ToLocationArrayPosition = position;
                                dropCity = TocityArrayList.get(position).getPlace_name();
                                dropAddress = "";
                                tv_drop_location.setText(dropAddress);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                dropCity = TocityArrayList.get(0).getPlace_name();
                            }
                        });

                    } else
                        Toast.makeText(PackageCabBookingActivity.this, "" + reason, Toast.LENGTH_SHORT).show();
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
     * Asks /generatePaymentToken for a token for this amount and order id, reads "cftoken" from
     * the reply and opens PaymentActivity under request code 7 with the amount, order id and
     * token. A reply without cftoken throws JSONException, which only dismisses the dialog, so the
     * payment screen does not open.
     */
    public void getToken(int orderId, String amountToBeDeducted) {
        progressDialog.show();
        API api = MyConfig.getRetrofit("https://booking-api.example/").create(API.class);
        Call<ResponseBody> call = api.getToken(amountToBeDeducted, String.valueOf(orderId));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String s = response.body().string();
                    Log.v("my_tag", "Payment token response received");
                    JSONObject jsonObject = new JSONObject(s);
                    token = jsonObject.getString("cftoken");
                    Toast.makeText(PackageCabBookingActivity.this, "" + token, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(PackageCabBookingActivity.this, PaymentActivity.class);
                    // The extra uses the AmountToBeDeducted field rather than the parameter; the
                    // proceed button passes that same field, so both hold the same value.
                    intent.putExtra("AmountToBeDeducted", AmountToBeDeducted);
                    intent.putExtra("OrderID", String.valueOf(orderId));
                    intent.putExtra("Token", token);
                    startActivityForResult(intent, 7);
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
     * Only RESULT_OK results are handled; a cancelled picker or payment screen leaves every field
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 3 stores the pickup point the way code 4 does, but leaves the pickup
            // label unchanged and ignores the returned city.
            if (requestCode == 3) {
                Pickuplatitude = data.getStringExtra("lat");
                Pickuplongitude = data.getStringExtra("lagn");
                pickup_address = data.getStringExtra("address");
                data.getStringExtra("city");
            }
            if (requestCode == 4) {
                Pickuplatitude = data.getStringExtra("lat");
                Pickuplongitude = data.getStringExtra("lagn");
                pickup_address = data.getStringExtra("address");
                tv_pickup_location.setText(pickup_address);
            } else if (requestCode == 5) {
                droplatitude = data.getStringExtra("lat");
                dropLongitude = data.getStringExtra("lagn");
                dropAddress = data.getStringExtra("address");
                tv_drop_location.setText(dropAddress);

            } else if (requestCode == 7) {
                // Payment outcome from PaymentActivity; each value is kept for the booking
                // request.
                orderIdToSend = data.getStringExtra("orderIdToSend");
                referenceId = data.getStringExtra("referenceId");
                type = data.getStringExtra("type");
                txMsg = data.getStringExtra("txMsg");
                orderAmount = data.getStringExtra("orderAmount");
                txStatus = data.getStringExtra("txStatus");
                Paymentdate = data.getStringExtra("Paymentdate");
                // Only the exact status "SUCCESS" leads to bookRideForShare; any other status
                // shows an alert and no booking is posted.
                if (txStatus.equals("SUCCESS")) {

                    bookRideForShare();
                } else {

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("Unsuccessful");
                    alert.setMessage("Payment not done, Please try again");

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alert.show();
                }
            }
        }
    }

    /**
     * Form-encoded POST endpoints. Their paths begin with "/", so Retrofit resolves them from the
     * host root of whatever base URL MyConfig.getRetrofit receives.
     */
    private interface API {
        @FormUrlEncoded
        @POST("/getRideLocations")
        Call<ResponseBody> getCitiesList(@Field("") String string);

        @FormUrlEncoded
        @POST("/getTimeSlots")
        Call<ResponseBody> getSlotList(@Field("trip_date") String trip_date,
                                       @Field("trip_type") String trip_type);

        @FormUrlEncoded
        @POST("/generatePaymentToken")
        Call<ResponseBody> getToken(@Field("order_amount") String order_amount,
                                    @Field("order_id") String order_id);

        /**
         * The argument order is drop city, then pickup city, matching the call in getTripFair.
         */
        @FormUrlEncoded
        @POST("/getShareRideSegments")
        Call<ResponseBody> getTripFairList(@Field("drop_city") String drop_city,
                                           @Field("pickup_city") String pickup_city);
    }

    enum SeamlessMode {
        CARD,
        WALLET,
        NET_BANKING,
        UPI_COLLECT,
        PAY_PAL

    }

    /**
     * Requests a driving route from the pickup point to the drop point through the stored stops,
     * then opens ActivityBookRide with the addresses, coordinates, city names, trip type and the
     * first leg's distance and duration. This activity stays underneath, so going back keeps the
     * values already entered.
     */
    private void getRouteData() {

        Log.d(TAG, "WayPoints: " + WayPoints);
        Log.d(TAG, "Pickuplatitude: " + Pickuplatitude);
        Log.d(TAG, "Pickuplongitude: " + Pickuplongitude);
        Log.d(TAG, "droplatitude: " + droplatitude);
        Log.d(TAG, "dropLongitude: " + dropLongitude);


        progressDialog.show();
        String base_url1 = "https://maps.googleapis.com";
        Retrofit retrofit1 = MyConfig.getRetrofit(base_url1);
        RegisterAPI registerAPI = retrofit1.create(RegisterAPI.class);
        // Origin and destination are "lat,lng" strings built from the values returned by the
        // location picker.
        String origin = Pickuplatitude + "," + Pickuplongitude;
        String destination = droplatitude + "," + dropLongitude;
        // Every waypoint carries the "via:" prefix, so the stops shape the path without splitting
        // it into legs, and legs[0] below covers the whole trip.
        Call<ResponseBody> call = registerAPI.registerUser(origin, destination, "" + WayPoints, "driving", getResources().getString(R.string.web_request_key));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before parsing, so every outcome, including a parse failure, clears
                // the dialog.
                progressDialog.dismiss();
                try {
                    String s = response.body().string();
                    Log.d("my_tag", "WayPoints123: " + s);

                    JSONObject jsonObject = new JSONObject(s);
                    // An empty "routes" array, as returned when no route exists, makes
                    // getJSONObject(0) throw JSONException; it is only logged, and no screen
                    // opens.
                    JSONArray deatails = jsonObject.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
                    JSONObject distanceobj = deatails.getJSONObject(0).getJSONObject("distance");
                    JSONObject durationObj = deatails.getJSONObject(0).getJSONObject("duration");
                    timeDurationkm = "One way distance " + distanceobj.getString("text") + " & One way Duration is " + durationObj.getString("text");

                    int meter = distanceobj.getInt("value");
                    // Integer division truncates before Math.round sees the value: 12,750 m
                    // becomes 12 km and 1,799 s becomes 29 min.
                    distance = Math.round((meter / 1000));
                    int sec = durationObj.getInt("value");
                    duration = Math.round((sec / 60));
                    total_distance = df.format(distance);
                    total_duration = df.format(duration);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("source_location", pickup_address);
                    mBundle.putString("destination_location", dropAddress);
                    mBundle.putString("source_latitude", "" + Pickuplatitude);
                    mBundle.putString("source_longitude", "" + Pickuplongitude);
                    mBundle.putString("destination_latitude", "" + droplatitude);
                    mBundle.putString("destination_longitude", "" + dropLongitude);
                    mBundle.putString("destination_city", "" + dropCity);
                    mBundle.putString("pickup_city", "" + pickUpCity);
                    mBundle.putString("TRIP_TYPE_NEW", "" + trip_type);
                    mBundle.putString("total_distance", "" + total_distance);
                    mBundle.putString("total_duration", "" + total_duration);
                    Intent intent = new Intent(PackageCabBookingActivity.this, ActivityBookRide.class);
                    intent.putExtras(mBundle);
                    startActivity(intent);


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only dismisses the dialog; the user gets no message.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the fare for the chosen city pair from /getShareRideSegments. When "result" is true,
     * it multiplies the estimate and the GST by the customer count typed in et_no_of_cust, then
     * opens the fare dialog. For example, estimate_cost 1500, gst_cost 75 and 3 customers give
     * estimate_cost "4500" and gst "225".
     */
    public void getTripFair() {
        Log.d("City", "pickUpCity: " + pickUpCity);
        Log.d("City", "dropCity: " + dropCity);
        progressDialog.show();
        API api = MyConfig.getRetrofit("https://booking-api.example/").create(API.class);
        Call<ResponseBody> call = api.getTripFairList(dropCity, pickUpCity);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String s = response.body().string();
                    Log.v("my_tag", "Cities: " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        JSONObject endObj = jsonObject.getJSONObject("segments");
                        // An empty or non-numeric customer count throws NumberFormatException
                        // here; the general catch dismisses the dialog and no fare is shown.
                        int total = Integer.parseInt(endObj.getString("estimate_cost")) * Integer.parseInt(et_no_of_cust.getText().toString());
                        estimate_cost = String.valueOf(total);
                        extra_per_km_charges = endObj.getString("extra_per_km_charges");
                        int totalgst = Integer.parseInt(endObj.getString("gst_cost")) * Integer.parseInt(et_no_of_cust.getText().toString());
                        gst = String.valueOf(totalgst);
                        // The text uses the tour's kilometre value from the intent, not the route
                        // distance computed by getRouteData.
                        finalstringToDisplay = kilometer + " Kms Included ";
                        showBookNowDialog();
                    } else
                        Toast.makeText(PackageCabBookingActivity.this, "No Route Found ", Toast.LENGTH_SHORT).show();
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
     * Shows the multiplied fare, the GST line and the included kilometres. Confirming closes it
     * and opens the payment-choice dialog; the close icon only dismisses.
     */
    public void showBookNowDialog() {
        final Dialog dialog = new Dialog(PackageCabBookingActivity.this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_ride_trip_fair);
        View iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        TextView tv_total_fair = dialog.findViewById(R.id.tv_total_fair);
        TextView tv_total_gst = dialog.findViewById(R.id.tv_total_gst);
        TextView tv_total_km_distance = dialog.findViewById(R.id.tv_total_km_distance);

        tv_total_fair.setText("₹  " + estimate_cost);
        tv_total_gst.setText ( "GST Amount : ₹  " + gst );
        tv_total_fair.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);
        tv_total_km_distance.setText(finalstringToDisplay);
        Button btnSlotConfirm = dialog.findViewById(R.id.btn_confirm_book_ride);
        btnSlotConfirm.setOnClickListener(new View.OnClickListener() {
            // dialog alert for book now
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPaymentAmountDialogue();
            }
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * Lets the user pay 30 percent or the full amount. Tapping an option sets AmountToBeDeducted
     * and isTotalAmount and swaps the highlight between the two boxes; proceed then draws an order
     * id and asks for a payment token.
     */
    public void showPaymentAmountDialogue() {
        final Dialog dialog = new Dialog(PackageCabBookingActivity.this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_ride_trip_advance_payment);
        View iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
        // GST is folded into estimate_cost here, so from now on it holds the grand total: 4500
        // plus 225 gives "4725".
        estimate_cost = String.valueOf(Integer.parseInt(estimate_cost) + Integer.parseInt(gst));
        // Reset so that proceed is blocked until an option is tapped in this dialog.
        AmountToBeDeducted = "0";

        ll_thirty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_thirty.setBackgroundColor(ContextCompat.getColor(PackageCabBookingActivity.this, R.color.colorPrimary));
                tv_thirty_percent_amount.setTextColor(PackageCabBookingActivity.this.getResources().getColor(R.color.white));
                tv_text_thirty.setTextColor(PackageCabBookingActivity.this.getResources().getColor(R.color.white));
                // Thirty percent, rounded to the nearest rupee: 4725 × 0.3 = 1417.5, which rounds
                // to 1418. isTotalAmount "0" is later sent as isPaid.
                AmountToBeDeducted = String.valueOf(Math.round(Integer.parseInt(estimate_cost) * 0.3));
                isTotalAmount = "0";  //1 - total Amount, 0 - partial Amount (30%)
                // setBackground exists only from API 16; older releases need
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    ll_hundred.setBackgroundDrawable(ContextCompat.getDrawable(PackageCabBookingActivity.this, R.drawable.border_back_edittext));
                } else {
                    ll_hundred.setBackground(ContextCompat.getDrawable(PackageCabBookingActivity.this, R.drawable.border_back_edittext));
                }
                tv_hundred_percent_amount.setTextColor(PackageCabBookingActivity.this.getResources().getColor(R.color.colorPrimary));
                tv_text_hundred.setTextColor(PackageCabBookingActivity.this.getResources().getColor(R.color.colorPrimary));
            }
        });
        ll_hundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_hundred.setBackgroundColor(ContextCompat.getColor(PackageCabBookingActivity.this, R.color.colorPrimary));
                tv_hundred_percent_amount.setTextColor(PackageCabBookingActivity.this.getResources().getColor(R.color.white));
                tv_text_hundred.setTextColor(PackageCabBookingActivity.this.getResources().getColor(R.color.white));
                // The full amount, sent later with isPaid "1".
                AmountToBeDeducted = String.valueOf(1 * Integer.parseInt(estimate_cost));
                isTotalAmount = "1";  //1 - total Amount, 0 - partial Amount (30%)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    ll_thirty.setBackgroundDrawable(ContextCompat.getDrawable(PackageCabBookingActivity.this, R.drawable.border_back_edittext));
                } else {
                    ll_thirty.setBackground(ContextCompat.getDrawable(PackageCabBookingActivity.this, R.drawable.border_back_edittext));
                }
                tv_thirty_percent_amount.setTextColor(PackageCabBookingActivity.this.getResources().getColor(R.color.colorPrimary));
                tv_text_thirty.setTextColor(PackageCabBookingActivity.this.getResources().getColor(R.color.colorPrimary));
            }
        });
        tv_total_fair.setText("₹  " + estimate_cost);
        // Computed with the same expression as the thirty-percent charge, so the label matches the
        // amount charged.
        tv_thirty_percent_amount.setText("₹  " + Math.round(Integer.parseInt(estimate_cost) * 0.3));

        tv_hundred_percent_amount.setText("₹  " + estimate_cost);
        tv_hundred_percent_amount.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);
        tv_thirty_percent_amount.setTypeface(tv_thirty_percent_amount.getTypeface(), Typeface.BOLD);
        tv_total_fair.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);
        Button btn_proceed = dialog.findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            // dialog alert for book now
            @Override
            public void onClick(View v) {
                // "0" means neither option was tapped since the dialog opened.
                if (AmountToBeDeducted.equals("0")) {
                    Toast.makeText(PackageCabBookingActivity.this, "Please select at least one option", Toast.LENGTH_SHORT).show();
                    return;
                }
                Random r = new Random();
                // A new id in the inclusive range 10 to 100,000,000 is drawn on each proceed.
                orderId = r.nextInt(max - min + 1) + min;
                // getToken runs asynchronously; dismissing this dialog right after does not cancel
                // it.
                getToken(orderId, AmountToBeDeducted);
                dialog.dismiss();
            }
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    // Google Directions API request
    public interface RegisterAPI {
        /**
         * The query keys, not the parameter names, decide what is sent: the arguments are origin,
         * destination, waypoints, travel mode and API key, in that order.
         */
        @GET("/maps/api/directions/json?")
        Call<ResponseBody> registerUser(@Query("origin") String name,
                                        @Query("destination") String email,
                                        @Query("waypoints") String phone,
                                        @Query("mode") String vehicle_type,
                                        @Query("key") String optimize);
    }

    private void bookRideForShare() {

        progressDialog.show();

        Log.d("my_tag", "bookRide: " + date);
        Map<String, String> params = new HashMap<>();
        params.put("seg_id", "2");
        params.put("approximate_total_amount", "" + estimate_cost);
        // lat and long are the device's position at booking time, separate from the pickup
        // coordinates.
        params.put("lat", String.valueOf(gpsTracker.getLatitude()));
        params.put("long", String.valueOf(gpsTracker.getLongitude()));
        params.put("user_id", Shared_Preferences.getPrefs(PackageCabBookingActivity.this, "reg_id"));
        params.put("pickup_location", pickup_address);
        params.put("pickup_lat", String.valueOf(Pickuplatitude));
        params.put("pickup_long", String.valueOf(Pickuplongitude));
        params.put("drop_location", dropAddress);
        params.put("drop_lat", droplatitude);
        params.put("drop_long", dropLongitude);
        // total_km is the tour figure from the intent, while total_min is the route duration from
        // getRouteData.
        params.put("total_km", kilometer);
        params.put("total_min", total_duration);
        params.put("pickup_datetime", currentDate + " " + pickupDateTime);
        params.put("return_datetime", returnDate + " " + returnTime);
        params.put("drop_city", dropCity);
        params.put("trip_type", "" + trip_type);
        params.put("book_ride", "1");
        params.put("pickup_city", "" + pickUpCity);
        params.put("payment_mode", "Online");
        params.put("payment_by", "");
        // advance_payment and orderAmount both carry the amount reported by the payment screen;
        // isPaid tells whether that was the full amount or the 30 percent amount.
        params.put("advance_payment", orderAmount);
        params.put("slot_id", slot_id);
        params.put("no_of_person", et_no_of_cust.getText().toString());
        params.put("is_vendor_ride", "");
        params.put("user_mobile", et_customer_number.getText().toString());
        params.put("orderId", orderIdToSend);
        params.put("referenceId", referenceId);
        params.put("type", type);
        params.put("txMsg", txMsg);
        params.put("orderAmount", orderAmount);
        params.put("txStatus", txStatus);
        params.put("Paymentdate", Paymentdate);
        params.put("isPaid", isTotalAmount);

        BookRideAPI regAPI = MyConfig.getRetrofit("https://booking-api.example/").create(BookRideAPI.class);
        Call<ResponseBody> call = regAPI.bookRideForShare(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx reply has no body, so it is passed to onFailure with the status code,
                // which dismisses the dialog and shows the error toast.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {

                    String s = response.body().string();
                    Log.d("my_tag", "onResponse: " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (result) {
                        // btn_text 0 makes the confirmation's only button lead to the rides list
                        // on the dashboard.
                        dialogConfirm(R.string.booking_confirmed, R.string.booking_confirmed_message, 0, R.drawable.completed);
                    } else {
                        Toast.makeText(PackageCabBookingActivity.this, reason, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse and read errors also go through onFailure, which is where the dialog
                    // is dismissed on these paths.
                    onFailure(call, e);
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PackageCabBookingActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private interface BookRideAPI {
        @FormUrlEncoded
        @POST("/requestRide")
        Call<ResponseBody> bookRideForShare(@FieldMap Map<String, String> params);
    }

    /**
     * Generic result dialog. btn_text 0 hides the cancel button, labels the other one OK and makes
     * it open DashboardActivity on nav_my_rides and finish this activity. A non-zero btn_text
     * becomes the submit label, and submit then only dismisses. image 0 leaves the image view as
     * the layout defines it.
     */
    public void dialogConfirm(int title, int message, int btn_text, int image) {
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

        if (btn_text != 0)
            btn_dialog_submit.setText(btn_text);
        if (image != 0) {
            iv_dialog_image.setVisibility(View.VISIBLE);
            iv_dialog_image.setImageResource(image);
        }
        if (btn_text == 0) {
            btn_dialog_cancel.setVisibility(View.GONE);
            btn_dialog_submit.setText(R.string.ok);
        }

        btn_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_text == 0) {
                    startActivity(new Intent(PackageCabBookingActivity.this, DashboardActivity.class).putExtra("fragment_id", R.id.nav_my_rides));
                    finish();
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
     * The toolbar's up arrow behaves like back, with the same slide animation as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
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
     * The first press of the back key (repeat count 0) runs onBackPressed with a slide animation
     * and consumes the event; repeats and other keys go to the default handling. Build.VERSION.SDK
     * is the API level as a string, and any level above 5 passes.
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
