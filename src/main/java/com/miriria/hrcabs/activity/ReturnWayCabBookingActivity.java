/*
 * Drives a return-trip cab booking screen: two searchable spinners load the same city list from
 * the backend, and the destination list is reloaded without the chosen source city. Pickup, drop
 * and optional stop points come back from map-picker activities through onActivityResult. The
 * check button sends pickup, stops and drop to the Google Directions API and opens
 * ActivityBookRide with twice the one-way distance. A separate chain runs getTripFair, the fare
 * and payment-share dialogs, getToken, PaymentActivity and, on a SUCCESS status, bookRideForShare.
 * The network calls share one ProgressDialog, and state passes between steps through activity
 * fields.
 */
package com.miriria.hrcabs.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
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
import com.miriria.hrcabs.R;
import com.miriria.hrcabs.adapter.AdapterPlacesStopList;
import com.miriria.hrcabs.adapter.AdapterTimeslotList;
import com.miriria.hrcabs.model.RideLocation;
import com.miriria.hrcabs.model.Slot;
import com.miriria.hrcabs.model.StopPlaces;
import com.miriria.hrcabs.model.TourPlaces;
import com.miriria.hrcabs.my_lib.DateTimeFormat;
import com.miriria.hrcabs.my_lib.GPSTracker;
import com.miriria.hrcabs.my_lib.MyConfig;
import com.miriria.hrcabs.my_lib.MyValidator;
import com.miriria.hrcabs.my_lib.Shared_Preferences;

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
 * Activity for booking a return cab. As AdapterTimeslotList.SelectSegment it receives slot taps
 * through onselectSegment, and as AdapterPlacesStopList.DeleteLocation it receives stop removals
 * through onDeleteAddress. It is passed as the listener when each of those adapters is built.
 */
public class ReturnWayCabBookingActivity extends BaseActivity implements AdapterTimeslotList.SelectSegment, AdapterPlacesStopList.DeleteLocation {

    private static final String TAG = "OneReturnWayCa";
    /**
     * Bounds of the random order id: nextInt(99999991) + 10 in showPaymentAmountDialogue yields
     * exactly 10 through 100000000.
     */
    final int min = 10;
    final int max = 100000000;
    /**
     * Order id drawn when Proceed is tapped, then sent to the token endpoint and to
     * PaymentActivity.
     */
    int orderId = 0;
    SeamlessMode currentMode = SeamlessMode.UPI_COLLECT;
    /**
     * currentDate holds the departure date as converted by DateTimeFormat.getServerDate, and
     * slot_id comes from the chosen time slot. The payment fields from orderIdToSend to txStatus
     * are filled from PaymentActivity's result and forwarded to the booking request.
     */
    private String currentDate = "", slot_id = "", no_of_person = "1",orderIdToSend,referenceId,type,txMsg,orderAmount,txStatus;
    /**
     * Index into slotArrayList of the highlighted slot; it is -1 until showTimeSlotDialog resets
     * it to 0.
     */
    private int slot_pos = -1;
    /**
     * Pickup and drop coordinates, addresses and city names, all held as strings. An empty
     * pickup_address or dropAddress means that point has not been picked yet, which the check
     * button tests, and each city change clears the matching address.
     */
    private String Pickuplatitude = "", Pickuplongitude = "", pickup_address = "",
            droplatitude = "", dropLongitude = "", dropAddress = "",
            pickUpCity = "", dropCity = "", finalstringToDisplay = "";
    /**
     * Last stop point returned by ActivityGetLocationStopPlaces. It is copied into a new
     * StopPlaces entry, so these fields only hold the most recent stop.
     */
    private String pickup_addressNew = "", PickuplatitudeNew = "", PickuplongitudeNew = "";
    /**
     * trip_type is forwarded to ActivityBookRide as TRIP_TYPE_NEW. fromTime and toTime keep the
     * 12-hour slot hours when the slot hour is 12 or later.
     */
    private int trip_type = 3, book_ride = 4, fromTime, toTime;

    /**
     * Supplies the device position that bookRideForShare sends as lat and long, separate from the
     * pickup coordinates.
     */
    private GPSTracker gpsTracker;
    private String timeDurationkm = "";
    /**
     * Pattern #.# prints whole numbers without a decimal point, so 12 becomes "12". This lets
     * getRouteData parse total_distance back with Long.parseLong.
     */
    private DecimalFormat df = new DecimalFormat("#.#");
    /**
     * Fare values are kept as strings. estimate_cost and gst come from getTripFair already
     * multiplied by the passenger count, and showPaymentAmountDialogue later replaces
     * estimate_cost with the GST-inclusive total. total_distance and total_duration are set by
     * getRouteData, and returnDate and returnTime by the return pickers.
     */
    private String estimate_cost = "", extra_per_km_charges = "", kilometer = "", gst = "", total_duration, total_distance, date = "", returnDate = "", returnTime = "", time, date1, formattedDate;
    /**
     * One-way route length in whole kilometres and whole minutes, taken from the Directions
     * response.
     */
    private int duration, distance;

    /**
     * One spinner shared by the backend calls; each call shows it and dismisses it in its response
     * or failure callback.
     */
    private ProgressDialog progressDialog;
    /**
     * City lists for the two spinners. Index 0 is a placeholder entry, so a position of 0 means no
     * city has been chosen.
     */
    private ArrayList<RideLocation> FromcityArrayList = new ArrayList<>();
    private ArrayList<RideLocation> TocityArrayList = new ArrayList<>();
    /**
     * Filled by getSlotList and handed as the same list to AdapterTimeslotList, so the dialog
     * shows whatever the last fetch stored.
     */
    private ArrayList<Slot> slotArrayList = new ArrayList<>();

    /**
     * isSlotEmpty is 1 when the last slot fetch returned entries and 0 when it returned none. The
     * two positions mirror the spinners' selections and index into the city lists.
     */
    private int isSlotEmpty = 0, FromLocationArrayPosition = 0, ToLocationArrayPosition = 0;
    private RecyclerView recyclerView_slots;
    private AdapterTimeslotList adapterTimeslotList;

    /**
     * AmountToBeDeducted is the amount charged online, set by the 30 percent or the full-payment
     * option; it stays "0" until one of them is tapped. isTotalAmount is "1" for full payment and
     * "0" otherwise, and is sent as isPaid.
     */
    private String totalAmount = "0", AmountToBeDeducted = "0", isTotalAmount = "0";
    /**
     * token holds the payment token from getToken; pickupDateTime is the chosen pickup time as
     * HH:mm:ss.
     */
    private String randomNumber = "", token = "", Paymentdate = "", pickupDateTime = "";
    private String statusDate = "", statusTime = "";

    private String reason = "", deliveryType = "";
    private int mYear, mMonth, mDay;
    private int mHour;
    private int mMinute;
    /**
     * 3600000 milliseconds is one hour.
     */
    private long oldMillis = 3600000;


    // Views
    private LinearLayout ll_terms_conditions;
    private Button btn_check_available_car, btn_add_stop_places, btn_advance_payment;
    private EditText et_customer_number, et_no_of_cust;
    private RecyclerView rv_stop_places_list;
    private SearchableSpinner spinner_from_location, spinner_to_location;
    private TextView tv_booking_date, tv_slot_from_time, tv_slot_to_time, tv_pickup_location, tv_drop_location, tv_here, tv_return_date, tv_return_time;
    private TextView tv_thirty_percent_amount, tv_hundred_percent_amount, tv_text_thirty, tv_text_hundred;
    private CardView card_pickup_location, card_drop_location, card_departure_date, card_time_slot, card_return_time, card_return_date;
    private TextInputLayout txt_cust_mob;
    /**
     * Stops between pickup and drop, in the order they were added; rendered by
     * AdapterPlacesStopList and turned into WayPoints.
     */
    private ArrayList<StopPlaces> stopPlacesArrayList = new ArrayList<>();
    private AdapterPlacesStopList adapterPlacesStopList;
    /**
     * Directions waypoints built as one "via:name|" segment per stop; getRouteData strips the
     * trailing bar before sending.
     */
    private String WayPoints = "";

    /**
     * OnCreate method
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before toolbar() and init() look up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_way_cab_booking);
        toolbar();
        init();
    }

    /**
     * set Toolbar
     */
    private void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or getSupportActionBar returns null here. The up
        // arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.white));
        toolbar_title.setText("Return Cab Booking");
    }

    /**
     * Initialization
     */
    private void init() {
        // Created first because getCities and getCitiesDestination, started at the end of init,
        // show it straight away. Being cancelable, it can be dismissed with back while a call is
        // pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.loading_please_wait_dialog_message));
        progressDialog.setCancelable(true);

        gpsTracker = new GPSTracker(ReturnWayCabBookingActivity.this);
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

        // Adds the underline flag while keeping the existing paint flags.
        tv_here.setPaintFlags(tv_here.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        btn_add_stop_places = findViewById(R.id.btn_add_stop_places);
        // Request code 3 routes the chosen stop back to onActivityResult, which appends it to
        // stopPlacesArrayList.
        btn_add_stop_places.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReturnWayCabBookingActivity.this, ActivityGetLocationStopPlaces.class);
                startActivityForResult(intent, 3);
            }
        });
        ll_terms_conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsConditions();
            }
        });

        btn_check_available_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both addresses must be picked and both spinners must pass
                // MyValidator.isValidSpinner before a route is requested.
                if (!pickup_address.isEmpty() && !dropAddress.isEmpty() &&
                        MyValidator.isValidSpinner(spinner_from_location) &&
                        MyValidator.isValidSpinner(spinner_to_location)) {
                    // Stops are serialized with Gson, re-parsed into a JSONArray and saved under
                    // StopPlacesList in shared preferences. With no stops, an empty string is
                    // written so that any earlier list is overwritten.
                    if (stopPlacesArrayList.size() > 0) {
                        Gson gson = new Gson();
                        String listString = gson.toJson(stopPlacesArrayList, new TypeToken<ArrayList<TourPlaces>>() {
                        }.getType());
                        try {
                            JSONArray jsonArray = new JSONArray(listString);
                            Shared_Preferences.setPrefs(ReturnWayCabBookingActivity.this, "StopPlacesList", jsonArray.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Shared_Preferences.setPrefs(ReturnWayCabBookingActivity.this, "StopPlacesList", "");
                    }

                    Log.d(TAG, "onClick: " + Shared_Preferences.getPrefs(ReturnWayCabBookingActivity.this, "StopPlacesList"));
                    // getRouteData reads the coordinate and WayPoints fields and opens
                    // ActivityBookRide once the route comes back.
                    getRouteData();
                } else {

                    Toast.makeText(ReturnWayCabBookingActivity.this, "Please select all details", Toast.LENGTH_SHORT).show();
                }
            }
        });


        card_pickup_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the placeholder city, so the map picker opens only after a real
                // city is chosen. The selected city's latitude, longitude and radius are passed
                // along with RADIUSFLAG "1".
                if (FromLocationArrayPosition != 0) {
                    Intent intent = new Intent(ReturnWayCabBookingActivity.this, ActivityGetLocation.class);
                    intent.putExtra("Latitude", FromcityArrayList.get(FromLocationArrayPosition).getLatitude());
                    intent.putExtra("Longitude", FromcityArrayList.get(FromLocationArrayPosition).getLogitude());
                    intent.putExtra("RADIUS", FromcityArrayList.get(FromLocationArrayPosition).getRadius());
                    intent.putExtra("RADIUSFLAG", "1");
                    // Request code 4 marks the result as the pickup point in onActivityResult.
                    startActivityForResult(intent, 4);
                } else {
                    Toast.makeText(ReturnWayCabBookingActivity.this, "Please Select City", Toast.LENGTH_SHORT).show();
                }

            }
        });
        card_drop_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the pickup card, but works against the destination list and returns
                // under request code 5.
                if (ToLocationArrayPosition != 0) {
                    Intent intent = new Intent(ReturnWayCabBookingActivity.this, ActivityGetLocation.class);
                    intent.putExtra("Latitude", TocityArrayList.get(ToLocationArrayPosition).getLatitude());
                    intent.putExtra("Longitude", TocityArrayList.get(ToLocationArrayPosition).getLogitude());
                    intent.putExtra("RADIUS", TocityArrayList.get(ToLocationArrayPosition).getRadius());
                    intent.putExtra("RADIUSFLAG", "1");
                    startActivityForResult(intent, 5);
                } else {
                    Toast.makeText(ReturnWayCabBookingActivity.this, "Please Select City", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Both dates start at today, and currentDate starts in server form; the time labels ask
        // the user to choose.
        Calendar c = Calendar.getInstance();
        // This local SimpleDateFormat shadows the DecimalFormat field df. The time-picker
        // listeners below compare against it, so it must stay in the same dd MMM yyyy form as the
        // date labels.
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        tv_booking_date.setText("" + df.format(c.getTime()));
        tv_return_date.setText("" + df.format(c.getTime()));
        currentDate = DateTimeFormat.getServerDate(df.format(c.getTime()));
        tv_slot_from_time.setText("Choose Time");
        tv_return_time.setText("Choose Time");
        tv_slot_to_time.setText("");
        // Moved two hours ahead of now here, then four more by the later add on this same calendar
        // in init. As a result, updateTime opens the picker at init time plus six hours.
        final Calendar pickupCalendar = Calendar.getInstance();
        pickupCalendar.add(Calendar.HOUR_OF_DAY, 2);
        card_time_slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ReturnWayCabBookingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // When the booking date is today, the chosen time minus two hours is
                        // compared with now. Example: at 10:00, picking 11:30 gives 09:30, which
                        // is before now and is refused; picking 12:30 gives 10:30 and is accepted.
                        // A same-day pickup must therefore be about two hours away.
                        Calendar temp = Calendar.getInstance();
                        temp.add(Calendar.HOUR_OF_DAY, -2);
                        temp.set(Calendar.HOUR_OF_DAY, selectedHour - 2);
                        temp.set(Calendar.MINUTE, selectedMinute);
                        if (tv_booking_date.getText().toString().equals(df.format(Calendar.getInstance().getTime())) && temp.before(GregorianCalendar.getInstance())) {
                            Toast.makeText(ReturnWayCabBookingActivity.this, "Cannot select a past time", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only hour and minute are taken from the dialog; the date part of
                            // this calendar plays no role because only the time is formatted.
                            Calendar datetime = Calendar.getInstance();
                            datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                            datetime.set(Calendar.MINUTE, selectedMinute);
                            SimpleDateFormat mSDF = new SimpleDateFormat("hh:mm a");
                            tv_slot_from_time.setText(mSDF.format(datetime.getTime()));
                            SimpleDateFormat mSDF1 = new SimpleDateFormat("HH:mm:ss");
                            // Stored in 24-hour form; bookRideForShare appends it to date for
                            // pickup_datetime.
                            pickupDateTime = mSDF1.format(datetime.getTime());
                            Toast.makeText(ReturnWayCabBookingActivity.this, currentDate + " " + pickupDateTime, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, pickupCalendar.get(Calendar.HOUR_OF_DAY) + 2, pickupCalendar.get(Calendar.MINUTE), false);
                // Overrides the hour given to the constructor, so the picker opens on
                // pickupCalendar's time.
                mTimePicker.updateTime(pickupCalendar.get(Calendar.HOUR_OF_DAY), pickupCalendar.get(Calendar.MINUTE));
                mTimePicker.show();
            }
        });

        card_departure_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(ReturnWayCabBookingActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day_of_month) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day_of_month);

                        String myFormat = "dd MMM yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

                        Calendar c = Calendar.getInstance();
                        mHour = c.get(Calendar.HOUR_OF_DAY);
                        mMinute = c.get(Calendar.MINUTE);

                        tv_booking_date.setText("" + sdf.format(calendar.getTime()));
                        // Keeps the label and the server-format currentDate in step.
                        currentDate = DateTimeFormat.getServerDate(sdf.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // The minimum sits one second before now, so every earlier day is disabled while
                // today stays selectable.
                long now = System.currentTimeMillis() - 1000;
                dialog.getDatePicker().setMinDate(now);
                dialog.show();
            }
        });
        card_return_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(ReturnWayCabBookingActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day_of_month) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day_of_month);

                        String myFormat = "dd MMM yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

                        Calendar c = Calendar.getInstance();
                        mHour = c.get(Calendar.HOUR_OF_DAY);
                        mMinute = c.get(Calendar.MINUTE);

                        tv_return_date.setText("" + sdf.format(calendar.getTime()));
                        // returnDate is only set here, so it stays empty until a return date is
                        // picked, even though the label already shows today.
                        returnDate = DateTimeFormat.getServerDate(sdf.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                long now = System.currentTimeMillis() - 1000;
                // The second setMinDate replaces the first, leaving the same limit as the
                // departure picker: today onward.
                dialog.getDatePicker().setMinDate(now - (24 * 60 * 60 * 1000));
                dialog.getDatePicker().setMinDate(now);
                dialog.show();
            }
        });

        // returnCalendar is taken once in init, so the return picker opens on the hour at which
        // init ran.
        final Calendar returnCalendar = Calendar.getInstance();
        pickupCalendar.add(Calendar.HOUR_OF_DAY, 4);
        card_return_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ReturnWayCabBookingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Same rule as the pickup picker with a four-hour margin when the return
                        // date label shows today. Example: at 10:00, a return at 13:30 maps to
                        // 09:30 and is refused, while 14:30 maps to 10:30 and is accepted.
                        Calendar temp = Calendar.getInstance();
                        temp.add(Calendar.HOUR_OF_DAY, -4);
                        temp.set(Calendar.HOUR_OF_DAY, selectedHour - 4);
                        temp.set(Calendar.MINUTE, selectedMinute);
                        if (tv_return_date.getText().toString().equals(df.format(Calendar.getInstance().getTime())) && temp.before(GregorianCalendar.getInstance())) {
                            Toast.makeText(ReturnWayCabBookingActivity.this, "Cannot select a past time", Toast.LENGTH_SHORT).show();
                        } else {
                            Calendar datetime = Calendar.getInstance();
                            datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                            datetime.set(Calendar.MINUTE, selectedMinute);
                            SimpleDateFormat mSDF = new SimpleDateFormat("hh:mm a");
                            tv_return_time.setText(mSDF.format(datetime.getTime()));
                            SimpleDateFormat mSDF1 = new SimpleDateFormat("HH:mm:ss");
                            // 24-hour return time, shown in the toast together with returnDate.
                            returnTime = mSDF1.format(datetime.getTime());
                            Toast.makeText(ReturnWayCabBookingActivity.this, returnDate + " " + returnTime, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, returnCalendar.get(Calendar.HOUR_OF_DAY) + 4, returnCalendar.get(Calendar.MINUTE), false);
                mTimePicker.updateTime(returnCalendar.get(Calendar.HOUR_OF_DAY), returnCalendar.get(Calendar.MINUTE));
                mTimePicker.show();
            }
        });
        // Both lists are fetched at start; the destination list is fetched again whenever the
        // source city changes.
        getCities();
        getCitiesDestination();
    }

    /**
     * Show Terms conditions
     */
    public void showTermsConditions() {

        // Not cancelable, so only its two buttons close it.
        final Dialog dialog = new Dialog(ReturnWayCabBookingActivity.this);
        dialog.setContentView(R.layout.dialog_terms_conditions);
        dialog.setCancelable(false);

        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = dialog.findViewById(R.id.tv_dialog_message);
        ImageView iv_dialog_image = dialog.findViewById(R.id.iv_dialog_image);
        Button btn_dialog_submit = dialog.findViewById(R.id.btn_dialog_submit);
        Button btn_dialog_cancel = dialog.findViewById(R.id.btn_dialog_cancel);

        tv_dialog_title.setText(R.string.terms_conditions);
        // Html.fromHtml with a mode flag exists from API 24; older versions use the
        // single-argument form. The text is the SHARE_RIDE_NOTE value stored in shared
        // preferences.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_dialog_message.setText(Html.fromHtml("" + Shared_Preferences.getPrefs(ReturnWayCabBookingActivity.this, "SHARE_RIDE_NOTE"), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv_dialog_message.setText(Html.fromHtml("" + Shared_Preferences.getPrefs(ReturnWayCabBookingActivity.this, "SHARE_RIDE_NOTE")));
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
        // Transparent window background so only the layout's own drawing shows; full-screen size,
        // bottom gravity and the MaterialDialog animation follow.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * Called by AdapterTimeslotList when a slot row is tapped. It records the index that the
     * Choose button in showTimeSlotDialog reads and asks the adapter to highlight that row.
     */
    @Override
    public void onselectSegment(int position) {
        slot_pos = position;
        adapterTimeslotList.setSelectedIndex(position);
    }

    /**
     * To get city list
     */
    public void getCities() {
        // Shown here and dismissed in the callbacks.
        progressDialog.show();

        // Retrofit delivers enqueue callbacks on the Android main thread, which is why views and
        // toasts are touched directly in onResponse.
        API api = MyConfig.getRetrofit("https://hrcabs.example/").create(API.class);
        Call<ResponseBody> result = api.getCitiesList("");
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is read as one string and parsed as JSON with result, reason and
                    // places_list keys. reason is read before result is checked, so it must be
                    // present in every response for parsing to continue.
                    String output = response.body().string();
                    Log.v("my_tag", "Cities: " + output);
                    JSONObject jsonObject = new JSONObject(output);
                    boolean res = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (res) {
                        // Cleared first so a repeated fetch does not duplicate cities; the
                        // placeholder is then re-added at index 0.
                        FromcityArrayList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("places_list");
                        FromcityArrayList.add(new RideLocation("-1", "SOURCE"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry is parsed in its own try, so a malformed entry is skipped
                            // instead of dropping the whole list.
                            try {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                FromcityArrayList.add(new RideLocation(obj));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ArrayAdapter<RideLocation> adapter = new ArrayAdapter<RideLocation>(ReturnWayCabBookingActivity.this, R.layout.spinner_item, FromcityArrayList);
                        spinner_from_location.setAdapter(adapter);
                        // Changing the source city clears the picked pickup address, since it
                        // belonged to the old city. It also reloads the destination list so the
                        // new source can be left out.
                        spinner_from_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                pickUpCity = FromcityArrayList.get(i).getPlace_name();
                                FromLocationArrayPosition = i;
                                pickup_address = "";
                                tv_pickup_location.setText(pickup_address);
                                getCitiesDestination();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                // Falls back to the placeholder's name when the selection is
                                // cleared.
                                pickUpCity = FromcityArrayList.get(0).getPlace_name();
                            }
                        });
                    } else {
                        // The server's reason is shown when result is false.
                        Toast.makeText(ReturnWayCabBookingActivity.this, "" + reason, Toast.LENGTH_SHORT).show();
                    }
                    // Reached for both outcomes of result; a JSON or other exception jumps to the
                    // catch blocks instead.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only logs and hides the spinner; the list stays as it was.
                t.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * To get city list
     */
    public void getCitiesDestination() {
        // Same request as getCities, but fills the destination list and leaves out the current
        // source city.
        progressDialog.show();

        API api = MyConfig.getRetrofit("https://hrcabs.example/").create(API.class);
        Call<ResponseBody> result = api.getCitiesList("");
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String output = response.body().string();
                    Log.v("my_tag", "Cities: " + output);
                    JSONObject jsonObject = new JSONObject(output);
                    boolean res = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (res) {
                        TocityArrayList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("places_list");
                        TocityArrayList.add(new RideLocation("-1", "DESTINATION"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // Entries whose city_name equals pickUpCity, the place name of the
                                // selected source entry, are left out, so the source is not
                                // offered as a destination when the names match. Because the list
                                // is rebuilt, positions in TocityArrayList can shift after each
                                // source change.
                                if (!obj.getString("city_name").equals(pickUpCity)) {
                                    TocityArrayList.add(new RideLocation(obj));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ArrayAdapter<RideLocation> adapter1 = new ArrayAdapter<RideLocation>(ReturnWayCabBookingActivity.this, R.layout.spinner_item, TocityArrayList);
                        spinner_to_location.setAdapter(adapter1);

                        // Picking a destination records its index and name and clears any drop
                        // address picked for the previous city.
                        spinner_to_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                ToLocationArrayPosition = i;
                                dropCity = TocityArrayList.get(i).getPlace_name();
                                dropAddress = "";
                                tv_drop_location.setText(dropAddress);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                dropCity = TocityArrayList.get(0).getPlace_name();
                            }
                        });
                    } else {
                        Toast.makeText(ReturnWayCabBookingActivity.this, "" + reason, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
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
     * to get trip slots
     *
     * @param currentDate trip date
     */
    public void getSlotList(String currentDate) {
        // slotArrayList is cleared before the request, so it is empty while the call is in flight
        // and stays empty if the call fails.
        progressDialog.show();
        slotArrayList.clear();
        Log.v("my_tag123", "Before Change: " + date);
        // The parameter shadows the currentDate field. DateTimeFormat.getServerDateBeforeTime
        // converts it into the date field, which bookRideForShare later uses for pickup_datetime.
        date = DateTimeFormat.getServerDateBeforeTime(currentDate);
        Log.v("my_tag123", "Cities: " + date);
        API api = MyConfig.getRetrofit("https://hrcabs.example/").create(API.class);
        // Posts trip_date together with trip_type "4".
        Call<ResponseBody> result = api.getSlotList(date, "4");

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String output = response.body().string();
                    Log.v("my_tag", "Cities: " + output);
                    JSONObject jsonObject = new JSONObject(output);
                    boolean res = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");

                    // A successful response appends each slot; a false result only shows the
                    // reason and leaves the list empty.
                    if (res) {
                        JSONArray jsonArray = jsonObject.getJSONArray("time_slots");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                slotArrayList.add(new Slot(obj));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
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
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Backend form-post endpoints. Each path starts with a slash, so Retrofit resolves it against
     * the host root of the base URL given to MyConfig.getRetrofit.
     */
    private interface API {
        @FormUrlEncoded
        @POST("/getRideLocations")
        Call<ResponseBody> getCitiesList(@Field("") String post_data);

        @FormUrlEncoded
        @POST("/getTimeSlots")
        Call<ResponseBody> getSlotList(@Field("trip_date") String post_data, @Field("trip_type") String post_data2);

        @FormUrlEncoded
        @POST("/generatePaymentToken")
        Call<ResponseBody> getToken(@Field("order_amount") String post_data, @Field("order_id") String post_data2);

        /**
         * Field order is drop_city then pickup_city, matching the argument order in getTripFair.
         */
        @FormUrlEncoded
        @POST("/getShareRideSegments")
        Call<ResponseBody> getTripFairList(@Field("drop_city") String post_data, @Field("pickup_city") String pick_city);
    }

    enum SeamlessMode {CARD, WALLET, NET_BANKING, UPI_COLLECT, PAY_PAL};

    /**
     * To show time slot dialog
     */
    public void showTimeSlotDialog() {
        // Slot picker over slotArrayList; the close button dismisses it without changing the
        // chosen slot.
        final Dialog dialog = new Dialog(ReturnWayCabBookingActivity.this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_booking_slot);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Reset to 0 each time, so Choose takes the first slot unless a row is tapped first.
        slot_pos = 0;

        Button btn_choose_timeslot = dialog.findViewById(R.id.btn_choose_timeslot);
        btn_choose_timeslot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot hours arrive as 24-hour strings, and (h + 11) % 12 + 1 maps them to 12-hour
                // form. For example, 13 becomes 1 PM, 12 stays 12 PM, 0 becomes 12 AM and 9 stays
                // 9 AM. Only the PM branches store the result in fromTime and toTime.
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
                // slot_id is what bookRideForShare sends as slot_id.
                slot_id = slotArrayList.get(slot_pos).getId();
                dialog.dismiss();
            }
        });

        recyclerView_slots = dialog.findViewById(R.id.recyclerView_slots);
        recyclerView_slots.setLayoutManager(new LinearLayoutManager(ReturnWayCabBookingActivity.this));
        // The activity is passed as the SelectSegment listener, so row taps reach onselectSegment.
        adapterTimeslotList = new AdapterTimeslotList(ReturnWayCabBookingActivity.this, slotArrayList, ReturnWayCabBookingActivity.this);
        recyclerView_slots.setAdapter(adapterTimeslotList);
        adapterTimeslotList.notifyDataSetChanged();


        dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * To get token
     *
     * @param orderId        order id
     * @param AmountToPayNow amount
     */
    public void getToken(final int orderId, final String AmountToPayNow) {
        // Requests a payment token for the amount and order id, then opens PaymentActivity with
        // request code 7.
        progressDialog.show();

        API api = MyConfig.getRetrofit("https://hrcabs.example/").create(API.class);
        // The endpoint takes the amount first and the id second, as order_amount and order_id.
        Call<ResponseBody> result = api.getToken(AmountToPayNow, String.valueOf(orderId));
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String output = response.body().string();
                    Log.v("my_tag", "Token response received");
                    JSONObject jsonObject = new JSONObject(output);
                    // A response without cftoken throws JSONException, and PaymentActivity is not
                    // started.
                    token = jsonObject.getString("cftoken");
                    Toast.makeText(ReturnWayCabBookingActivity.this, "" + token, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ReturnWayCabBookingActivity.this, PaymentActivity.class);
                    // The intent carries the AmountToBeDeducted field, the same value the caller
                    // passed as AmountToPayNow. The result arrives in onActivityResult under
                    // request code 7.
                    intent.putExtra("AmountToBeDeducted", AmountToBeDeducted);
                    intent.putExtra("OrderID", String.valueOf(orderId));
                    intent.putExtra("Token", token);
                    startActivityForResult(intent, 7);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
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
     * To get stop places, pickup and drop locations from maps and the payment result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled picker or payment leaves every field unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 3 delivers a stop point from ActivityGetLocationStopPlaces.
            if (requestCode == 3) {// When GetLocation Activity Result Succussfully
                PickuplatitudeNew = data.getStringExtra("lat");
                PickuplongitudeNew = data.getStringExtra("lagn");
                pickup_addressNew = data.getStringExtra("address");
                data.getStringExtra("city");
                stopPlacesArrayList.add(new StopPlaces(pickup_addressNew, "", PickuplatitudeNew, PickuplongitudeNew));

                // The adapter is rebuilt over the same list each time a stop is added, with this
                // activity as the DeleteLocation listener.
                rv_stop_places_list.setLayoutManager(new LinearLayoutManager(ReturnWayCabBookingActivity.this));
                adapterPlacesStopList = new AdapterPlacesStopList(ReturnWayCabBookingActivity.this, stopPlacesArrayList, ReturnWayCabBookingActivity.this);
                rv_stop_places_list.setAdapter(adapterPlacesStopList);
                adapterPlacesStopList.notifyDataSetChanged();
                // WayPoints is rebuilt from the whole list. Example: stops named A and B give
                // via:A|via:B|, and getRouteData drops the final bar.
                WayPoints = "";
                for (int i = 0; i < stopPlacesArrayList.size(); i++) {
                    WayPoints = WayPoints + "via:" + stopPlacesArrayList.get(i).getName() + "|";
                    Log.d("InLoop", "getDirection: " + WayPoints);
                    Log.d("InLoop", "getDirection: " + i);
                }


            }
            // Request code 4 is the pickup point; its lat, lagn and address extras become the
            // pickup fields, and the address is what the check button tests.
            if (requestCode == 4) {// When GetLocation Activity Result Succussfully

                Pickuplatitude = data.getStringExtra("lat");
                Pickuplongitude = data.getStringExtra("lagn");
                pickup_address = data.getStringExtra("address");
                tv_pickup_location.setText(pickup_address);
            } else if (requestCode == 5) {// When GetLocation Activity Result Succussfully
                droplatitude = data.getStringExtra("lat");
                dropLongitude = data.getStringExtra("lagn");
                dropAddress = data.getStringExtra("address");
                tv_drop_location.setText(dropAddress);
            } else if (requestCode == 7) {// When Payment Activity returns

                orderIdToSend = data.getStringExtra("orderIdToSend");
                referenceId = data.getStringExtra("referenceId");
                type = data.getStringExtra("type");
                txMsg = data.getStringExtra("txMsg");
                orderAmount = data.getStringExtra("orderAmount");
                txStatus = data.getStringExtra("txStatus");
                Paymentdate = data.getStringExtra("Paymentdate");

                // Only a txStatus of exactly SUCCESS books the ride; any other status shows the
                // failure alert and books nothing.
                if(txStatus.equals("SUCCESS"))
                {
                    bookRideForShare();
                }
                else
                {
                    ////////   Alert for Failure
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ReturnWayCabBookingActivity.this);
                    dialogBuilder.setTitle("Unsuccessful");
                    dialogBuilder.setMessage("Payment not done, Please try again");
                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.show();
                }
            }
        }
    }

    /**
     * To get route data and send it to ActivityBookRide
     */
    private void getRouteData() {
        // Removes the trailing bar left by the WayPoints builders, so via:A|via:B| becomes
        // via:A|via:B.
        if (WayPoints.endsWith("|"))
            WayPoints = WayPoints.substring(0, WayPoints.length() - 1);
        Log.d(TAG, "WayPoints: "+WayPoints);

        Log.d(TAG, "Pickuplatitude: " + Pickuplatitude);
        Log.d(TAG, "Pickuplongitude: " + Pickuplongitude);
        Log.d(TAG, "droplatitude: " + droplatitude);
        Log.d(TAG, "dropLongitude: " + dropLongitude);


        progressDialog.show();
        // Calls the Google Directions API directly with origin, destination, waypoints, driving
        // mode and the key stored in resources.
        RegisterAPI api = MyConfig.getRetrofit("https://maps.googleapis.com").create(RegisterAPI.class);

        // Coordinates are sent as "lat,long" strings; an empty WayPoints adds no stops.
        Call<ResponseBody> result = api.registerUser(Pickuplatitude+","+Pickuplongitude,droplatitude + "," + dropLongitude, WayPoints, "driving", getResources().getString(R.string.web_request_key));
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before parsing, so a parse failure also hides the spinner.
                progressDialog.dismiss();
                try {
                    String output = response.body().string();
                    Log.d("my_tag", "onResponse: " + output);
                    JSONObject jobject = new JSONObject(output); // get first object

                    // Only the first route's first leg is read. With via: prefixes the stops do
                    // not split the route into extra legs, so this leg covers pickup to drop
                    // through every stop.
                    JSONArray jLegs = (jobject.getJSONArray("routes").getJSONObject(0)).getJSONArray("legs");
                    JSONObject job = (jLegs.getJSONObject(0)).getJSONObject("distance");
                    JSONObject job1 = (jLegs.getJSONObject(0)).getJSONObject("duration");
                    timeDurationkm = "One way distance " + job.getString("text") + " & One way Duration is " + job1.getString("text");

                    // getInt returns integers, so each division truncates before Math.round: 12999
                    // metres gives 12 km and 5399 seconds gives 89 minutes.
                    distance = Math.round(job.getInt("value") / 1000);
                    duration = Math.round(job1.getInt("value") / 60);
                    total_distance = df.format(distance);
                    total_duration = df.format(duration);
                    // The one-way kilometres are doubled for the return trip, so 12 becomes 24,
                    // and sent as total_distance. This local kilometer shadows the String field of
                    // the same name, which stays untouched here.
                    long kilometer = Long.parseLong(total_distance) * 2;
                    // This local copy shadows the total_duration field; the one-way minutes are
                    // passed on without doubling.
                    String total_duration = String.valueOf(duration);
                    Bundle bundle = new Bundle();
                    // ActivityBookRide receives addresses, coordinates, city names, trip type and
                    // the doubled distance, all as strings.
                    bundle.putString("source_location", pickup_address);
                    bundle.putString("destination_location", dropAddress);
                    bundle.putString("source_latitude", "" + Pickuplatitude);
                    bundle.putString("source_longitude", "" + Pickuplongitude);
                    bundle.putString("destination_latitude", "" + droplatitude);
                    bundle.putString("destination_longitude", "" + dropLongitude);
                    bundle.putString("destination_city", "" + dropCity);
                    bundle.putString("pickup_city", "" + pickUpCity);
                    bundle.putString("TRIP_TYPE_NEW", "" + trip_type);
                    bundle.putString("total_distance", "" + kilometer);
                    bundle.putString("total_duration", "" + total_duration);
                    Log.d(TAG, "Kilometer: " + total_distance);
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
                // A failed request hides the spinner and nothing else, so the screen stays as it
                // was.
                progressDialog.dismiss();


            }
        });
    }

    /**
     * To get Trip Fair List
     */
    public void getTripFair() {
        // Fetches fare data for the pickup and drop cities, then opens the fare dialog.
        Log.d("City", "pickUpCity: " + pickUpCity);
        Log.d("City", "dropCity: " + dropCity);
        progressDialog.show();
        API api = MyConfig.getRetrofit("https://hrcabs.example/").create(API.class);
        Call<ResponseBody> result = api.getTripFairList(dropCity, pickUpCity);

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String output = response.body().string();
                    Log.v("my_tag", "Cities: " + output);
                    JSONObject jsonObject = new JSONObject(output);
                    boolean res = jsonObject.getBoolean("result");

                    if (res) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("segments");
                        // The per-person estimate_cost and gst_cost are multiplied by the
                        // passenger count in et_no_of_cust. Example: 500 and 25 for 3 people give
                        // 1500 and 75. A blank or non-numeric count throws NumberFormatException,
                        // which is caught below, and no dialog appears.
                        int estimatedCost = Integer.parseInt(jsonObject1.getString("estimate_cost"))
                                * Integer.parseInt(et_no_of_cust.getText().toString());
                        estimate_cost = String.valueOf(estimatedCost);
                        extra_per_km_charges = jsonObject1.getString("extra_per_km_charges");
                        // km from the response is the included distance shown in the dialog and
                        // later sent as total_km.
                        kilometer = jsonObject1.getString("km");
                        int gstCost = Integer.parseInt(jsonObject1.getString("gst_cost"))
                                * Integer.parseInt(et_no_of_cust.getText().toString());
                        gst = String.valueOf(gstCost);
                        finalstringToDisplay = kilometer + " Kms Included ";
                        showBookNowDialog();

                    } else {

                        // A false result is reported as no route, without the server's reason.
                        Toast.makeText(ReturnWayCabBookingActivity.this, "No Route Found ", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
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
     * To ShowBookNow Dialog
     */
    public void showBookNowDialog() {

        // Shows the passenger-scaled fare and GST; confirming moves on to the payment-share
        // dialog.
        final Dialog dialog = new Dialog(ReturnWayCabBookingActivity.this, R.style.MaterialDialog);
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
        tv_total_fair.setText("\u20B9  " + estimate_cost);
        tv_total_gst.setText("GST Amount : \u20B9  " + gst);
        tv_total_fair.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);
        tv_total_km_distance.setText(finalstringToDisplay);

        Button btn_confirm_book_ride = dialog.findViewById(R.id.btn_confirm_book_ride);
        btn_confirm_book_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the next dialog opens, so only one dialog is on screen.
                dialog.dismiss();
                showPaymentAmountDialogue();
            }
        });

        dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * To ShowConfirm Payment Dialog
     */
    public void showPaymentAmountDialogue() {

        // Lets the user choose to pay 30 percent or the full total before the token is requested.
        final Dialog dialog = new Dialog(ReturnWayCabBookingActivity.this, R.style.MaterialDialog);
        dialog.setContentView(R.layout.dialog_ride_trip_advance_payment);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        final LinearLayout ll_thirty = dialog.findViewById(R.id.ll_thirty);
        final LinearLayout ll_hundred = dialog.findViewById(R.id.ll_hundred);

        TextView tv_total_fair = dialog.findViewById(R.id.tv_total_fair);
        // These views are held in fields so each option's listener can recolour the other option's
        // labels.
        tv_thirty_percent_amount = dialog.findViewById(R.id.tv_thirty_percent_amount);
        tv_hundred_percent_amount = dialog.findViewById(R.id.tv_hundred_percent_amount);
        tv_text_thirty = dialog.findViewById(R.id.tv_text_thirty);
        tv_text_hundred = dialog.findViewById(R.id.tv_text_hundred);
        // GST is folded into estimate_cost here, so 1500 + 75 stores 1575. From this point
        // estimate_cost means the total, and bookRideForShare sends it as
        // approximate_total_amount.
        int finalCost = Integer.parseInt(estimate_cost) + Integer.parseInt(gst);
        estimate_cost = String.valueOf(finalCost);
        ll_thirty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_thirty.setBackgroundColor(ContextCompat.getColor(ReturnWayCabBookingActivity.this, R.color.colorPrimary));
                tv_thirty_percent_amount.setTextColor(getResources().getColor(R.color.white));
                tv_text_thirty.setTextColor(getResources().getColor(R.color.white));
                // The 30 percent share is computed in double arithmetic and stored through
                // String.valueOf, so a total of 1000 gives "300.0".
                int tES = Math.round(Integer.parseInt(estimate_cost));
                AmountToBeDeducted = String.valueOf(tES * .3);
                // isTotalAmount "0" marks a partial payment.
                isTotalAmount = "0";
                // setBackground exists from API 16, and earlier versions fall back to
                // setBackgroundDrawable. The other option is reset to the bordered look so only
                // one appears selected.
                if (Build.VERSION.SDK_INT < 16) {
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
                // Full payment charges the whole GST-inclusive total, for example "1575".
                AmountToBeDeducted = String.valueOf(Integer.parseInt(estimate_cost) * 1);
                isTotalAmount = "1";
                if (Build.VERSION.SDK_INT < 16) {
                    ll_thirty.setBackgroundDrawable(ContextCompat.getDrawable(ReturnWayCabBookingActivity.this, R.drawable.border_back_edittext));
                } else {
                    ll_thirty.setBackground(ContextCompat.getDrawable(ReturnWayCabBookingActivity.this, R.drawable.border_back_edittext));
                }

                tv_thirty_percent_amount.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_text_thirty.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });


        tv_total_fair.setText("\u20B9  " + estimate_cost);
        // The 30 percent label uses the same double arithmetic as the option, so it shows the same
        // value the option charges.
        tv_thirty_percent_amount.setText("\u20B9  " + (Integer.parseInt(estimate_cost) * .3));
        tv_hundred_percent_amount.setText("\u20B9  " + estimate_cost);
        tv_hundred_percent_amount.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);
        tv_thirty_percent_amount.setTypeface(tv_thirty_percent_amount.getTypeface(), Typeface.BOLD);
        tv_total_fair.setTypeface(tv_total_fair.getTypeface(), Typeface.BOLD);

        Button btn_proceed = dialog.findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // nextInt(99999991) returns 0 to 99999990, so adding 10 gives an order id from 10
                // to 100000000, matching the min and max fields.
                orderId = new Random().nextInt(99999991) + 10;
                // The token request opens PaymentActivity, and its result returns through
                // onActivityResult under request code 7.
                getToken(orderId, AmountToBeDeducted);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }

    /**
     * To book ride for Share ride
     */
    private void bookRideForShare() {
        // Sends the booking after a successful payment; every value comes from fields filled by
        // earlier steps.
        progressDialog.show();

        Log.d("my_tag", "bookRide: " + date);
        Map<String, String> params = new HashMap<>();
        params.put("seg_id", "2");
        // By now estimate_cost holds the GST-inclusive total written in showPaymentAmountDialogue.
        params.put("approximate_total_amount", "" + estimate_cost);
        // Current device position from GPSTracker, not the pickup point.
        params.put("lat", String.valueOf(gpsTracker.getLatitude()));
        params.put("long", String.valueOf(gpsTracker.getLongitude()));
        // user_id is the reg_id saved in shared preferences.
        params.put("user_id", Shared_Preferences.getPrefs(ReturnWayCabBookingActivity.this, "reg_id"));
        params.put("pickup_location", pickup_address);
        params.put("pickup_lat", String.valueOf(Pickuplatitude));
        params.put("pickup_long", String.valueOf(Pickuplongitude));
        params.put("drop_location", dropAddress);
        params.put("drop_lat", droplatitude);
        params.put("drop_long", dropLongitude);
        // kilometer here is the String field holding getTripFair's km value. total_duration is the
        // one-way minutes stored by getRouteData and stays null until getRouteData has run.
        params.put("total_km", kilometer);
        params.put("total_min", total_duration);
        // date, last stored by getSlotList, and pickupDateTime are joined with no separator.
        params.put("pickup_datetime", date + pickupDateTime);
        params.put("return_datetime", "");
        params.put("drop_city", dropCity);
        params.put("trip_type", "1");
        params.put("book_ride", "1");
        params.put("pickup_city", "" + pickUpCity);
        params.put("payment_mode", "Online");
        params.put("payment_by", "");
        // advance_payment and orderAmount both carry the amount reported back by PaymentActivity.
        params.put("advance_payment", orderAmount);
        params.put("slot_id", slot_id);
        params.put("no_of_person", et_no_of_cust.getText().toString());
        params.put("is_vendor_ride", "");
        params.put("user_mobile", et_customer_number.getText().toString());
        
        // The payment result fields from request code 7 are passed through unchanged.
        params.put("orderId", orderIdToSend);
        params.put("referenceId", referenceId);
        params.put("type", type);
        params.put("txMsg", txMsg);
        params.put("orderAmount", orderAmount);
        params.put("txStatus", txStatus);
        params.put("Paymentdate", Paymentdate);
        // isPaid is "1" for full payment and "0" for the 30 percent option.
        params.put("isPaid", isTotalAmount);


        BookRideAPI api = MyConfig.getRetrofit("https://hrcabs.example/").create(BookRideAPI.class);
        Call<ResponseBody> result = api.bookRideForShare(params);

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String output = response.body().string();
                    Log.d("my_tag", "onResponse: " + output);
                    JSONObject jsonObject = new JSONObject(output);
                    boolean res = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (res) {
                        // btn_txt 0 turns the confirmation into a single OK button that restarts
                        // the screen.
                        dialogConfirm(R.string.booking_confirmed, R.string.booking_confirmed_message, 0, R.drawable.completed);
                    } else {
                        // A false result shows the server's reason and leaves the screen open.
                        Toast.makeText(ReturnWayCabBookingActivity.this, reason, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure the spinner is hidden and no message is shown.
                progressDialog.dismiss();
            }
        });

    }

    private interface BookRideAPI { // Post API
        @FormUrlEncoded
        @POST("/requestRide")
        Call<ResponseBody> bookRideForShare(@FieldMap Map<String, String> params);
    }


    /**
     * To show success confirmation dialog
     *
     * @param title   dialog title
     * @param message dialog message
     * @param btn_txt button text
     * @param image   image id
     */
    public void dialogConfirm(int title, int message, final int btn_txt, int image) {
        // Reuses the terms layout for a result message; title and message are string resource ids.
        final Dialog dialog = new Dialog(ReturnWayCabBookingActivity.this);
        dialog.setContentView(R.layout.dialog_terms_conditions);
        dialog.setCancelable(false);

        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = dialog.findViewById(R.id.tv_dialog_message);
        ImageView iv_dialog_image = dialog.findViewById(R.id.iv_dialog_image);
        Button btn_dialog_submit = dialog.findViewById(R.id.btn_dialog_submit);
        Button btn_dialog_cancel = dialog.findViewById(R.id.btn_dialog_cancel);

        tv_dialog_title.setText(title);
        tv_dialog_message.setText(message);
        // A non-zero btn_txt relabels submit and keeps cancel, while zero hides cancel and labels
        // submit OK. A zero image leaves the image view as the layout defines it.
        if (btn_txt != 0) {
            btn_dialog_submit.setText(btn_txt);
        }
        if (image != 0) {
            iv_dialog_image.setVisibility(View.VISIBLE);
            iv_dialog_image.setImageResource(image);
        }

        if (btn_txt == 0) {
            btn_dialog_cancel.setVisibility(View.GONE);
            btn_dialog_submit.setText(R.string.ok);
        }

        btn_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With btn_txt 0, OK starts a fresh ReturnWayCabBookingActivity with fragment_id
                // nav_my_rides and finishes this one, so back does not return to the completed
                // booking.
                if (btn_txt == 0) {
                    startActivity(new Intent(ReturnWayCabBookingActivity.this, ReturnWayCabBookingActivity.class).putExtra("fragment_id", R.id.nav_my_rides));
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
        // Same window setup as showTermsConditions.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts as back, with the left-right slide animation.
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
        // Build.VERSION.SDK is the API level as a string. On the first press of back, not on key
        // repeats, the same back-and-slide as the up arrow runs and the key is consumed.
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
     * Called by AdapterPlacesStopList when a stop is deleted. It removes the stop and rebuilds
     * WayPoints from the remaining ones in the same via:name| form, so the next getRouteData sends
     * only the stops still listed.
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
     * Directions API query interface used by getDirection, with the same parameters as
     * RegisterAPI.
     */
    private interface navigationAPI {
        @GET("/maps/api/directions/json")
        Call<ResponseBody> getJson(@Query("origin") String origin, @Query("destination") String destination, @Query("waypoints") String waypoints, @Query("mode") String driving, @Query("key") String apiKey);

    }

    /**
     * Requests a driving route between two points with no waypoints and only logs its distance and
     * duration. It dismisses the shared spinner but does not show it. The logged kilometre value
     * uses getDouble, so 12600 metres rounds to 13, while getRouteData's integer division gives
     * 12.
     */
    public void getDirection(LatLng origin, LatLng Destination) {
        navigationAPI api = MyConfig.getRetrofit("https://maps.googleapis.com").create(navigationAPI.class);
        Call<ResponseBody> result = api.getJson(origin.latitude + "," + origin.longitude, Destination.latitude + "," + Destination.longitude, "", "driving", getResources().getString(R.string.web_request_key));
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String output = response.body().string();
                    Log.d("my_tag", "DrawPolyline: ");
                    JSONObject jsonObject = new JSONObject(output);
                    progressDialog.dismiss();
                    JSONArray jLegs = (jsonObject.getJSONArray("routes").getJSONObject(0)).getJSONArray("legs");
                    JSONObject job = (jLegs.getJSONObject(0)).getJSONObject("distance");
                    JSONObject job1 = (jLegs.getJSONObject(0)).getJSONObject("duration");
                    Log.d("Distance ", job.getString("value"));
                    Log.d("Duration ", job1.getString("value"));
                    Log.d("Distance Calculated ", (int) Math.round(job.getDouble("value") / 1000) + "");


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

    public interface RegisterAPI {
        @GET("/maps/api/directions/json?")
        Call<ResponseBody> registerUser(@Query("origin") String origin, @Query("destination") String destination, @Query("waypoints") String waypoints, @Query("mode") String drive, @Query("key") String key);
    }




}
