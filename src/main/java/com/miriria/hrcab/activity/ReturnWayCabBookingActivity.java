/*
 * Collects a return cab trip and starts its booking: source and destination cities come from a
 * server list, and exact pickup, drop and optional stop points come from location-picker screens
 * opened for a result. Dates and times come from picker dialogs. The check button stores the stop
 * list in shared preferences, asks the Directions API for the route, and opens ActivityBookRide
 * with the addresses and the doubled one-way distance. A second chain runs getTripFair, the fare
 * dialog, the advance-payment dialog, getToken, PaymentActivity and then bookRideForShare. Its
 * steps pass state through fields, not arguments. The destination list is built after a pickup
 * city is chosen, because it leaves that city out.
 */
package com.miriria.hrcab.activity;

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
import android.view.WindowManager;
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

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.miriria.hrcab.R;
import com.miriria.hrcab.adapter.AdapterPlacesStopList;
import com.miriria.hrcab.adapter.AdapterTimeslotList;
import com.miriria.hrcab.model.RideLocation;
import com.miriria.hrcab.model.Slot;
import com.miriria.hrcab.model.StopPlaces;
import com.miriria.hrcab.model.TourPlaces;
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
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Screen for booking a return ride. It is the callback target both for the time-slot adapter (slot
 * chosen) and for the stop-places adapter (stop deleted), so both lists report user actions
 * straight into this activity's fields.
 */
public class ReturnWayCabBookingActivity extends BaseActivity implements AdapterTimeslotList.SelectSegment, AdapterPlacesStopList.DeleteLocation {

    private static final String TAG = "OneReturnWayCa";
    /**
     * Bounds for the random order id drawn when the user proceeds to payment: nextInt((max - min)
     * + 1) + min yields any value from 10 to 100000000 inclusive.
     */
    final int min = 10;
    final int max = 100000000;
    int orderId = 0;
    /**
     * Index into FromcityArrayList of the chosen source city; index 0 is the "SOURCE" placeholder,
     * so 0 means no real city has been chosen yet.
     */
    private int FromLocationArrayPosition;
    /**
     * Set by getSlotList to 0 when the server returned no slots and to 1 when it returned at least
     * one.
     */
    private int isSlotEmpty;
    /**
     * Payment mode as a SeamlessMode value, starting at UPI_COLLECT.
     */
    ReturnWayCabBookingActivity.SeamlessMode currentMode = ReturnWayCabBookingActivity.SeamlessMode.UPI_COLLECT;
    private EditText et_customer_number;
    private EditText et_no_of_cust;
    private TextView tv_thirty_percent_amount;
    private Button btn_check_available_car, btn_add_stop_places, btn_advance_payment;
    /**
     * Both city lists hold a placeholder entry with id "-1" at index 0 ahead of the server
     * entries, so spinner positions match list indexes and position 0 means nothing chosen.
     */
    private ArrayList<RideLocation> FromcityArrayList = new ArrayList<>();
    private ArrayList<RideLocation> TocityArrayList = new ArrayList<>();
    private TextView tv_booking_date, tv_here, tv_slot_from_time, tv_return_date, tv_pickup_location, tv_drop_location, tv_slot_to_time, tv_return_time;
    private ArrayList<Slot> slotArrayList = new ArrayList<>();
    private TextView tv_text_thirty, tv_text_hundred, tv_hundred_percent_amount;
    /**
     * currentDate is the departure date in the server's format from DateTimeFormat.getServerDate,
     * and it is what the past-time check and pickup_datetime use; slot_id is set only when a slot
     * is confirmed in showTimeSlotDialog.
     */
    private String currentDate = "", slot_id = "", no_of_person = "1";
    /**
     * Index of the highlighted slot in slotArrayList; -1 until a slot dialog opens, which resets
     * it to 0.
     */
    private int slot_pos = -1;
    /**
     * Pickup point returned under request code 4; the coordinates stay strings exactly as the
     * picker returned them, and pickup_address empty means no point has been chosen for the
     * current city.
     */
    private String Pickuplatitude = "", Pickuplongitude = "", pickup_address = "";
    private int ToLocationArrayPosition;
    /**
     * Drop point returned under request code 5; dropAddress is cleared whenever a new destination
     * city is selected.
     */
    private String droplatitude = "", dropLongitude = "", dropAddress = "";
    /**
     * pickUpCity is the name excluded from the destination list; the *New fields hold only the
     * most recently added stop place.
     */
    private String pickUpCity = "", dropCity = "", pickup_addressNew = "", PickuplatitudeNew = "", PickuplongitudeNew = "";
    /**
     * Trip type sent both to ActivityBookRide as TRIP_TYPE_NEW and to requestRide as trip_type.
     */
    private int trip_type = 3;
    private int book_ride = 4;
    private String timeDurationkm = "";
    /**
     * Pattern with at most one decimal digit; getRouteData feeds it whole kilometres and minutes,
     * so its output never contains a decimal point and can be parsed back with Long.parseLong.
     */
    private DecimalFormat df = new DecimalFormat("#.#");
    /**
     * estimate_cost holds whole rupees as text; getTripFair sets it to the per-person fare times
     * the party size, and showPaymentAmountDialogue then adds GST to it.
     */
    private String estimate_cost = "", extra_per_km_charges = "", kilometer = "", finalstringToDisplay = "";
    private TextInputLayout txt_cust_mob;
    private LinearLayout ll_terms_conditions;
    /**
     * 12-hour clock values shown for the chosen slot's start and end.
     */
    private int fromTime, toTime;
    private String gst = "", time;
    private GPSTracker gpsTracker;
    private SearchableSpinner spinner_from_location, spinner_to_location;
    private CardView card_time_slot, card_pickup_location, card_drop_location, card_departure_date, card_return_time, card_return_date;
    /**
     * returnDate is in server format like currentDate; returnTime is "HH:mm:ss" and stays empty
     * until a return time passes the past-time check.
     */
    private String date = "", returnDate = "", returnTime = "", date1;
    private int mYear, mMonth, mDay, mHour, mMinute;
    private AdapterTimeslotList adapterTimeslotList;
    private RecyclerView recyclerView_slots;
    /**
     * AmountToBeDeducted "0" means no payment option is chosen and blocks the proceed button;
     * isTotalAmount is "1" for full payment and "0" for the 30 percent advance, and is sent as
     * isPaid.
     */
    private String AmountToBeDeducted = "0", totalAmount = "0", isTotalAmount = "0";
    /**
     * Payment outcome read from PaymentActivity's result under request code 7 and copied into the
     * booking request.
     */
    private String orderIdToSend, referenceId, txStatus, type, txMsg, orderAmount;
    private String randomNumber = "";
    private String token = "";
    private String Paymentdate = "";
    /**
     * Departure time as "HH:mm:ss", joined to currentDate with a space to form pickup_datetime.
     */
    private String pickupDateTime = "";
    private String formattedDate;
    private AdapterPlacesStopList adapterPlacesStopList;
    private RecyclerView rv_stop_places_list;
    /**
     * Stop places in the order they were added; this order decides the order of the way points
     * sent for routing. The stop-places adapter is given this same list.
     */
    private ArrayList<StopPlaces> stopPlacesArrayList = new ArrayList<>();
    /**
     * One non-cancelable spinner dialog shared by every network call; each call shows it and is
     * expected to dismiss it on every outcome.
     */
    private ProgressDialog progressDialog;
    private String statusDate = "", statusTime = "", reason = "", deliveryType = "";
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private long oldMillis = 60 * 60 * 1000;
    private int duration;
    /**
     * Way points in the form "via:name|via:name|", rebuilt from stopPlacesArrayList whenever a
     * stop is added or removed.
     */
    private String WayPoints = "";
    /**
     * One-way route length in whole kilometres from the last getRouteData response.
     */
    private int distance;
    /**
     * Text forms of the one-way distance and duration; total_duration is later sent as total_min.
     */
    private String total_distance, total_duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_way_cab_booking);

        // The toolbar is set up first so the action bar exists before init wires the rest of the
        // screen.
        toolbar();
        init();

    }

    private void toolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; taps on it reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        tv_toolbar_title.setTextColor(getResources().getColor(R.color.white));
        tv_toolbar_title.setText("Return Cab Booking");

    }

    /**
     * Binds all views and click handlers, fills in today as the default for both dates, then
     * starts the city fetch as its last step so every handler exists before data arrives.
     */
    private void init() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.loading_please_wait_dialog_message));
        // Non-cancelable so the user cannot act on half-loaded lists or start a second request
        // while one is pending.
        progressDialog.setCancelable(false);

        gpsTracker = new GPSTracker(this);

        rv_stop_places_list = findViewById(R.id.rv_stop_places_list);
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

        // Html.fromHtml strips the tags, leaving "Please check terms & conditions & cancellation
        // policy"; the span offsets below count characters of that rendered text, so changing the
        // wording means recounting them.
        String text = "Please check <font color=\"#F15d36\"><u>terms & conditions</u></font> & <font color=\"#F15d36\"><u>cancellation policy</u></font>";
        SpannableString ss = new SpannableString(Html.fromHtml(text));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ReturnWayCabBookingActivity.this, RideTermsConditions.class);
                // The terms link shows the SHARE_RIDE_NOTE preference under the title "Return Ride
                // Note".
                intent.putExtra("RideRules", Shared_Preferences.getPrefs(ReturnWayCabBookingActivity.this, "SHARE_RIDE_NOTE"));
                intent.putExtra("RideRulesTitle", "Return Ride Note");
                startActivity(intent);
            }
        };
        ClickableSpan clickableSpan_cancel = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ReturnWayCabBookingActivity.this, RideTermsConditions.class);
                // The cancellation link shows the BookingInfoAndCancellationPolicy preference.
                intent.putExtra("RideRules", Shared_Preferences.getPrefs(ReturnWayCabBookingActivity.this, "BookingInfoAndCancellationPolicy"));
                intent.putExtra("RideRulesTitle", "Cancellation Policy");
                startActivity(intent);
            }
        };
        // "Please check " is 13 characters, so the first link starts at index 13 with "terms"; the
        // second covers indexes 34 to 53, the 19 characters of "cancellation policy".
        ss.setSpan(clickableSpan, 13, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan_cancel, 34, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 13, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 34, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tv_here.setMovementMethod(LinkMovementMethod.getInstance());
        tv_here.setText(ss);

        btn_add_stop_places = findViewById(R.id.btn_add_stop_places);

        btn_add_stop_places.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ReturnWayCabBookingActivity.this, ActivityGetLocationStopPlaces.class);

                // Request code 3 makes onActivityResult append the returned place to the stop
                // list.
                startActivityForResult(intent, 3);

            }
        });


        ll_terms_conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ReturnWayCabBookingActivity.this, RideTermsConditions.class);
                // This row opens the same screen with the RETURN_RIDE_NOTE preference and no title
                // extra.
                i.putExtra("RideRules", Shared_Preferences.getPrefs(ReturnWayCabBookingActivity.this, "RETURN_RIDE_NOTE"));
                startActivity(i);
            }
        });

        btn_check_available_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both exact addresses must be set; a change of city clears its address, so after
                // picking a new city the user must also pick a new point before this passes.
                if (!pickup_address.isEmpty() && !dropAddress.isEmpty() && MyValidator.isValidSpinner(spinner_from_location) && MyValidator.isValidSpinner(spinner_to_location)) {

                    // The stop list is written to the StopPlacesList preference as a JSON array
                    // string; when there are no stops the preference is overwritten with an empty
                    // string, so an earlier list does not stay stored.
                    if (stopPlacesArrayList.size() > 0) {
                        Gson gson = new Gson();
                        // The list goes through Gson to JSON text and is then parsed into a
                        // JSONArray; if parsing fails the preference keeps whatever it held
                        // before.
                        String json = gson.toJson(stopPlacesArrayList, new TypeToken<ArrayList<TourPlaces>>() {
                        }.getType());
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            Shared_Preferences.setPrefs(ReturnWayCabBookingActivity.this, "StopPlacesList", jsonArray.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Shared_Preferences.setPrefs(ReturnWayCabBookingActivity.this, "StopPlacesList", "");
                    }
                    Log.d(TAG, "onClick: " + Shared_Preferences.getPrefs(ReturnWayCabBookingActivity.this, "StopPlacesList"));

                    // Availability is checked by fetching the route, whose callback opens the next
                    // screen.
                    getRouteData();

                } else {
                    Toast.makeText(ReturnWayCabBookingActivity.this, "Please select all details", Toast.LENGTH_SHORT).show();
                }
            }
        });


        card_pickup_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Position 0 is the placeholder, so a real city must be chosen first; the city's
                // latitude, longitude and radius go to the picker, and RADIUSFLAG "1" marks it as
                // the pickup search.
                if (FromLocationArrayPosition != 0) {
                    Intent intent = new Intent(ReturnWayCabBookingActivity.this, ActivityGetLocation.class);
                    intent.putExtra("Latitude", FromcityArrayList.get(FromLocationArrayPosition).getLatitude());
                    intent.putExtra("Longitude", FromcityArrayList.get(FromLocationArrayPosition).getLogitude());
                    intent.putExtra("RADIUS", FromcityArrayList.get(FromLocationArrayPosition).getRadius());
                    intent.putExtra("RADIUSFLAG", "1");
                    // Request code 4 routes the picked point into the pickup fields.
                    startActivityForResult(intent, 4);
                } else {
                    Toast.makeText(ReturnWayCabBookingActivity.this, "Please Select City", Toast.LENGTH_SHORT).show();
                }

            }
        });

        card_drop_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same as the pickup card but for the destination city, with RADIUSFLAG "2" and
                // request code 5.
                if (ToLocationArrayPosition != 0) {
                    Intent intent = new Intent(ReturnWayCabBookingActivity.this, ActivityGetLocation.class);
                    intent.putExtra("Latitude", TocityArrayList.get(ToLocationArrayPosition).getLatitude());
                    intent.putExtra("Longitude", TocityArrayList.get(ToLocationArrayPosition).getLogitude());
                    intent.putExtra("RADIUS", TocityArrayList.get(ToLocationArrayPosition).getRadius());
                    intent.putExtra("RADIUSFLAG", "2");
                    startActivityForResult(intent, 5);
                } else {
                    Toast.makeText(ReturnWayCabBookingActivity.this, "Please Select City", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //Set Date and Time Default......................
        Calendar mcurrentTime = Calendar.getInstance();

        // "dd MMM yyyy" is the display format; DateTimeFormat.getServerDate converts text in this
        // format into the server format held in currentDate.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        tv_booking_date.setText("" + sdf.format(mcurrentTime.getTime()));
        tv_return_date.setText("" + sdf.format(mcurrentTime.getTime()));

        currentDate = DateTimeFormat.getServerDate(sdf.format(mcurrentTime.getTime()));
        // The return date starts equal to the departure date.
        returnDate = currentDate;

        tv_slot_from_time.setText("Choose Time");
        tv_return_time.setText("Choose Time");
        tv_slot_to_time.setText("");

        // Computed once when init runs, not on each tap, so the picker's starting time is two
        // hours after the moment the screen was created.
        final Calendar twoHoursAhead = Calendar.getInstance();
        twoHoursAhead.add(Calendar.HOUR_OF_DAY, 2);

        card_time_slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The constructor is given twoHoursAhead's hour plus 2, but updateTime right after
                // resets the picker to twoHoursAhead itself; with init at 13:30, the dialog opens
                // at 15:30.
                TimePickerDialog tpd = new TimePickerDialog(ReturnWayCabBookingActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {

                                // Builds the picked time minus two hours on the current date and
                                // compares it with now, so a pick is past unless it is at least
                                // two hours ahead; at 10:00, 11:30 maps to 09:30 and is refused,
                                // while 12:30 maps to 10:30 and is accepted.
                                Calendar datetime = Calendar.getInstance();

                                datetime.add(Calendar.HOUR_OF_DAY, -2);
                                // For picks at 00:xx or 01:xx, hourOfDay - 2 is negative, and the
                                // lenient Calendar turns it into a late hour of the previous day,
                                // so such picks count as past.
                                datetime.set(Calendar.HOUR_OF_DAY, hourOfDay - 2);
                                datetime.set(Calendar.MINUTE, minute);

                                // The two-hour rule applies only when the chosen departure date is
                                // today, that is, when the current date-time text starts with
                                // currentDate; for later dates any time is accepted.
                                if (DateTimeFormat.serverDateTimeFormat.format(Calendar.getInstance().getTime()).startsWith(currentDate) && datetime.before(GregorianCalendar.getInstance())) {
                                    Toast.makeText(ReturnWayCabBookingActivity.this, "Cannot select a past time", Toast.LENGTH_SHORT).show();
                                } else {
                                    // datetime1 carries only the picked hour and minute for
                                    // formatting; its date part is never used.
                                    Calendar datetime1 = Calendar.getInstance();
                                    datetime1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    datetime1.set(Calendar.MINUTE, minute);

                                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                    tv_slot_from_time.setText(sdf.format(datetime1.getTime()));

                                    // The 24-hour "HH:mm:ss" form is what the server receives,
                                    // while the label shows the 12-hour form.
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
                                    pickupDateTime = sdf1.format(datetime1.getTime());


                                    Toast.makeText(ReturnWayCabBookingActivity.this, currentDate + " " + pickupDateTime, Toast.LENGTH_SHORT).show();

                                }
                            }
                        }, (twoHoursAhead.get(Calendar.HOUR_OF_DAY) + 2), twoHoursAhead.get(Calendar.MINUTE), false);
                tpd.updateTime(twoHoursAhead.get(Calendar.HOUR_OF_DAY), twoHoursAhead.get(Calendar.MINUTE));
                tpd.show();
            }
        });


        card_departure_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The Calendar starts at today, so the dialog opens on today and the chosen fields
                // are copied into it.
                final Calendar c = Calendar.getInstance();


                DatePickerDialog pickerDialog = new DatePickerDialog(ReturnWayCabBookingActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, month);
                                c.set(Calendar.DAY_OF_MONTH, day);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                                Calendar cal = Calendar.getInstance();
                                mHour = cal.get(Calendar.HOUR_OF_DAY);
                                mMinute = cal.get(Calendar.MINUTE);
                                tv_booking_date.setText("" + sdf.format(c.getTime()));

                                // Only the date label and currentDate change here; an earlier
                                // departure time is kept and is not checked again against the new
                                // date.
                                currentDate = DateTimeFormat.getServerDate(sdf.format(c.getTime()));

                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                // Subtracting one second keeps today selectable as the minimum while all earlier
                // days are disabled.
                long now = System.currentTimeMillis() - 1000;
                pickerDialog.getDatePicker().setMinDate(now);
                pickerDialog.show();
            }
        });

        card_return_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar c = Calendar.getInstance();


                DatePickerDialog pickerDialog = new DatePickerDialog(ReturnWayCabBookingActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, month);
                                c.set(Calendar.DAY_OF_MONTH, day);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                                Calendar cal = Calendar.getInstance();
                                mHour = cal.get(Calendar.HOUR_OF_DAY);
                                mMinute = cal.get(Calendar.MINUTE);
                                tv_return_date.setText("" + sdf.format(c.getTime()));

                                // returnDate drives the return-time check in the same way
                                // currentDate drives the departure-time check.
                                returnDate = DateTimeFormat.getServerDate(sdf.format(c.getTime()));

                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                long now = System.currentTimeMillis() - 1000;
                // The following setMinDate call replaces this one, so the effective minimum is
                // today, just as for the departure date.
                pickerDialog.getDatePicker().setMinDate(now - (1000 * 60 * 60 * 24));
                pickerDialog.getDatePicker().setMinDate(now);
                pickerDialog.show();
            }
        });

        //............Return Time Logic
        final Calendar fourHoursAhead = Calendar.getInstance();
        fourHoursAhead.add(Calendar.HOUR_OF_DAY, 4);

        card_return_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog tpd = new TimePickerDialog(ReturnWayCabBookingActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {

                                Calendar datetime = Calendar.getInstance();

                                // Same scheme as the departure check with a four-hour gap: the
                                // pick minus four hours must not lie before now when the return
                                // date is today; at 10:00, 13:30 is refused and 14:30 is accepted.
                                // The return time is checked only against the current clock.
                                datetime.add(Calendar.HOUR_OF_DAY, -4);
                                datetime.set(Calendar.HOUR_OF_DAY, hourOfDay - 4);
                                datetime.set(Calendar.MINUTE, minute);

                                if (DateTimeFormat.serverDateTimeFormat.format(Calendar.getInstance().getTime()).startsWith(returnDate) && datetime.before(GregorianCalendar.getInstance())) {
                                    Toast.makeText(ReturnWayCabBookingActivity.this, "Cannot select a past time", Toast.LENGTH_SHORT).show();
                                } else {
                                    Calendar datetime1 = Calendar.getInstance();
                                    datetime1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    datetime1.set(Calendar.MINUTE, minute);

                                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                    tv_return_time.setText(sdf.format(datetime1.getTime()));

                                    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
                                    // returnTime is joined to returnDate with a space to form
                                    // return_datetime.
                                    returnTime = sdf1.format(datetime1.getTime());


                                    Toast.makeText(ReturnWayCabBookingActivity.this, returnDate + " " + returnTime, Toast.LENGTH_SHORT).show();

                                }

                            }
                        }, (fourHoursAhead.get(Calendar.HOUR_OF_DAY) + 4), fourHoursAhead.get(Calendar.MINUTE), false);
                tpd.updateTime(fourHoursAhead.get(Calendar.HOUR_OF_DAY), fourHoursAhead.get(Calendar.MINUTE));
                tpd.show();
            }
        });

        // Loads the source cities; choosing one triggers the destination fetch.
        getCities();
    }

    /**
     * Shows the SHARE_RIDE_NOTE preference as formatted HTML in a bottom, full-screen dialog that
     * only its own buttons can close.
     */
    public void showTermsConditions() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_terms_conditions);
        dialog.setCancelable(false);

        // Set dialog views...
        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = dialog.findViewById(R.id.tv_dialog_message);
        ImageView iv_dialog_image = dialog.findViewById(R.id.iv_dialog_image);
        Button btn_dialog_submit = dialog.findViewById(R.id.btn_dialog_submit);
        Button btn_dialog_cancel = dialog.findViewById(R.id.btn_dialog_cancel);

        tv_dialog_title.setText(R.string.terms_conditions);

        // From Android N the mode-taking fromHtml overload is used; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_dialog_message.setText(Html.fromHtml(Shared_Preferences.getPrefs(ReturnWayCabBookingActivity.this, "SHARE_RIDE_NOTE") + "", Html.FROM_HTML_MODE_COMPACT));

        } else {
            tv_dialog_message.setText(Html.fromHtml(Shared_Preferences.getPrefs(ReturnWayCabBookingActivity.this, "SHARE_RIDE_NOTE") + ""));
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

        // The transparent window background lets the layout's own shape show; the dialog fills the
        // screen, sits at the bottom and uses the MaterialDialog animation.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();

    }


    /**
     * Adapter callback: records the tapped slot so the choose button reads it, and tells the
     * adapter which row to highlight.
     */
    @Override
    public void onselectSegment(int pos) {
        slot_pos = pos;
        adapterTimeslotList.setSelectedIndex(pos);
    }


    /**
     * Fetches the ride locations and fills the source spinner. The reply must hold a boolean
     * result and a reason; when result is false, the reason is shown and the spinner is left as it
     * was.
     */
    public void getCities() {
        progressDialog.show();

        Call<ResponseBody> call = MyConfig.getRetrofit("https://cabservice.example/").create(API.class).getCitiesList("");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String s;
                try {
                    // A response without a body, as for an error status, throws here; the general
                    // catch below dismisses the progress dialog.
                    s = response.body().string();
                    Log.v("my_tag", "Cities: " + s);

                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (result) {
                        // The list is cleared before refilling so a repeated call does not
                        // duplicate entries; the placeholder goes back in at index 0.
                        FromcityArrayList.clear();
                        JSONArray cityArray = jsonObject.getJSONArray("places_list");
                        FromcityArrayList.add(new RideLocation("-1", "SOURCE"));
                        for (int i = 0; i < cityArray.length(); i++) {

                            JSONObject c;
                            try {
                                c = cityArray.getJSONObject(i);

                                // An entry that cannot be read is skipped, so spinner positions
                                // follow the successfully parsed entries.
                                FromcityArrayList.add(new RideLocation(c));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter<RideLocation> myAdapter = new ArrayAdapter<RideLocation>(ReturnWayCabBookingActivity.this, R.layout.spinner_item, FromcityArrayList);
                        spinner_from_location.setAdapter(myAdapter);
                        spinner_from_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // Choosing a source city clears the pickup point, since it was
                                // picked within the old city's radius, and reloads destinations so
                                // the new city is left out.
                                pickUpCity = FromcityArrayList.get(position).getPlace_name();
                                FromLocationArrayPosition = position;
                                pickup_address = "";
                                tv_pickup_location.setText(pickup_address);
                                getCitiesDestination();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                // Without a selection the placeholder's name stands as the pickup
                                // city, which the destination list then excludes.
                                pickUpCity = FromcityArrayList.get(0).getPlace_name();
                                getCitiesDestination();
                            }
                        });
                    } else {
                        Toast.makeText(ReturnWayCabBookingActivity.this, "" + reason, Toast.LENGTH_SHORT).show();
                    }

                    // Every path through this callback dismisses the dialog: here on success, in
                    // each catch, and in onFailure.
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
     * Fetches the same location list again for the destination spinner, leaving out entries whose
     * raw city_name equals pickUpCity, the name taken from the chosen source entry.
     */
    public void getCitiesDestination() {
        progressDialog.show();

        Call<ResponseBody> call = MyConfig.getRetrofit("https://cabservice.example/").create(API.class).getCitiesList("");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String s;
                try {
                    s = response.body().string();
                    Log.v("my_tag", "Cities: " + s);

                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (result) {
                        // Cleared first, because this runs again on every source selection.
                        TocityArrayList.clear();
                        JSONArray cityArray = jsonObject.getJSONArray("places_list");
                        TocityArrayList.add(new RideLocation("-1", "DESTINATION"));
                        for (int i = 0; i < cityArray.length(); i++) {

                            JSONObject c;
                            try {
                                c = cityArray.getJSONObject(i);

                                String strName = c.getString("city_name");
                                // Only the exact text equal to the pickup city name is filtered
                                // out; any other spelling stays in the list.
                                if (!strName.equals(pickUpCity)) {
                                    TocityArrayList.add(new RideLocation(c));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ArrayAdapter<RideLocation> myAdapter2 = new ArrayAdapter<RideLocation>(ReturnWayCabBookingActivity.this, R.layout.spinner_item, TocityArrayList);
                        spinner_to_location.setAdapter(myAdapter2);
                        spinner_to_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Choosing a destination clears the drop point so it must be
                                // picked again within the new city's radius.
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
                        Toast.makeText(ReturnWayCabBookingActivity.this, "" + reason, Toast.LENGTH_SHORT).show();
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
     * Converts date1 with DateTimeFormat.getServerDateBeforeTime into the date field and fetches
     * that date's slots with trip type "4". The list is cleared before the request, so on a failed
     * or false result it stays empty.
     */
    public void getSlotList(String date1) {
        progressDialog.show();
        slotArrayList.clear();

        Log.v("my_tag123", "Before Change: " + date);
        // date is a field, so bookRideForShare's log later shows the last date sent here.
        date = DateTimeFormat.getServerDateBeforeTime(date1);

        Log.v("my_tag123", "Cities: " + date);
        Call<ResponseBody> call = MyConfig.getRetrofit("https://cabservice.example/").create(API.class).getSlotList(date, "4");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String s;
                try {
                    s = response.body().string();
                    Log.v("my_tag", "Cities: " + s);

                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (result) {

                        JSONArray slotArray = jsonObject.getJSONArray("time_slots");
                        for (int i = 0; i < slotArray.length(); i++) {

                            JSONObject c;
                            try {
                                c = slotArray.getJSONObject(i);


                                slotArrayList.add(new Slot(c));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // isSlotEmpty records whether any slot could be parsed from time_slots.
                        if (slotArrayList.size() == 0) {
                            isSlotEmpty = 0;
                        } else {
                            isSlotEmpty = 1;
                        }

                    } else {
                        Toast.makeText(ReturnWayCabBookingActivity.this, "" + reason, Toast.LENGTH_SHORT).show();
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
     * Lets the user pick one slot from slotArrayList. On confirm, the slot's 24-hour start and end
     * hours become 12-hour labels with AM or PM, and its id is kept in slot_id.
     */
    public void showTimeSlotDialog() {
        final Dialog dialog = new Dialog(this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_booking_slot);
        dialog.setCancelable(false);

        dialog.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The first slot is the default choice, so slotArrayList must hold at least one slot by
        // the time the choose button is pressed.
        slot_pos = 0;
        Button btn_choose_timeslot = dialog.findViewById(R.id.btn_choose_timeslot);

        btn_choose_timeslot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // (h + 11) % 12 + 1 maps 24-hour to 12-hour hours: 13 gives 1 PM, 12 gives 12 PM,
                // and 0 gives 12 AM; hours from 12 up get "PM".
                if (Integer.parseInt(slotArrayList.get(slot_pos).getFrom_time()) >= 12) {
                    fromTime = (Integer.parseInt(slotArrayList.get(slot_pos).getFrom_time()) + 11) % 12 + 1;
                    tv_slot_from_time.setText(fromTime + "PM  -");
                } else {
                    tv_slot_from_time.setText((Integer.parseInt(slotArrayList.get(slot_pos).getFrom_time()) + 11) % 12 + 1 + "AM -");
                }
                if (Integer.parseInt(slotArrayList.get(slot_pos).getTo_time()) >= 12) {
                    toTime = (Integer.parseInt(slotArrayList.get(slot_pos).getTo_time()) + 11) % 12 + 1;
                    tv_slot_to_time.setText(toTime + "PM");
                } else {
                    tv_slot_to_time.setText((Integer.parseInt(slotArrayList.get(slot_pos).getTo_time()) + 11) % 12 + 1 + "AM");
                }
                slot_id = slotArrayList.get(slot_pos).getId();
                dialog.dismiss();
            }
        });

        recyclerView_slots = dialog.findViewById(R.id.recyclerView_slots);
        recyclerView_slots.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is made per dialog and stored in the field, so onselectSegment always
        // highlights rows in the dialog currently open.
        adapterTimeslotList = new AdapterTimeslotList(this, slotArrayList, this);
        recyclerView_slots.setAdapter(adapterTimeslotList);
        adapterTimeslotList.notifyDataSetChanged();

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * Asks the server for a payment token for this amount and order id, then starts
     * PaymentActivity with the amount, order id and token under request code 7, whose result
     * onActivityResult handles.
     */
    public void getToken(int orderId, String AmountToBeDeducted) {
        progressDialog.show();
        Call<ResponseBody> call2 = MyConfig.getRetrofit("https://cabservice.example/").create(API.class).getToken(AmountToBeDeducted, String.valueOf(orderId));
        call2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String s;
                try {
                    s = response.body().string();
                    // The response carries the payment token, so its body is not logged
                    Log.v("my_tag", "getToken: response received");

                    JSONObject jsonObject = new JSONObject(s);

                    // A reply without cftoken throws, is caught below, and no payment screen
                    // opens.
                    token = jsonObject.getString("cftoken");
                    Toast.makeText(ReturnWayCabBookingActivity.this, "" + token, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ReturnWayCabBookingActivity.this, PaymentActivity.class);
                    // The intent carries the AmountToBeDeducted field, which holds the same value
                    // that showPaymentAmountDialogue passed in as the argument.
                    intent.putExtra("AmountToBeDeducted", ReturnWayCabBookingActivity.this.AmountToBeDeducted);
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
     * Dispatches results by request code, only when the result is RESULT_OK: 3 adds a stop, 4 sets
     * the pickup point, 5 sets the drop point, and 7 carries the payment outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {


            if (requestCode == 3) {

                PickuplatitudeNew = data.getStringExtra("lat");
                PickuplongitudeNew = data.getStringExtra("lagn");
                pickup_addressNew = data.getStringExtra("address");
                data.getStringExtra("city");

                // Each stop keeps its address as its name plus its coordinates; the second field
                // is always empty here.
                stopPlacesArrayList.add(new StopPlaces(pickup_addressNew, "", PickuplatitudeNew, PickuplongitudeNew));

                // The adapter is rebuilt around the same list on every addition, so the view shows
                // the full current list.
                rv_stop_places_list.setLayoutManager(new LinearLayoutManager(this));
                adapterPlacesStopList = new AdapterPlacesStopList(this, stopPlacesArrayList, this);
                rv_stop_places_list.setAdapter(adapterPlacesStopList);
                adapterPlacesStopList.notifyDataSetChanged();

                // Rebuilt from scratch so the string matches the list; with stops A and B it
                // becomes "via:A|via:B|", and getRouteData trims the last pipe.
                WayPoints = "";
                for (int i = 0; i < stopPlacesArrayList.size(); i++) {
                    // The via: prefix makes the Directions API treat a stop as a pass-through
                    // point rather than a stopover, so the route comes back as one leg and legs[0]
                    // in getRouteData spans the whole trip.
                    WayPoints = WayPoints + "via:" + stopPlacesArrayList.get(i).getName() + "|";
                    Log.d("InLoop", "getDirection: " + WayPoints);
                    Log.d("InLoop", "getDirection: " + i);
                }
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

                orderIdToSend = data.getStringExtra("orderIdToSend");
                referenceId = data.getStringExtra("referenceId");
                type = data.getStringExtra("type");
                txMsg = data.getStringExtra("txMsg");
                orderAmount = data.getStringExtra("orderAmount");
                txStatus = data.getStringExtra("txStatus");
                Paymentdate = data.getStringExtra("Paymentdate");

                // Only the exact status "SUCCESS" leads to booking; any other status shows a retry
                // message, and nothing is sent to the server.
                if (txStatus.equals("SUCCESS")) {
                    bookRideForShare();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReturnWayCabBookingActivity.this);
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

            }

        }
    }

    /**
     * Requests a driving route from the pickup point to the drop point through the stop way
     * points. It turns the first leg's distance and duration into whole units and opens
     * ActivityBookRide with the trip details.
     */
    private void getRouteData() {

        // Drop the trailing "|" separator from the way points
        if (WayPoints.endsWith("|")) {
            WayPoints = WayPoints.substring(0, WayPoints.length() - 1);
        }

        Log.d(TAG, "WayPoints: " + WayPoints);
        Log.d(TAG, "Pickuplatitude: " + Pickuplatitude);
        Log.d(TAG, "Pickuplongitude: " + Pickuplongitude);
        Log.d(TAG, "droplatitude: " + droplatitude);
        Log.d(TAG, "dropLongitude: " + dropLongitude);

        progressDialog.show();

        // Origin and destination are sent as "latitude,longitude" text; the API key comes from the
        // web_request_key string resource.
        Call<ResponseBody> call = MyConfig.getRetrofit("https://maps.googleapis.com").create(RegisterAPI.class).registerUser(
                Pickuplatitude + "," + Pickuplongitude
                , droplatitude + "," + dropLongitude
                , WayPoints
                , "driving"
                , getResources().getString(R.string.web_request_key));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before parsing so the dialog closes even when the reply cannot be
                // parsed.
                progressDialog.dismiss();
                try {

                    String res = response.body().string();
                    Log.d("my_tag", "onResponse: " + res);
                    JSONObject parentObject = new JSONObject(res);
                    JSONArray lags = parentObject.getJSONArray("routes");
                    // A reply with no routes makes this get(0) throw; the catch only logs, so the
                    // user stays on this screen.
                    JSONObject routes = (JSONObject) lags.get(0);
                    JSONArray legs = routes.getJSONArray("legs");
                    JSONObject distance1 = ((JSONObject) legs.get(0)).getJSONObject("distance");
                    JSONObject duration1 = ((JSONObject) legs.get(0)).getJSONObject("duration");
                    timeDurationkm = "One way distance " + distance1.getString("text") + " & One way Duration is " + duration1.getString("text");

                    // Integer division truncates: 12,750 m becomes 12 km and 3,599 s becomes 59
                    // minutes; Math.round on the int quotient leaves it unchanged.
                    distance = Math.round((int) distance1.getInt("value") / 1000);
                    duration = Math.round((int) duration1.getInt("value") / 60);

                    total_distance = df.format(distance);
                    total_duration = df.format(duration);

                    // The one-way kilometres are doubled for the return journey, so 12 km is
                    // passed on as 24.
                    long roundTrip = (long) Long.parseLong(total_distance) * 2;
                    // Duration goes on as one-way minutes, while total_distance goes on as the
                    // round-trip figure.
                    String total_duration1 = String.valueOf(duration);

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
                    bundle.putString("total_distance", roundTrip + "");
                    bundle.putString("total_duration", total_duration1 + "");

                    Log.d(TAG, "Kilometer: " + total_distance);

                    // This screen stays in the back stack, so returning from ActivityBookRide
                    // keeps all choices made here.
                    Intent intent = new Intent(ReturnWayCabBookingActivity.this, ActivityBookRide.class);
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
     * Fetches the fare segment for the city pair and scales the fare and GST by the party size.
     * When result is true it opens the fare dialog; otherwise it shows "No Route Found".
     */
    public void getTripFair() {

        Log.d("City", "pickUpCity: " + pickUpCity);
        Log.d("City", "dropCity: " + dropCity);

        progressDialog.show();
        Call<ResponseBody> call = MyConfig.getRetrofit("https://cabservice.example/").create(API.class).getTripFairList(dropCity, pickUpCity);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String s;
                try {
                    s = response.body().string();
                    Log.v("my_tag", "Cities: " + s);

                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");

                    if (result) {

                        JSONObject c = jsonObject.getJSONObject("segments");
                        int cost = Integer.parseInt(c.getString("estimate_cost"));

                        // The party size is read from the text field; 1,500 per person for 2
                        // people gives 3,000. Non-numeric or empty input throws, and the general
                        // catch only dismisses the dialog.
                        int multiply_per_person = cost * Integer.parseInt(et_no_of_cust.getText().toString());

                        estimate_cost = String.valueOf(multiply_per_person);
                        extra_per_km_charges = c.getString("extra_per_km_charges");
                        kilometer = c.getString("km");

                        // GST scales the same way, so 75 per person for 2 people gives 150.
                        int multiply_gst = Integer.parseInt(c.getString("gst_cost")) * Integer.parseInt(et_no_of_cust.getText().toString());

                        gst = String.valueOf(multiply_gst);
                        finalstringToDisplay = kilometer + " Kms Included ";
                        // The fare dialog opens before the progress dialog is dismissed just
                        // below.
                        showBookNowDialog();

                    } else {
                        Toast.makeText(ReturnWayCabBookingActivity.this, "No Route Found ", Toast.LENGTH_SHORT).show();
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
     * Shows the fare, GST and included kilometres from getTripFair's fields; confirming closes it
     * and opens the payment-choice dialog.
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
        tv_total_gst.setText("GST Amount : " + "₹  " + gst);
        tv_total_fair.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);
        tv_total_km_distance.setText(finalstringToDisplay);

        Button btn_confirm_book_ride = dialog.findViewById(R.id.btn_confirm_book_ride);

        btn_confirm_book_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                showPaymentAmountDialogue();
            }
        });

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * Offers a 30 percent advance or the full amount and starts the payment on proceed. It first
     * adds GST into estimate_cost, so from here on that field holds the total that
     * bookRideForShare sends as approximate_total_amount.
     */
    public void showPaymentAmountDialogue() {

        final Dialog dialog = new Dialog(this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_ride_trip_advance_payment);

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final LinearLayout ll_thirty = dialog.findViewById(R.id.ll_thirty);
        final LinearLayout ll_hundred = dialog.findViewById(R.id.ll_hundred);
        final TextView tv_total_fair = dialog.findViewById(R.id.tv_total_fair);
        // These views are stored in fields so the option click handlers can restyle them.
        tv_thirty_percent_amount = dialog.findViewById(R.id.tv_thirty_percent_amount);
        tv_hundred_percent_amount = dialog.findViewById(R.id.tv_hundred_percent_amount);

        tv_text_thirty = dialog.findViewById(R.id.tv_text_thirty);
        tv_text_hundred = dialog.findViewById(R.id.tv_text_hundred);

        // 3,000 fare plus 150 GST gives 3,150; since the field itself is changed, this must run
        // once per getTripFair result.
        estimate_cost = String.valueOf(Integer.parseInt(estimate_cost) + Integer.parseInt(gst));
        // Reset so the user must tap an option in this dialog before proceeding.
        AmountToBeDeducted = "0";

        ll_thirty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_thirty.setBackgroundColor(ContextCompat.getColor(ReturnWayCabBookingActivity.this, R.color.colorPrimary));
                tv_thirty_percent_amount.setTextColor(getResources().getColor(R.color.white));
                tv_text_thirty.setTextColor(getResources().getColor(R.color.white));

                // Math.round on the double rounds half up: 30 percent of 3,150 is 945, and of
                // 3,155 is 946.5, which gives 947.
                AmountToBeDeducted = String.valueOf(Math.round(Integer.parseInt(estimate_cost) * 0.3));

                isTotalAmount = "0";

                // Before Jelly Bean the older setBackgroundDrawable call is needed; either way the
                // other option goes back to its bordered, unselected look.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    ll_hundred.setBackgroundDrawable(ContextCompat.getDrawable(ReturnWayCabBookingActivity.this, R.drawable.border_back_edittext));
                } else {
                    ll_hundred.setBackground(ContextCompat.getDrawable(ReturnWayCabBookingActivity.this, R.drawable.border_back_edittext));
                }

                tv_hundred_percent_amount.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_text_hundred.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ll_hundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_hundred.setBackgroundColor(ContextCompat.getColor(ReturnWayCabBookingActivity.this, R.color.colorPrimary));
                tv_hundred_percent_amount.setTextColor(getResources().getColor(R.color.white));
                tv_text_hundred.setTextColor(getResources().getColor(R.color.white));

                // Full payment charges the whole total including GST.
                AmountToBeDeducted = String.valueOf(Integer.parseInt(estimate_cost) * 1);

                isTotalAmount = "1";

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    ll_thirty.setBackgroundDrawable(ContextCompat.getDrawable(ReturnWayCabBookingActivity.this, R.drawable.border_back_edittext));
                } else {
                    ll_thirty.setBackground(ContextCompat.getDrawable(ReturnWayCabBookingActivity.this, R.drawable.border_back_edittext));
                }

                tv_thirty_percent_amount.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_text_thirty.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        tv_total_fair.setText("₹  " + estimate_cost);
        // Uses the same rounding as the 30 percent option's click handler, so the label matches
        // the amount charged.
        tv_thirty_percent_amount.setText("₹  " + Math.round(Integer.parseInt(estimate_cost) * 0.3)); /* 30 percent of the total */
        tv_hundred_percent_amount.setText("₹  " + estimate_cost);
        tv_hundred_percent_amount.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);
        tv_thirty_percent_amount.setTypeface(tv_thirty_percent_amount.getTypeface(), Typeface.BOLD);
        tv_total_fair.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);

        Button btn_proceed = dialog.findViewById(R.id.btn_proceed);

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" is the sentinel set when the dialog opened; it remains until one of the two
                // options is tapped.
                if (AmountToBeDeducted.equals("0")) {
                    Toast.makeText(ReturnWayCabBookingActivity.this, "Please select at least one option", Toast.LENGTH_SHORT).show();
                    return;
                }
                // nextInt(99,999,991) returns 0 to 99,999,990, and adding 10 gives an id from 10
                // to 100,000,000.
                orderId = new Random().nextInt((max - min) + 1) + min;
                getToken(orderId, AmountToBeDeducted);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }


    /**
     * Sends the whole booking as form fields to requestRide once payment has succeeded, and shows
     * a confirmation dialog when the server's result is true.
     */
    private void bookRideForShare() {
        progressDialog.show();
        Log.d("my_tag", "bookRide: " + date);

        Map<String, String> param = new HashMap<>();
        param.put("seg_id", "2");
        param.put("approximate_total_amount", "" + estimate_cost);
        // lat and long are the device's current position from GPSTracker, separate from the chosen
        // pickup coordinates.
        param.put("lat", String.valueOf(gpsTracker.getLatitude()));
        param.put("long", String.valueOf(gpsTracker.getLongitude()));
        param.put("user_id", Shared_Preferences.getPrefs(this, "reg_id"));
        param.put("pickup_location", pickup_address);
        param.put("pickup_lat", String.valueOf(Pickuplatitude));
        param.put("pickup_long", String.valueOf(Pickuplongitude));
        param.put("drop_location", dropAddress);
        param.put("drop_lat", droplatitude);
        param.put("drop_long", dropLongitude);
        // total_km is the kilometre figure from the fare segment, while total_min is the one-way
        // minutes from getRouteData.
        param.put("total_km", kilometer);
        param.put("total_min", total_duration);
        // If no departure time was chosen, pickupDateTime is empty and the value is the date
        // followed by a space.
        param.put("pickup_datetime", currentDate + " " + pickupDateTime);
        param.put("return_datetime", returnDate + " " + returnTime);
        param.put("drop_city", dropCity);
        param.put("trip_type", "" + trip_type);
        param.put("book_ride", "1");
        param.put("pickup_city", "" + pickUpCity);
        param.put("payment_mode", "Online");
        param.put("payment_by", "");
        // advance_payment and orderAmount both carry the amount PaymentActivity reported, not the
        // locally computed AmountToBeDeducted.
        param.put("advance_payment", orderAmount);
        param.put("slot_id", slot_id);
        param.put("no_of_person", et_no_of_cust.getText().toString());
        param.put("is_vendor_ride", "");
        param.put("user_mobile", et_customer_number.getText().toString());

        // Payment Details

        param.put("orderId", orderIdToSend);
        param.put("referenceId", referenceId);
        param.put("type", type);
        param.put("txMsg", txMsg);
        param.put("orderAmount", orderAmount);
        param.put("txStatus", txStatus);
        param.put("Paymentdate", Paymentdate);
        // "1" marks full payment and "0" the 30 percent advance.
        param.put("isPaid", isTotalAmount);

        Call<ResponseBody> call = MyConfig.getRetrofit("https://cabservice.example/").create(BookRideAPI.class).bookRideForShare(param);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A missing body, as for an error status, goes through onFailure so the dialog is
                // dismissed and the error toast is shown in one place.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String s;
                try {
                    s = response.body().string();
                    Log.d("my_tag", "onResponse: " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    final String reason = jsonObject.getString("reason");

                    if (result) {
                        // A btn_text of 0 makes the confirmation a single OK button that leads to
                        // the rides list.
                        dialogConfirm(R.string.booking_confirmed, R.string.booking_confirmed_message, 0, R.drawable.completed);
                    } else {
                        Toast.makeText(ReturnWayCabBookingActivity.this, reason, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse and read errors also go to onFailure, which dismisses the progress
                    // dialog that the success path would have dismissed.
                    onFailure(call, e);
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ReturnWayCabBookingActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a message dialog from resource ids; 0 for image keeps the layout's default image. A
     * btn_text of 0 selects single-button mode: cancel is hidden, submit reads OK, and pressing it
     * opens DashboardActivity on the my-rides section and finishes this screen.
     */
    public void dialogConfirm(int title, int message, final int btn_text, int image) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_terms_conditions);
        dialog.setCancelable(false);

        // Set dialog views...
        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = dialog.findViewById(R.id.tv_dialog_message);
        ImageView iv_dialog_image = dialog.findViewById(R.id.iv_dialog_image);
        Button btn_dialog_submit = dialog.findViewById(R.id.btn_dialog_submit);
        Button btn_dialog_cancel = dialog.findViewById(R.id.btn_dialog_cancel);

        tv_dialog_title.setText(title);
        tv_dialog_message.setText(message);

        // With a non-zero btn_text both buttons only dismiss the dialog.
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
                    startActivity(new Intent(ReturnWayCabBookingActivity.this, DashboardActivity.class).putExtra("fragment_id", R.id.nav_my_rides));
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
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like back, with the same slide transition used by onKeyDown.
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

        // Build.VERSION.SDK is the API level as text; on API levels above 5, the first back press,
        // with repeat count 0, is handled here with the custom transition, while held-key repeats
        // go to the superclass.
        if (Integer.parseInt(Build.VERSION.SDK) > 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adapter callback: removes the stop from the shared list and rebuilds WayPoints so the next
     * route request matches what remains.
     */
    @Override
    public void onDeleteAddress(int position) {
        stopPlacesArrayList.remove(position);

        WayPoints = "";
        for (int i = 0; i < stopPlacesArrayList.size(); i++) {
            WayPoints = WayPoints + "via:" + stopPlacesArrayList.get(i).getName() + "|";
            Log.d("InLoop", "getDirection: " + WayPoints);
            Log.d("InLoop", "getDirection: " + i);
        }


    }

    /**
     * Endpoints on the booking server; all are form-encoded POSTs, and their leading-slash paths
     * resolve against the root of the base URL's host.
     */
    private interface API {
        @FormUrlEncoded
        @POST("/getRideLocations")
        Call<ResponseBody> getCitiesList(@Field("") String password);

        @FormUrlEncoded
        @POST("/getTimeSlots")
        Call<ResponseBody> getSlotList(@Field("trip_date") String trip_date, @Field("trip_type") String trip_type);

        @FormUrlEncoded
        @POST("/getShareRideSegments")
        Call<ResponseBody> getTripFairList(@Field("drop_city") String drop_city, @Field("pickup_city") String pickup_city);

        @FormUrlEncoded
        @POST("/generatePaymentToken")
        Call<ResponseBody> getToken(@Field("order_amount") String order_amount, @Field("order_id") String order_id);
    }

    private interface BookRideAPI {

        @FormUrlEncoded
        @POST("/requestRide")
        Call<ResponseBody> bookRideForShare(@FieldMap Map<String, String> params);

    }

    public interface RegisterAPI {
        /**
         * Directions request used by getRouteData; the way points string may be empty when no
         * stops were added.
         */
        @GET("/maps/api/directions/json?")
        Call<ResponseBody> registerUser(@Query("origin") String origin,
                                        @Query("destination") String destination,
                                        @Query("waypoints") String waypoints,
                                        @Query("mode") String mode,
                                        @Query("key") String key
        );
    }

    private interface navigationAPI {
        /**
         * Same Directions request as RegisterAPI, used only by getDirection.
         */
        @GET("/maps/api/directions/json")
        Call<ResponseBody> getJson(@Query("origin") String origin,
                                   @Query("destination") String destination,
                                   @Query("waypoints") String waypoints,
                                   @Query("mode") String mode,
                                   @Query("key") String key
        );

    }

    /**
     * Requests a driving route between two points without way points. It only logs the first leg's
     * distance, rounded to whole km (12,750 m becomes 12.75, then 13), and it dismisses the shared
     * progress dialog, which it does not show itself.
     */
    public void getDirection(LatLng latLng, LatLng latLng1) {

        Call<ResponseBody> call = MyConfig.getRetrofit("https://maps.googleapis.com").create(navigationAPI.class).getJson(
                latLng.latitude + "," + latLng.longitude,
                latLng1.latitude + "," + latLng1.longitude
                , ""
                , "driving"
                , getResources().getString(R.string.web_request_key)
        );

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = response.body().string();
                    Log.d("my_tag", "DrawPolyline: ");
                    JSONObject parentObject = new JSONObject(str);
                    progressDialog.dismiss();
                    JSONArray lags = parentObject.getJSONArray("routes");
                    JSONObject routes = (JSONObject) lags.get(0);
                    JSONArray legs = routes.getJSONArray("legs");
                    JSONObject distance = ((JSONObject) legs.get(0)).getJSONObject("distance");
                    JSONObject duration = ((JSONObject) legs.get(0)).getJSONObject("duration");
                    Log.d("Distance ", distance.getString("value"));
                    Log.d("Duration ", duration.getString("value"));

                    // Here the metres are divided as a double and then rounded, unlike
                    // getRouteData's integer division, which truncates.
                    double i = distance.getDouble("value") / 1000;
                    i = Math.round(i);
                    int distance1 = (int) i;
                    Log.d("Distance Calculated ", "" + distance1);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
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
     * Payment modes that currentMode can take; it starts at UPI_COLLECT.
     */
    enum SeamlessMode {
        CARD, WALLET, NET_BANKING, UPI_COLLECT, PAY_PAL
    }

}
