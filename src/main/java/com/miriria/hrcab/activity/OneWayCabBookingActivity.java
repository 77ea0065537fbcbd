/*
 * Runs the one-way cab booking screen. The user picks source and destination cities from
 * searchable spinners filled by the booking server, picks exact addresses on a location screen,
 * and picks a date and a pickup time; the server's time slots are reloaded each time the date
 * changes. The check button sends both coordinate pairs to the Google Directions service and
 * passes addresses, cities, distance and duration on to ActivityBookRide. A second chain runs
 * through fare lookup, a fare dialog, a choice of advance amount, a payment token request, the
 * payment screen and the ride request, each step reading fields the earlier steps set. All network
 * calls share one non-cancelable progress dialog, shown before each request and dismissed in its
 * callbacks.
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
import android.text.SpannableString;
import android.text.Spanned;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.miriria.hrcab.R;
import com.miriria.hrcab.adapter.AdapterTimeslotList;
import com.miriria.hrcab.model.RideLocation;
import com.miriria.hrcab.model.Slot;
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

public class OneWayCabBookingActivity extends BaseActivity implements AdapterTimeslotList.SelectSegment {

    /**
     * Tag for the debug logs written when a result arrives with a request code other than 4, 5 or
     * 7.
     */
    private static final String TAG = "OneReturnWayCa";
    /**
     * Bounds for the random order id drawn when payment proceeds: nextInt((max - min) + 1) + min
     * yields 10 through 100000000 inclusive, since nextInt(n) returns 0 to n - 1.
     */
    final int min = 10;
    final int max = 100000000;
    /**
     * Order id drawn when payment proceeds, then sent to getToken and on to the payment screen.
     */
    int orderId = 0;
    private TextView tv_here;
    private LinearLayout ll_terms_conditions;
    private ProgressDialog progressDialog;
    /**
     * Route length in whole kilometres, set by getRouteData from the first leg's metre value and
     * formatted into total_distance.
     */
    private int distance;
    /**
     * Route time in whole minutes, set next to distance from the leg's second count and formatted
     * into total_duration.
     */
    private int duration;
    /**
     * Backs the source spinner. getCities puts a placeholder at index 0 before the server cities,
     * so spinner position 0 means no city is chosen and the pickup card refuses to open.
     */
    private ArrayList<RideLocation> FromcityArrayList = new ArrayList<>();
    /**
     * Backs the destination spinner. It is rebuilt on every source change with its own placeholder
     * at index 0 and without the city equal to pickUpCity, so its positions do not line up with
     * FromcityArrayList.
     */
    private ArrayList<RideLocation> TocityArrayList = new ArrayList<>();
    /**
     * Slots for the booking date. getSlotList clears it before each request and fills it in the
     * callback, and the slot dialog's adapter reads this same list.
     */
    private ArrayList<Slot> slotArrayList = new ArrayList<>();
    private RecyclerView recyclerView_slots;
    private AdapterTimeslotList adapterTimeslotList;
    /**
     * Server-format form of the chosen booking date. The time picker compares it with today's
     * formatted date-time to decide whether the two-hour check applies.
     */
    private String currentDate = "";
    /**
     * Id of the slot confirmed in the slot dialog, sent as slot_id in the ride request. It stays
     * empty if no slot was confirmed.
     */
    private String slot_id = "";
    private String no_of_person = "1";
    /**
     * Row highlighted in the slot dialog. The dialog resets it to 0 when it opens, and the adapter
     * callback updates it on each tap.
     */
    private int slot_pos = -1;

    private EditText et_no_of_cust;
    private EditText et_customer_number;
    private TextInputLayout txt_cust_mob;
    private SearchableSpinner spinner_from_location;
    private SearchableSpinner spinner_to_location;
    private CardView card_departure_date;
    private TextView tv_booking_date;
    private TextView tv_slot_from_time;
    private TextView tv_slot_to_time;
    private CardView card_time_slot;
    private CardView card_pickup_location;
    private CardView card_drop_location;
    /**
     * Pickup coordinates as strings from the location screen (request code 4). They are joined as
     * "lat,lng" for the directions query and sent as-is in the ride request.
     */
    private String Pickuplatitude = "";
    private String Pickuplongitude = "";
    /**
     * Pickup address from the location screen. Empty means none picked, which blocks the
     * availability check, and choosing a new source city clears it again.
     */
    private String pickup_address = "";
    private TextView tv_pickup_location;
    /**
     * Drop coordinates from the location screen (request code 5), used the same way as the pickup
     * pair.
     */
    private String droplatitude = "";
    private String dropLongitude = "";
    /**
     * Drop address. It is cleared on each destination choice, so an address picked for an earlier
     * city is never carried over.
     */
    private String dropAddress = "";
    private TextView tv_drop_location;
    private GPSTracker gpsTracker;
    /**
     * Place names of the chosen cities. pickUpCity filters the destination list, and both names go
     * to the fare lookup, the book-ride screen and the ride request.
     */
    private String pickUpCity = "";
    private String dropCity = "";
    /**
     * Sent to ActivityBookRide as TRIP_TYPE_NEW. The ride request itself sends trip_type as a
     * fixed "1".
     */
    private int trip_type = 1;
    private int book_ride = 4;
    /**
     * Hours of the confirmed slot on a 12-hour clock. They are stored only when the slot hour is
     * 12 or later; the morning branch formats its hour without storing it.
     */
    private int fromTime;
    private int toTime;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private String formattedDate;
    private String time;
    private String timeDurationkm = "";
    private String total_distance;
    private String total_duration;
    /**
     * Formats the whole-number distance and duration. With the "#.#" pattern an integer such as 42
     * prints as "42", with no decimal part.
     */
    private DecimalFormat df = new DecimalFormat("#.#");
    /**
     * Fare as a decimal integer string. getTripFair sets it to per-person cost times passengers,
     * and showPaymentAmountDialogue then adds gst into it.
     */
    private String estimate_cost = "";
    private Button btn_advance_payment;
    private Button btn_check_available_car;
    private TextView tv_thirty_percent_amount;
    private TextView tv_hundred_percent_amount;
    private TextView tv_text_thirty;
    private TextView tv_text_hundred;
    /**
     * Extra charge per kilometre, read from the fare lookup's segments object.
     */
    private String extra_per_km_charges = "";
    /**
     * Kilometres included in the fare, from the fare lookup. It is shown in the fare dialog and
     * sent as total_km in the ride request.
     */
    private String kilometer = "";
    private String finalstringToDisplay = "";
    /**
     * GST for all passengers, from the fare lookup. It is shown in the fare dialog and added into
     * estimate_cost by the payment dialog.
     */
    private String gst = "";
    /**
     * Booking date in the form DateTimeFormat.getServerDateBeforeTime returns, set by getSlotList
     * before its request. The ride request sends it followed directly by pickupDateTime.
     */
    private String date = "";
    /**
     * Set to 1 when the last slot response held any slots, and to 0 when it held none.
     */
    private int isSlotEmpty = 0;
    /**
     * Spinner positions of the chosen cities, where 0 is the placeholder. Each position indexes
     * its own list, so ToLocationArrayPosition only fits TocityArrayList as last built.
     */
    private int FromLocationArrayPosition = 0;
    private int ToLocationArrayPosition = 0;
    private String totalAmount = "0";
    /**
     * Advance amount to charge, as a decimal string. "0" means no payment option has been tapped,
     * and it blocks the proceed button.
     */
    private String AmountToBeDeducted = "0";
    /**
     * "1" when the full amount was chosen and "0" for the thirty percent option; sent as isPaid.
     */
    private String isTotalAmount = "0";
    private String randomNumber = "";
    /**
     * Payment token read from the cftoken field of the token response and handed to
     * PaymentActivity.
     */
    private String token = "";
    /**
     * Payment outcome fields copied from the payment screen's result (request code 7) and
     * forwarded unchanged in the ride request.
     */
    private String orderIdToSend;
    private String referenceId;
    private String type;
    private String txMsg;
    private String orderAmount;
    private String txStatus;
    private String Paymentdate = "";
    /**
     * Chosen pickup time as HH:mm:ss. Its seconds come from the clock at the moment it was picked,
     * because only hour and minute are set.
     */
    private String pickupDateTime = "";
    private String date1;
    SeamlessMode currentMode = SeamlessMode.UPI_COLLECT;
    private String statusDate = "";
    private String statusTime = "";
    private String reason = "";
    private String deliveryType = "";
    private long oldMillis = 3600000L;

    /**
     * The content view must be set first, because toolbar and init both look up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_way_cab_booking);
        toolbar();
        init();
    }

    /**
     * Uses the layout's toolbar as the action bar and shows the up arrow, which
     * onOptionsItemSelected treats as back.
     */
    private void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.white));
        toolbar_title.setText("One Way Cab Booking");
    }

    /**
     * Binds views and listeners, then shows today's date, requests today's slots and starts the
     * city load. The spinners only get adapters once the city response arrives, so they are empty
     * until then.
     */
    private void init() {
        // One dialog serves every network call. The user cannot cancel it, so every success, error
        // and failure path has to dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.loading_please_wait_dialog_message));
        progressDialog.setCancelable(false);
        gpsTracker = new GPSTracker(this);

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
        card_time_slot = findViewById(R.id.card_time_slot);
        card_pickup_location = findViewById(R.id.card_pickup_location);
        card_drop_location = findViewById(R.id.card_drop_location);
        btn_check_available_car = findViewById(R.id.btn_check_available_car);
        tv_here = findViewById(R.id.tv_here);
        ll_terms_conditions = findViewById(R.id.ll_terms_conditions);
        txt_cust_mob = findViewById(R.id.txt_cust_mob);

        // Html.fromHtml strips the tags, so the spans below index into the plain text. Changing
        // this wording means recomputing those offsets.
        SpannableString ss = new SpannableString(Html.fromHtml("Please check <font color=\"#F15d36\"><u>terms & conditions</u></font> & <font color=\"#F15d36\"><u>cancellation policy</u></font>"));

        // Opens the rules screen with the SHARE_RIDE_NOTE preference text under a one-way note
        // title.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(OneWayCabBookingActivity.this, RideTermsConditions.class);
                intent.putExtra("RideRules", Shared_Preferences.getPrefs(OneWayCabBookingActivity.this, "SHARE_RIDE_NOTE"));
                intent.putExtra("RideRulesTitle", "One Way Ride Note");
                startActivity(intent);
            }

        };

        // Opens the same rules screen with the cancellation policy text kept in preferences.
        ClickableSpan clickableSpan_cancel = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(OneWayCabBookingActivity.this, RideTermsConditions.class);
                intent.putExtra("RideRules", Shared_Preferences.getPrefs(OneWayCabBookingActivity.this, "BookingInfoAndCancellationPolicy"));
                intent.putExtra("RideRulesTitle", "Cancellation Policy");
                startActivity(intent);
            }

        };

        // Offset 13 is just past the 13-character "Please check " prefix. Offset 34 is where
        // "cancellation policy" begins, and its 19 characters end at 53.
        ss.setSpan(clickableSpan, 13, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan_cancel, 34, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 13, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 34, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps to a ClickableSpan, so
        // neither link would open.
        tv_here.setMovementMethod(LinkMovementMethod.getInstance());
        tv_here.setText(ss);

        // The whole block opens the rules screen with the ONEWAY_RIDE_NOTE text and no title
        // extra.
        ll_terms_conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OneWayCabBookingActivity.this, RideTermsConditions.class);
                intent.putExtra("RideRules", Shared_Preferences.getPrefs(OneWayCabBookingActivity.this, "ONEWAY_RIDE_NOTE"));
                startActivity(intent);
            }
        });

        btn_check_available_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both addresses must be picked and both spinners must pass MyValidator. Date,
                // time and slot are not part of this check.
                if (pickup_address.isEmpty() || dropAddress.isEmpty() || !MyValidator.isValidSpinner(spinner_from_location) || !MyValidator.isValidSpinner(spinner_to_location)) {
                    Toast.makeText(OneWayCabBookingActivity.this, "Please select all details", Toast.LENGTH_SHORT).show();
                } else {
                    getRouteData();
                }
            }
        });

        card_pickup_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the placeholder, which has no real coordinates, so a city must be
                // chosen first. The city's latitude, longitude and radius go to the location
                // screen, and request code 4 is matched in onActivityResult.
                if (FromLocationArrayPosition == 0) {
                    Toast.makeText(OneWayCabBookingActivity.this, "Please Select City", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(OneWayCabBookingActivity.this, ActivityGetLocation.class);
                    intent.putExtra("Latitude", FromcityArrayList.get(FromLocationArrayPosition).getLatitude());
                    intent.putExtra("Longitude", FromcityArrayList.get(FromLocationArrayPosition).getLogitude());
                    intent.putExtra("RADIUS", FromcityArrayList.get(FromLocationArrayPosition).getRadius());
                    intent.putExtra("RADIUSFLAG", "1");
                    startActivityForResult(intent, 4);
                }
            }
        });

        card_drop_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the pickup card but reads the destination list, with flag "2" and
                // request code 5.
                if (ToLocationArrayPosition == 0) {
                    Toast.makeText(OneWayCabBookingActivity.this, "Please Select City", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(OneWayCabBookingActivity.this, ActivityGetLocation.class);
                    intent.putExtra("Latitude", TocityArrayList.get(ToLocationArrayPosition).getLatitude());
                    intent.putExtra("Longitude", TocityArrayList.get(ToLocationArrayPosition).getLogitude());
                    intent.putExtra("RADIUS", TocityArrayList.get(ToLocationArrayPosition).getRadius());
                    intent.putExtra("RADIUSFLAG", "2");
                    startActivityForResult(intent, 5);
                }
            }
        });

        // Starts on today: the label shows dd MMM yyyy, currentDate gets the server form, and
        // getSlotList requests today's slots.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("dd MMM yyyy");
        tv_booking_date.setText("" + mdformat.format(calendar.getTime()));
        currentDate = DateTimeFormat.getServerDate(mdformat.format(calendar.getTime()));
        getSlotList(mdformat.format(calendar.getTime()));
        tv_slot_from_time.setText("Choose Slot");
        tv_slot_to_time.setText("");

        // Taken once while init runs, not on each tap, so the picker's starting time stays fixed
        // at two hours after the screen opened.
        final Calendar twoHoursAhead = Calendar.getInstance();
        twoHoursAhead.add(Calendar.HOUR_OF_DAY, 2);

        card_time_slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final TimePickerDialog timePickerDialog = new TimePickerDialog(OneWayCabBookingActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                // Builds the chosen time moved back two hours; the lenient
                                // Calendar rolls back a day when the add or the negative hour
                                // needs it. Example at 10:00: picking 11:30 gives 09:30, which is
                                // before now and is rejected, while picking 12:30 gives 10:30 and
                                // is accepted.
                                Calendar datetime = Calendar.getInstance();
                                datetime.add(Calendar.HOUR_OF_DAY, -2);
                                datetime.set(Calendar.HOUR_OF_DAY, hourOfDay-2);
                                datetime.set(Calendar.MINUTE, minute);

                                // The rejection only applies when the booking date is today. That
                                // is tested by whether the current server-format date-time starts
                                // with currentDate.
                                if (DateTimeFormat.serverDateTimeFormat.format(Calendar.getInstance().getTime()).startsWith(currentDate) && datetime.before(GregorianCalendar.getInstance())) {
                                    Toast.makeText(OneWayCabBookingActivity.this, "Cannot select a past time", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Stores the picked time on today's calendar. Example: 14:05
                                    // shows as "02:05 PM", and pickupDateTime becomes "14:05:"
                                    // followed by the current seconds.
                                    Calendar datetime1 = Calendar.getInstance();
                                    datetime1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    datetime1.set(Calendar.MINUTE, minute);

                                    SimpleDateFormat mdformat = new SimpleDateFormat("hh:mm a");
                                    tv_slot_from_time.setText(mdformat.format(datetime1.getTime()));
                                    SimpleDateFormat mdformat1 = new SimpleDateFormat("HH:mm:ss");
                                    pickupDateTime = mdformat1.format(datetime1.getTime());
                                    Toast.makeText(OneWayCabBookingActivity.this, date + " " + pickupDateTime, Toast.LENGTH_SHORT).show();

                                }

                            }
                        }, twoHoursAhead.get(Calendar.HOUR_OF_DAY) + 2, twoHoursAhead.get(Calendar.MINUTE), false);
                // updateTime replaces the hour given to the constructor, so the dialog opens at
                // twoHoursAhead's hour and minute.
                timePickerDialog.updateTime(twoHoursAhead.get(Calendar.HOUR_OF_DAY), twoHoursAhead.get(Calendar.MINUTE));
                timePickerDialog.show();
            }
        });

        card_departure_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today. The callback writes the chosen day into this calendar
                // and keeps the current time of day.
                final Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                        Calendar currentc = Calendar.getInstance();
                        mHour = currentc.get(Calendar.HOUR_OF_DAY);
                        mMinute = currentc.get(Calendar.MINUTE);
                        tv_booking_date.setText("" + sdf.format(myCalendar.getTime()));
                        // Changing the date recomputes currentDate and reloads slots, so the
                        // two-hour time check and the slot list both follow the new day.
                        currentDate = DateTimeFormat.getServerDate(sdf.format(myCalendar.getTime()));
                        getSlotList(sdf.format(myCalendar.getTime()));

                    }
                };

                DatePickerDialog datePickerDialog = new DatePickerDialog(OneWayCabBookingActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // The minimum date is one second before now, so past days are disabled and today
                // stays selectable.
                long now = System.currentTimeMillis() - 1000;
                datePickerDialog.getDatePicker().setMinDate(now);
                datePickerDialog.show();
            }
        });

        // Loads the source cities. The destination list is only loaded after a source is selected.
        getCities();

    }

    /**
     * Full-screen, bottom-anchored dialog that renders the SHARE_RIDE_NOTE preference as HTML.
     * Both buttons only dismiss it, and setCancelable(false) stops back presses and outside
     * touches from closing it.
     */
    public void showTermsConditions() {

        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_terms_conditions);
        dialog.setCancelable(false);
        // initialize UI
        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = dialog.findViewById(R.id.tv_dialog_message);
        ImageView iv_dialog_image = dialog.findViewById(R.id.iv_dialog_image);
        Button btn_submit = dialog.findViewById(R.id.btn_dialog_submit);
        Button btn_cancel = dialog.findViewById(R.id.btn_dialog_cancel);

        // content
        tv_dialog_title.setText(R.string.terms_conditions);
        // The fromHtml overload that takes flags exists from API 24; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_dialog_message.setText(Html.fromHtml("" + Shared_Preferences.getPrefs(this, "SHARE_RIDE_NOTE"), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv_dialog_message.setText(Html.fromHtml("" + Shared_Preferences.getPrefs(this, "SHARE_RIDE_NOTE")));
        }

        // button actions
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // show dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog fills the screen, anchored to the bottom, over a transparent window
        // background and with the MaterialDialog window animations.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();

    }

    /**
     * Called by AdapterTimeslotList when a slot row is tapped. It records the index that the
     * confirm button reads and asks the adapter to highlight that row.
     */
    @Override
    public void onselectSegment(int pos) {
        this.slot_pos = pos;
        adapterTimeslotList.setSelectedIndex(slot_pos);
    }

    /**
     * Requests the place list and rebuilds FromcityArrayList with the SOURCE placeholder first.
     * Entries that fail to parse are skipped and the rest still load. Any other failure, including
     * a missing body or a missing reason field, lands in a catch that only dismisses the progress
     * dialog.
     */
    public void getCities() {

        progressDialog.show();
        API api = MyConfig.getRetrofit("https://cabservice.example/").create(API.class);
        api.getCitiesList("").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonString = response.body().string();
                    Log.v("my_tag", "Cities: " + jsonString);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    boolean isResult = jsonObject.getBoolean("result");
                    String msg = jsonObject.getString("reason");

                    if (isResult) {

                        // Cleared before refilling, so a second load does not duplicate cities.
                        FromcityArrayList.clear();
                        JSONArray citiesArray = jsonObject.getJSONArray("places_list");
                        FromcityArrayList.add(new RideLocation("-1", "SOURCE"));
                        for (int k = 0; k < citiesArray.length(); k++) {
                            try {
                                JSONObject jsonObject1 = citiesArray.getJSONObject(k);
                                RideLocation list = new RideLocation(jsonObject1);
                                FromcityArrayList.add(list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter<RideLocation> adapterCityArray = new ArrayAdapter<RideLocation>(OneWayCabBookingActivity.this, R.layout.spinner_item, FromcityArrayList);
                        spinner_from_location.setAdapter(adapterCityArray);

                        spinner_from_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Any source change, including a change back to the placeholder,
                                // clears the pickup address and reloads destinations so that the
                                // new source city is left out.
                                pickUpCity = FromcityArrayList.get(position).getPlace_name();
                                FromLocationArrayPosition = position;
                                pickup_address = "";
                                tv_pickup_location.setText(pickup_address);
                                getCitiesDestination();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                // With nothing selected, the placeholder at index 0 supplies the
                                // city name.
                                pickUpCity = FromcityArrayList.get(0).getPlace_name();
                                getCitiesDestination();
                            }
                        });

                    } else {
                        Toast.makeText(OneWayCabBookingActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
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
     * Fetches the same place list again and builds TocityArrayList without the entry whose
     * city_name equals pickUpCity. Each call installs a fresh adapter in place of the old one.
     */
    public void getCitiesDestination() {

        progressDialog.show();
        API api = MyConfig.getRetrofit("https://cabservice.example/").create(API.class);
        api.getCitiesList("").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonString = response.body().string();
                    Log.v("my_tag", "Cities: " + jsonString);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    boolean isResult = jsonObject.getBoolean("result");
                    String msg = jsonObject.getString("reason");

                    if (isResult) {

                        TocityArrayList.clear();
                        JSONArray citiesArray = jsonObject.getJSONArray("places_list");
                        TocityArrayList.add(new RideLocation("-1", "DESTINATION"));
                        for (int k = 0; k < citiesArray.length(); k++) {
                            try {
                                JSONObject jsonObject1 = citiesArray.getJSONObject(k);
                                // Compared against the place name taken from the source list, so
                                // the source city cannot also be offered as the destination.
                                if (!jsonObject1.getString("city_name").equals(pickUpCity)) {
                                    RideLocation list = new RideLocation(jsonObject1);
                                    TocityArrayList.add(list);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter<RideLocation> adapterCityArray = new ArrayAdapter<RideLocation>(OneWayCabBookingActivity.this, R.layout.spinner_item, TocityArrayList);
                        spinner_to_location.setAdapter(adapterCityArray);

                        spinner_to_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // A new destination clears any drop address that was picked for
                                // the previous one.
                                ToLocationArrayPosition = position;
                                dropCity = TocityArrayList.get(position).getPlace_name();
                                dropAddress = "";
                                tv_drop_location.setText(dropAddress);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                dropCity = TocityArrayList.get(0).getPlace_name();
                            }
                        });

                    } else {
                        Toast.makeText(OneWayCabBookingActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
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
     * Converts the displayed dd MMM yyyy date to the server form, stores it in date, and posts it
     * with trip type "4". The list is cleared at once, so it stays empty until the response
     * arrives, and a false result shows the server's reason as a toast.
     */
    public void getSlotList(String date) {

        progressDialog.show();
        slotArrayList.clear();
        Log.v("my_tag123", "Before Change: " + this.date);
        this.date = DateTimeFormat.getServerDateBeforeTime(date);
        Log.v("my_tag123", "Cities: " + this.date);
        API api = MyConfig.getRetrofit("https://cabservice.example/").create(API.class);
        api.getSlotList(this.date, "4").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonString = response.body().string();
                    Log.v("my_tag", "Cities: " + jsonString);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    boolean isResult = jsonObject.getBoolean("result");
                    String msg = jsonObject.getString("reason");

                    if (isResult) {
                        JSONArray citiesArray = jsonObject.getJSONArray("time_slots");
                        for (int k = 0; k < citiesArray.length(); k++) {
                            try {
                                JSONObject jsonObject1 = citiesArray.getJSONObject(k);
                                Slot list = new Slot(jsonObject1);
                                slotArrayList.add(list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Records whether this date had any slots at all.
                        if (slotArrayList.size() == 0) {
                            isSlotEmpty = 0;
                        } else {
                            isSlotEmpty = 1;
                        }

                    } else {
                        Toast.makeText(OneWayCabBookingActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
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
     * Shows the slot list as a full-screen dialog. slot_pos starts at 0, so confirming without a
     * tap takes the first slot, and the list must therefore hold at least one slot when confirm is
     * pressed.
     */
    public void showTimeSlotDialog() {
        final Dialog dialog = new Dialog(this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_booking_slot);
        dialog.setCancelable(false);
        // initialize UI
        dialog.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        slot_pos = 0;
        // button actions
        Button btn_choose_timeslot = dialog.findViewById(R.id.btn_choose_timeslot);
        btn_choose_timeslot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot hours arrive as 24-hour strings and are printed on a 12-hour clock via (h +
                // 11) % 12 + 1. For example, 13 becomes 1 PM, 12 stays 12 PM, and 0 becomes 12 AM.
                if (Integer.parseInt(slotArrayList.get(slot_pos).getFrom_time()) >= 12) {
                    fromTime = (Integer.parseInt(slotArrayList.get(slot_pos).getFrom_time()) + 11) % 12 + 1;
                    tv_slot_from_time.setText(fromTime + "PM" + "  -");
                } else {
                    tv_slot_from_time.setText((Integer.parseInt(slotArrayList.get(slot_pos).getFrom_time()) + 11) % 12 + 1 + "AM" + " -");
                }
                if (Integer.parseInt(slotArrayList.get(slot_pos).getTo_time()) >= 12) {
                    toTime = (Integer.parseInt(slotArrayList.get(slot_pos).getTo_time()) + 11) % 12 + 1;
                    tv_slot_to_time.setText(toTime + "PM");
                } else {
                    tv_slot_to_time.setText((Integer.parseInt(slotArrayList.get(slot_pos).getTo_time()) + 11) % 12 + 1 + "AM");
                }
                // The chosen slot's id is kept for the ride request.
                slot_id = slotArrayList.get(slot_pos).getId();
                dialog.dismiss();
            }
        });

        recyclerView_slots = dialog.findViewById(R.id.recyclerView_slots);
        recyclerView_slots.setLayoutManager(new LinearLayoutManager(this));

        // A new adapter is made on each open, bound to the shared slotArrayList and with this
        // activity as its SelectSegment listener.
        adapterTimeslotList = new AdapterTimeslotList(this, slotArrayList, this);
        recyclerView_slots.setAdapter(adapterTimeslotList);
        adapterTimeslotList.notifyDataSetChanged();

        // show dialog
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();

    }

    /**
     * Posts the amount and order id, reads cftoken, and opens PaymentActivity with request code 7.
     * The result comes back through onActivityResult, which books the ride on success.
     */
    public void getToken(int orderId, String AmountToBeDeducted) {
        progressDialog.show();
        API api = MyConfig.getRetrofit("https://cabservice.example/").create(API.class);
        api.getToken(AmountToBeDeducted, String.valueOf(orderId)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonString = response.body().string();
                    Log.v("my_tag", "Payment token response received");

                    JSONObject jsonObject = new JSONObject(jsonString);
                    token = jsonObject.getString("cftoken");
                    Toast.makeText(OneWayCabBookingActivity.this, "" + token, Toast.LENGTH_SHORT).show();

                    Intent i = new Intent(OneWayCabBookingActivity.this, PaymentActivity.class);
                    // Reads the field rather than the parameter. The only caller passes the field,
                    // so both carry the same amount.
                    i.putExtra("AmountToBeDeducted", OneWayCabBookingActivity.this.AmountToBeDeducted);
                    i.putExtra("OrderID", String.valueOf(orderId));
                    i.putExtra("Token", token);
                    startActivityForResult(i, 7);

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
     * Only RESULT_OK results are handled, so a cancelled pickup or drop pick leaves the earlier
     * address in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 4) {

                // pickup location selected
                Pickuplatitude = data.getStringExtra("lat");
                // The location screen returns lat, lagn and address extras. The address shown here
                // is what the check button tests.
                Pickuplongitude = data.getStringExtra("lagn");
                pickup_address = data.getStringExtra("address");
                tv_pickup_location.setText(pickup_address);

            } else if (requestCode == 5) {

                // drop location selected
                droplatitude = data.getStringExtra("lat");
                dropLongitude = data.getStringExtra("lagn");
                dropAddress = data.getStringExtra("address");
                tv_drop_location.setText(dropAddress);

            } else if (requestCode == 7) {

                // payment result
                orderIdToSend = data.getStringExtra("orderIdToSend");
                referenceId = data.getStringExtra("referenceId");
                type = data.getStringExtra("type");
                txMsg = data.getStringExtra("txMsg");
                orderAmount = data.getStringExtra("orderAmount");
                txStatus = data.getStringExtra("txStatus");
                Paymentdate = data.getStringExtra("Paymentdate");
                // Only a "SUCCESS" status sends the ride request; any other status shows a retry
                // message and books nothing.
                if (txStatus.equals("SUCCESS")) {
                    bookRideForShare();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Unsuccessful");
                    builder.setMessage("Payment not done, Please try again");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            } else {
                // Any other request code only logs each string extra of the result.
                Log.d(TAG, "API Response : ");
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            if (bundle.getString(key) != null) {
                                Log.d(TAG, key + " : " + bundle.getString(key));
                            }
                        }
                    }
                }
            }
        }
    }

    // Fetches route distance and duration, then opens the booking screen
    private void getRouteData() {
        // Origin and destination go as "lat,lng" pairs, with the API key taken from a string
        // resource. Only the first leg of the first route is read.
        progressDialog.show();

        Retrofit retrofit = MyConfig.getRetrofit("https://maps.googleapis.com");
        RegisterAPI api = retrofit.create(RegisterAPI.class);

        api.registerUser(Pickuplatitude + "," + Pickuplongitude, droplatitude + "," + dropLongitude, "" + getResources().getString(R.string.web_request_key)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before parsing, so a parse failure only logs a stack trace and the
                // user sees no message. One such failure is an empty routes array, which makes
                // get(0) throw.
                progressDialog.dismiss();
                try {
                    String jsonString = response.body().string();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray routeArray = jsonObject.getJSONArray("routes");
                    JSONObject route = (JSONObject) routeArray.get(0);
                    JSONArray legsArray = route.getJSONArray("legs");
                    JSONObject distance = ((JSONObject) legsArray.get(0)).getJSONObject("distance");
                    JSONObject duration = ((JSONObject) legsArray.get(0)).getJSONObject("duration");
                    timeDurationkm = "One way distance " + distance.getString("text") + " & One way Duration is " + duration.getString("text");

                    // The values are in metres and seconds. The int division truncates before
                    // Math.round, so 12,800 m gives 12 km and 1,530 s gives 25 minutes.
                    OneWayCabBookingActivity.this.distance = Math.round(distance.getInt("value") / 1000);

                    OneWayCabBookingActivity.this.duration = Math.round(duration.getInt("value") / 60);

                    total_distance = df.format(OneWayCabBookingActivity.this.distance);
                    total_duration = df.format(OneWayCabBookingActivity.this.duration);

                    // Everything ActivityBookRide needs goes in one bundle as strings. This screen
                    // is not finished, so it stays on the back stack beneath the new one.
                    Bundle bundle = new Bundle();
                    bundle.putString("source_location", pickup_address);
                    bundle.putString("destination_location", dropAddress);
                    bundle.putString("source_latitude", "" + Pickuplatitude);
                    bundle.putString("source_longitude", "" + Pickuplongitude);
                    bundle.putString("destination_latitude", "" + droplatitude);
                    bundle.putString("destination_longitude", "" + dropLongitude);
                    bundle.putString("destination_city", "" + dropCity);
                    bundle.putString("pickup_city", "" + pickUpCity);
                    bundle.putString("TRIP_TYPE_NEW", "" + trip_type);
                    bundle.putString("total_distance", "" + total_distance);
                    bundle.putString("total_duration", "" + total_duration);
                    Intent intent = new Intent(OneWayCabBookingActivity.this, ActivityBookRide.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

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
     * Posts the drop and pickup city, multiplies the segment's estimate_cost and gst_cost by the
     * passenger count, and opens the fare dialog. A non-numeric passenger field or a missing field
     * ends in a catch that only dismisses the progress dialog.
     */
    public void getTripFair() {

        Log.d("City","pickUpCity: "+pickUpCity);
        Log.d("City","dropCity: "+dropCity);

        progressDialog.show();
        API api = MyConfig.getRetrofit("https://cabservice.example/").create(API.class);
        api.getTripFairList(dropCity, pickUpCity).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonString = response.body().string();
                    Log.v("my_tag", "Cities: " + jsonString);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    boolean isResult = jsonObject.getBoolean("result");
                    if (isResult) {
                        JSONObject segments = jsonObject.getJSONObject("segments");

                        // Example: estimate_cost "500" with 3 passengers gives 1500, and gst_cost
                        // "25" gives 75 below.
                        int estimatedTotal = Integer.parseInt(segments.getString("estimate_cost")) * Integer.parseInt(et_no_of_cust.getText().toString());
                        OneWayCabBookingActivity.this.estimate_cost = String.valueOf(estimatedTotal);

                        extra_per_km_charges = segments.getString("extra_per_km_charges");
                        kilometer = segments.getString("km");

                        int gstTotal = Integer.parseInt(segments.getString("gst_cost")) * Integer.parseInt(et_no_of_cust.getText().toString());
                        OneWayCabBookingActivity.this.gst = String.valueOf(gstTotal);
                        finalstringToDisplay = kilometer + " Kms Included ";

                        showBookNowDialog();

                    } else {
                        Toast.makeText(OneWayCabBookingActivity.this, "No Route Found ", Toast.LENGTH_SHORT).show();
                    }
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
     * Shows the fare before tax, the GST and the included kilometres. Confirming closes it and
     * moves on to the payment dialog.
     */
    public void showBookNowDialog() {
        final Dialog dialog = new Dialog(this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_ride_trip_fair);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView tv_total_fair = dialog.findViewById(R.id.tv_total_fair);
        TextView tv_total_gst = dialog.findViewById(R.id.tv_total_gst);
        TextView tv_total_km_distance = dialog.findViewById(R.id.tv_total_km_distance);

        tv_total_fair.setText("₹  " + estimate_cost);
        tv_total_gst.setText("GST Amount : ₹  " + gst);
        tv_total_fair.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);
        tv_total_km_distance.setText(finalstringToDisplay);

        // button actions
        Button btn_confirm_book_ride = dialog.findViewById(R.id.btn_confirm_book_ride);
        btn_confirm_book_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPaymentAmountDialogue();
            }
        });

        // show dialog
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();

    }

    /**
     * Builds the advance payment choice. It adds gst into estimate_cost, so each call must follow
     * a fresh getTripFair; otherwise the tax is counted again.
     */
    public void showPaymentAmountDialogue(){
        final Dialog dialog = new Dialog(this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_ride_trip_advance_payment);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        LinearLayout ll_thirty = dialog.findViewById(R.id.ll_thirty);
        LinearLayout ll_hundred = dialog.findViewById(R.id.ll_hundred);
        TextView tv_total_fair = dialog.findViewById(R.id.tv_total_fair);
        tv_thirty_percent_amount = dialog.findViewById(R.id.tv_thirty_percent_amount);
        tv_hundred_percent_amount = dialog.findViewById(R.id.tv_hundred_percent_amount);
        tv_text_thirty = dialog.findViewById(R.id.tv_text_thirty);
        tv_text_hundred = dialog.findViewById(R.id.tv_text_hundred);

        // Example: 1500 plus 75 gives 1575, which is shown both as the total and as the full
        // option.
        estimate_cost = String.valueOf(Integer.parseInt(estimate_cost) + Integer.parseInt(gst));
        // Reset so the proceed button asks for a fresh choice each time the dialog opens.
        AmountToBeDeducted = "0";

        // button actions
        ll_thirty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_thirty.setBackgroundColor(ContextCompat.getColor(OneWayCabBookingActivity.this, R.color.colorPrimary));
                tv_thirty_percent_amount.setTextColor(getResources().getColor(R.color.white));
                tv_text_thirty.setTextColor(getResources().getColor(R.color.white));
                // The thirty percent amount rounds half up: 1575 × 0.3 = 472.5 gives 473.
                AmountToBeDeducted = String.valueOf(Math.round(Integer.parseInt(estimate_cost) * 0.3));
                isTotalAmount = "0";
                // setBackground only exists from API 16, so older devices use
                // setBackgroundDrawable. The other option goes back to its bordered, unselected
                // look.
                if (Build.VERSION.SDK_INT < 16) {
                    ll_hundred.setBackgroundDrawable(ContextCompat.getDrawable(OneWayCabBookingActivity.this, R.drawable.border_back_edittext));
                } else {
                    ll_hundred.setBackground(ContextCompat.getDrawable(OneWayCabBookingActivity.this, R.drawable.border_back_edittext));
                }
                tv_hundred_percent_amount.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_text_hundred.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        ll_hundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_hundred.setBackgroundColor(ContextCompat.getColor(OneWayCabBookingActivity.this, R.color.colorPrimary));
                tv_hundred_percent_amount.setTextColor(getResources().getColor(R.color.white));
                tv_text_hundred.setTextColor(getResources().getColor(R.color.white));
                // The full option charges the whole estimate_cost, GST included.
                AmountToBeDeducted = String.valueOf(Integer.parseInt(estimate_cost) * 1);
                isTotalAmount = "1";
                if (Build.VERSION.SDK_INT < 16) {
                    ll_thirty.setBackgroundDrawable(ContextCompat.getDrawable(OneWayCabBookingActivity.this, R.drawable.border_back_edittext));
                } else {
                    ll_thirty.setBackground(ContextCompat.getDrawable(OneWayCabBookingActivity.this, R.drawable.border_back_edittext));
                }
                tv_thirty_percent_amount.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_text_thirty.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        tv_total_fair.setText("₹  " + estimate_cost);
        // The thirty percent label uses the same rounding as the charged amount, so the amount
        // shown matches the amount charged.
        tv_thirty_percent_amount.setText("₹  " + Math.round(Integer.parseInt(estimate_cost) * 0.3));
        tv_hundred_percent_amount.setText("₹  " + estimate_cost);

        tv_hundred_percent_amount.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);
        tv_thirty_percent_amount.setTypeface(tv_thirty_percent_amount.getTypeface(), Typeface.BOLD);
        tv_total_fair.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);

        // button actions
        Button btn_proceed = dialog.findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" stands for no choice. A total of 1 also yields 0 for the thirty percent
                // option (0.3 rounds to 0), and that is treated as no choice as well.
                if (AmountToBeDeducted.equals("0")) {
                    Toast.makeText(OneWayCabBookingActivity.this, "Please select at least one option", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The order id is random in 10 to 100000000. The dialog closes while the token
                // request runs.
                Random r = new Random();
                orderId = r.nextInt((max - min) + 1) + min;
                getToken(orderId, AmountToBeDeducted);
                dialog.dismiss();
            }
        });

        // show dialog
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * Sends the booking with the payment result attached. seg_id, trip_type and book_ride are
     * fixed values, lat and long are the device's current position from GPSTracker, and
     * advance_payment repeats the amount that the payment screen reported.
     */
    private void bookRideForShare() {
        progressDialog.show();
        Log.d("my_tag", "bookRide: " + date);
        Map<String, String> map = new HashMap<>();
        map.put("seg_id", "2");
        map.put("approximate_total_amount", "" + estimate_cost);
        map.put("lat", String.valueOf(gpsTracker.getLatitude()));
        map.put("long", String.valueOf(gpsTracker.getLongitude()));
        map.put("user_id", Shared_Preferences.getPrefs(this, "reg_id"));
        map.put("pickup_location", pickup_address);
        map.put("pickup_lat", String.valueOf(Pickuplatitude));
        map.put("pickup_long", String.valueOf(Pickuplongitude));
        map.put("drop_location", dropAddress);
        map.put("drop_lat", droplatitude);
        map.put("drop_long", dropLongitude);
        map.put("total_km", kilometer);
        map.put("total_min", total_duration);
        // date and pickupDateTime are joined with nothing between them.
        map.put("pickup_datetime", date + pickupDateTime);
        map.put("return_datetime", "");
        map.put("drop_city", dropCity);
        map.put("trip_type", "1");
        map.put("book_ride", "1");
        map.put("pickup_city", "" + pickUpCity);
        map.put("payment_mode", "Online");
        map.put("payment_by", "");
        map.put("advance_payment", orderAmount);
        map.put("slot_id", slot_id);
        map.put("no_of_person", et_no_of_cust.getText().toString());
        map.put("is_vendor_ride", "");
        map.put("user_mobile", et_customer_number.getText().toString());
        map.put("orderId", orderIdToSend);
        map.put("referenceId", referenceId);
        map.put("type", type);
        map.put("txMsg", txMsg);
        map.put("orderAmount", orderAmount);
        map.put("txStatus", txStatus);
        map.put("Paymentdate", Paymentdate);
        map.put("isPaid", isTotalAmount);

        Retrofit retrofit = MyConfig.getRetrofit("https://cabservice.example/");
        BookRideAPI userRegister = retrofit.create(BookRideAPI.class);
        userRegister.bookRideForShare(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A response without a body, as on an HTTP error status, goes to onFailure with
                // the status code, which dismisses the dialog and shows the error toast.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    String jsonString = response.body().string();
                    Log.d("my_tag", "onResponse: " + jsonString);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    boolean isResult = jsonObject.getBoolean("result");
                    String msg = jsonObject.getString("reason");
                    if (isResult) {
                        // A btnText of 0 makes the confirmation a single OK button that leads to
                        // the dashboard.
                        dialogConfirm(R.string.booking_confirmed, R.string.booking_confirmed_message, 0, R.drawable.completed);
                    } else {
                        Toast.makeText(OneWayCabBookingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse and read errors reuse onFailure, so the progress dialog is always
                    // dismissed.
                    onFailure(call, e);
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(OneWayCabBookingActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reuses the terms layout as a result dialog. A btnText of 0 hides the cancel button, labels
     * submit OK, and makes submit open the dashboard on nav_my_rides and finish this screen. A
     * nonzero btnText relabels submit and both buttons only dismiss. An imgRes of 0 leaves the
     * image at the layout's own visibility.
     */
    public void dialogConfirm(int title, int message, final int btnText, int imgRes) {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_terms_conditions);
        dialog.setCancelable(false);
        // initialize UI
        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = dialog.findViewById(R.id.tv_dialog_message);
        ImageView iv_dialog_image = dialog.findViewById(R.id.iv_dialog_image);
        Button btn_submit = dialog.findViewById(R.id.btn_dialog_submit);
        Button btn_cancel = dialog.findViewById(R.id.btn_dialog_cancel);

        // content
        tv_dialog_title.setText(title);
        tv_dialog_message.setText(message);
        if (btnText != 0) {
            btn_submit.setText(btnText);
        }
        if (imgRes != 0) {
            iv_dialog_image.setVisibility(View.VISIBLE);
            iv_dialog_image.setImageResource(imgRes);
        }
        if (btnText == 0) {
            btn_cancel.setVisibility(View.GONE);
            btn_submit.setText(R.string.ok);
        }

        // button actions
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnText == 0) {
                    // Opening the dashboard and finishing removes this booking screen from the
                    // back stack.
                    startActivity(new Intent(OneWayCabBookingActivity.this, DashboardActivity.class).putExtra("fragment_id", R.id.nav_my_rides));
                    finish();
                }
                dialog.dismiss();

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // show dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, using the same slide animation as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// Back hard key goes back with a slide transition
        // Build.VERSION.SDK is the API level as a string. A repeat count of 0 reacts only to the
        // first back event of a held key.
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
     * Directions query whose origin, destination and key become URL query parameters.
     */
    public interface RegisterAPI {
        @GET("/maps/api/directions/json?")
        Call<ResponseBody> registerUser(@Query("origin") String origin,
                                        @Query("destination") String destination, @Query("key") String key);
    }

    /**
     * Form-encoded POSTs to the booking server. The paths start with '/', so Retrofit resolves
     * them from the host root of the base URL.
     */
    private interface API {

        @FormUrlEncoded
        @POST("/getRideLocations")
        Call<ResponseBody> getCitiesList(@Field("") String data);

        /**
         * trip_date carries the server-format date from getSlotList, where trip_type is "4".
         */
        @FormUrlEncoded
        @POST("/getTimeSlots")
        Call<ResponseBody> getSlotList(@Field("trip_date") String data, @Field("trip_type") String data1);

        @FormUrlEncoded
        @POST("/getShareRideSegments")
        Call<ResponseBody> getTripFairList(@Field("drop_city") String data, @Field("pickup_city") String data1);

        /**
         * order_amount and order_id are both sent as decimal strings.
         */
        @FormUrlEncoded
        @POST("/generatePaymentToken")
        Call<ResponseBody> getToken(@Field("order_amount") String AmountToDeduct, @Field("order_id") String orderID);

    }

    /**
     * Each map entry becomes one form field of the ride request.
     */
    private interface BookRideAPI {
        @FormUrlEncoded
        @POST("/requestRide")
        Call<ResponseBody> bookRideForShare(@FieldMap Map<String, String> data);
    }

    enum SeamlessMode {
        CARD,
        WALLET,
        NET_BANKING,
        UPI_COLLECT,
        PAY_PAL
    }

}
