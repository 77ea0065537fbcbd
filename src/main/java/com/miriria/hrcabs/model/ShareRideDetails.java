/*
 * Holds one shared-ride record as plain strings and moves it between Android components. A
 * JSONObject from the server is unpacked by the JSON constructor: three identifiers come from the
 * top level and every other field from the nested "ride_details" object. writeToParcel and the
 * protected Parcel constructor turn the object into a Parcel and back, and CREATOR is the hook
 * Android calls to rebuild it from an Intent or Bundle. The JSON keys, the Parcel reads and the
 * Parcel writes all walk the fields in the same order, and the reads must stay in step with the
 * writes. Getters and setters give plain access with no checks or conversion.
 */
package com.miriria.hrcabs.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Parcelable so an instance can be placed in an Intent extra or a Bundle. A record
 * built from partial JSON still parcels without error, because each field is written as a possibly
 * null string.
 */
public class ShareRideDetails implements Parcelable {

    /**
     * These first three fields are read from the top level of the server object. Every field
     * declared after them is read from the nested "ride_details" object.
     */
    private String	share_ride_id;
    private String	ride_id;
    private String	created_on;
    /**
     * From here on each value comes from "ride_details". Most fields use the JSON key equal to
     * their own name; the "u_" prefixed fields and the notification flag are the exceptions, each
     * noted where it is parsed.
     */
    private String	ride_booking_number;
    private String	user_id;
    private String	pickup_location;
    /**
     * Filled from the JSON key "pickup_city", not "u_pickup_city", so a search for the field name
     * will not find the server key.
     */
    private String	u_pickup_city;
    /**
     * Coordinates are kept as text exactly as received. Code that draws a map marker must parse
     * them and handle an unparsable value, since nothing here checks them.
     */
    private String	pickup_lat;
    private String	pickup_long;
    private String	drop_location;
    /**
     * Filled from the JSON key "drop_city"; the field name carries a prefix that the server key
     * does not.
     */
    private String	u_drop_city;
    private String	drop_lat;
    private String	drop_long;
    private String	map_image;
    /**
     * Distance and amount are strings too. total_km and approximate_total_amount belong to the
     * booking, while the total_ride_ fields further down are separate values; nothing here links
     * the two sets.
     */
    private String	total_km;
    private String	approximate_total_amount;
    private String	pickup_datetime;
    private String	return_datetime;
    private String	trip_type;
    private String	booking_datetime;
    /**
     * These flag fields keep whatever text the server sends. Callers comparing them must match
     * that exact text, because no boolean conversion happens in this class.
     */
    private String	is_booked;
    private String	is_ride_now;
    private String	ride_return_log_id;
    /**
     * Read from the shorter key "is_ride_notification_send_to_d". If the server key is renamed,
     * parsing will throw on this field and leave it and every later field null.
     */
    private String	is_ride_notification_send_to_driver;
    private String	ride_assign_to_admin;
    /**
     * The SOS group (flag, sender and position) is stored like the rest: raw text, or null when
     * the JSON was incomplete.
     */
    private String	is_sos_alert;
    private String	sos_by;
    private String	sos_lat;
    private String	sos_long;
    private String	ride_detail_id;
    private String	ride_start_lat;
    private String	ride_start_long;
    private String	ride_start_location;
    private String	ride_start_city;
    private String	ride_end_city;
    /**
     * Start meter reading and start image sit next to the start time. The matching end values
     * follow the end coordinates, and the parse, read and write steps all keep this exact order.
     */
    private String	ride_start_meter_reading;
    private String	ride_start_meter_reading_img;
    private String	ride_start_time;
    private String	ride_end_lat;
    private String	ride_end_long;
    private String	ride_end_location;
    private String	ride_end_meter_reading;
    private String	ride_end_meter_reading_img;
    private String	ride_end_time;
    private String	total_ride_km;
    private String	total_ride_time;
    private String	total_ride_amount;
    private String	amount_from_wallet;
    private String	ride_is_completed;
    private String	ride_payment_status;
    private String	driver_need_return_trip;
    private String	driver_return_trip_city;
    private String	trip_id;
    /**
     * Names, phone numbers and picture references for the rider, driver and owner come from the
     * same nested object as the ride data. A missing key there leaves that field and every field
     * after it null.
     */
    private String	userFullName;
    private String	driverFullName;
    private String	ownerFullName;
    private String	user_mobile;
    private String	driver_profile_pic;
    private String	driver_mobile;
    private String	owner_profile_pic;
    private String	owner_mobile;
    private String	segment_name;
    private String	segment_image;
    private String	driver_review;
    private String	driver_rating;
    private String	driverAverageRating;
    /**
     * Filled from the JSON key "booking_status". It is the last key read, so it is null whenever
     * any earlier key is missing.
     */
    private String	u_booking_status;

    /**
     * Builds the record from a server JSON object. Keys are read one after another inside a single
     * try, so the first missing key or wrong type stops parsing at that point. The object is still
     * created, with the fields already assigned kept and all later fields left null.
     */
    public ShareRideDetails(JSONObject jsonObject)
    {
        // One try around every lookup means a failure ends parsing for every later field, not just
        // the field that failed. Example: if "ride_details" has no "map_image", the booking number
        // through drop_long are set, and map_image plus every field after it stay null.
        try {
            // The three top-level keys are read before the nested object is looked up. They
            // survive even when "ride_details" is missing.
            share_ride_id = jsonObject.getString("share_ride_id");
            ride_id = jsonObject.getString("ride_id");
            created_on = jsonObject.getString("created_on");

            // getJSONObject throws if "ride_details" is absent or not an object. In that case only
            // share_ride_id, ride_id and created_on hold values and every other field is null.
            JSONObject jsonObject1 = jsonObject.getJSONObject("ride_details");

            // Android's JSONObject.getString coerces numbers and booleans to text. A numeric
            // booking number or coordinate therefore arrives here as its string form rather than
            // failing.
            ride_booking_number = jsonObject1.getString("ride_booking_number");
            user_id = jsonObject1.getString("user_id");
            pickup_location = jsonObject1.getString("pickup_location");
            // The key differs from the field name; see the field declaration.
            u_pickup_city = jsonObject1.getString("pickup_city");
            pickup_lat = jsonObject1.getString("pickup_lat");
            pickup_long = jsonObject1.getString("pickup_long");
            drop_location = jsonObject1.getString("drop_location");
            u_drop_city = jsonObject1.getString("drop_city");
            drop_lat = jsonObject1.getString("drop_lat");
            drop_long = jsonObject1.getString("drop_long");
            map_image = jsonObject1.getString("map_image");
            total_km = jsonObject1.getString("total_km");
            approximate_total_amount = jsonObject1.getString("approximate_total_amount");
            pickup_datetime = jsonObject1.getString("pickup_datetime");
            return_datetime = jsonObject1.getString("return_datetime");
            trip_type = jsonObject1.getString("trip_type");
            booking_datetime = jsonObject1.getString("booking_datetime");
            is_booked = jsonObject1.getString("is_booked");
            is_ride_now = jsonObject1.getString("is_ride_now");
            ride_return_log_id = jsonObject1.getString("ride_return_log_id");
            // The shortened key is read here. Changing it without matching the server payload
            // moves the failure point of the whole parse to this line.
            is_ride_notification_send_to_driver = jsonObject1.getString("is_ride_notification_send_to_d");
            ride_assign_to_admin = jsonObject1.getString("ride_assign_to_admin");
            is_sos_alert = jsonObject1.getString("is_sos_alert");
            sos_by = jsonObject1.getString("sos_by");
            sos_lat = jsonObject1.getString("sos_lat");
            sos_long = jsonObject1.getString("sos_long");
            ride_detail_id = jsonObject1.getString("ride_detail_id");
            ride_start_lat = jsonObject1.getString("ride_start_lat");
            ride_start_long = jsonObject1.getString("ride_start_long");
            ride_start_location = jsonObject1.getString("ride_start_location");
            ride_start_city = jsonObject1.getString("ride_start_city");
            ride_end_city = jsonObject1.getString("ride_end_city");
            ride_start_meter_reading = jsonObject1.getString("ride_start_meter_reading");
            ride_start_meter_reading_img = jsonObject1.getString("ride_start_meter_reading_img");
            ride_start_time = jsonObject1.getString("ride_start_time");
            ride_end_lat = jsonObject1.getString("ride_end_lat");
            ride_end_long = jsonObject1.getString("ride_end_long");
            ride_end_location = jsonObject1.getString("ride_end_location");
            ride_end_meter_reading = jsonObject1.getString("ride_end_meter_reading");
            ride_end_meter_reading_img = jsonObject1.getString("ride_end_meter_reading_img");
            ride_end_time = jsonObject1.getString("ride_end_time");
            total_ride_km = jsonObject1.getString("total_ride_km");
            total_ride_time = jsonObject1.getString("total_ride_time");
            total_ride_amount = jsonObject1.getString("total_ride_amount");
            amount_from_wallet = jsonObject1.getString("amount_from_wallet");
            ride_is_completed = jsonObject1.getString("ride_is_completed");
            ride_payment_status = jsonObject1.getString("ride_payment_status");
            driver_need_return_trip = jsonObject1.getString("driver_need_return_trip");
            driver_return_trip_city = jsonObject1.getString("driver_return_trip_city");
            trip_id = jsonObject1.getString("trip_id");
            userFullName = jsonObject1.getString("userFullName");
            driverFullName = jsonObject1.getString("driverFullName");
            ownerFullName = jsonObject1.getString("ownerFullName");
            user_mobile = jsonObject1.getString("user_mobile");
            driver_profile_pic = jsonObject1.getString("driver_profile_pic");
            driver_mobile = jsonObject1.getString("driver_mobile");
            owner_profile_pic = jsonObject1.getString("owner_profile_pic");
            owner_mobile = jsonObject1.getString("owner_mobile");
            segment_name = jsonObject1.getString("segment_name");
            segment_image = jsonObject1.getString("segment_image");
            driver_review = jsonObject1.getString("driver_review");
            driver_rating = jsonObject1.getString("driver_rating");
            driverAverageRating = jsonObject1.getString("driverAverageRating");
            // Last key read; the server name "booking_status" fills u_booking_status.
            u_booking_status = jsonObject1.getString("booking_status");

        }
        catch (JSONException j)
        {
            // The exception is only printed, never rethrown. A caller gets a normally constructed
            // object and must null-check any getter whose key might be missing in the payload.
            j.printStackTrace();
        }
    }

    /**
     * Rebuilds the record from a Parcel produced by writeToParcel. Parcels carry no field names,
     * so each readString must come at the same position as its writeString. Adding, removing or
     * reordering a field on only one side shifts every later value into the wrong field.
     */
    protected ShareRideDetails(Parcel in) {
        // First read pairs with the first write of share_ride_id. The sequence continues in step
        // down to u_booking_status on both sides.
        share_ride_id = in.readString();
        ride_id = in.readString();
        created_on = in.readString();
        ride_booking_number = in.readString();
        user_id = in.readString();
        pickup_location = in.readString();
        u_pickup_city = in.readString();
        pickup_lat = in.readString();
        pickup_long = in.readString();
        drop_location = in.readString();
        u_drop_city = in.readString();
        drop_lat = in.readString();
        drop_long = in.readString();
        map_image = in.readString();
        total_km = in.readString();
        approximate_total_amount = in.readString();
        pickup_datetime = in.readString();
        return_datetime = in.readString();
        trip_type = in.readString();
        booking_datetime = in.readString();
        is_booked = in.readString();
        is_ride_now = in.readString();
        ride_return_log_id = in.readString();
        is_ride_notification_send_to_driver = in.readString();
        ride_assign_to_admin = in.readString();
        is_sos_alert = in.readString();
        sos_by = in.readString();
        sos_lat = in.readString();
        sos_long = in.readString();
        ride_detail_id = in.readString();
        ride_start_lat = in.readString();
        ride_start_long = in.readString();
        ride_start_location = in.readString();
        ride_start_city = in.readString();
        ride_end_city = in.readString();
        ride_start_meter_reading = in.readString();
        ride_start_meter_reading_img = in.readString();
        ride_start_time = in.readString();
        ride_end_lat = in.readString();
        ride_end_long = in.readString();
        ride_end_location = in.readString();
        ride_end_meter_reading = in.readString();
        ride_end_meter_reading_img = in.readString();
        ride_end_time = in.readString();
        total_ride_km = in.readString();
        total_ride_time = in.readString();
        total_ride_amount = in.readString();
        amount_from_wallet = in.readString();
        ride_is_completed = in.readString();
        ride_payment_status = in.readString();
        driver_need_return_trip = in.readString();
        driver_return_trip_city = in.readString();
        trip_id = in.readString();
        userFullName = in.readString();
        driverFullName = in.readString();
        ownerFullName = in.readString();
        user_mobile = in.readString();
        driver_profile_pic = in.readString();
        driver_mobile = in.readString();
        owner_profile_pic = in.readString();
        owner_mobile = in.readString();
        segment_name = in.readString();
        segment_image = in.readString();
        driver_review = in.readString();
        driver_rating = in.readString();
        driverAverageRating = in.readString();
        // Final read, matching the final write in writeToParcel. A new field must be appended at
        // the same position in both methods.
        u_booking_status = in.readString();
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when unparceling.
     * Renaming it or making it non-static breaks reading the object back from an Intent or Bundle.
     */
    public static final Creator<ShareRideDetails> CREATOR = new Creator<ShareRideDetails>() {
        @Override
        public ShareRideDetails createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which holds the read order.
            return new ShareRideDetails(in);
        }

        @Override
        public ShareRideDetails[] newArray(int size) {
            // Returns an array of the requested size with every slot null. Android fills the slots
            // when it unparcels a typed array of these records.
            return new ShareRideDetails[size];
        }
    };

    /**
     * The accessors below return and assign the stored strings directly. Setters accept null and
     * perform no validation, and any value set here is carried into the next writeToParcel call.
     */
    public String getShare_ride_id() {
        return share_ride_id;
    }

    public void setShare_ride_id(String share_ride_id) {
        this.share_ride_id = share_ride_id;
    }

    public String getRide_id() {
        return ride_id;
    }

    public void setRide_id(String ride_id) {
        this.ride_id = ride_id;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getRide_booking_number() {
        return ride_booking_number;
    }

    public void setRide_booking_number(String ride_booking_number) {
        this.ride_booking_number = ride_booking_number;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPickup_location() {
        return pickup_location;
    }

    public void setPickup_location(String pickup_location) {
        this.pickup_location = pickup_location;
    }

    /**
     * Returns the value parsed from the "pickup_city" key.
     */
    public String getU_pickup_city() {
        return u_pickup_city;
    }

    public void setU_pickup_city(String u_pickup_city) {
        this.u_pickup_city = u_pickup_city;
    }

    /**
     * Returns the coordinate text unchanged; parse before use.
     */
    public String getPickup_lat() {
        return pickup_lat;
    }

    public void setPickup_lat(String pickup_lat) {
        this.pickup_lat = pickup_lat;
    }

    public String getPickup_long() {
        return pickup_long;
    }

    public void setPickup_long(String pickup_long) {
        this.pickup_long = pickup_long;
    }

    public String getDrop_location() {
        return drop_location;
    }

    public void setDrop_location(String drop_location) {
        this.drop_location = drop_location;
    }

    /**
     * Returns the value parsed from the "drop_city" key.
     */
    public String getU_drop_city() {
        return u_drop_city;
    }

    public void setU_drop_city(String u_drop_city) {
        this.u_drop_city = u_drop_city;
    }

    public String getDrop_lat() {
        return drop_lat;
    }

    public void setDrop_lat(String drop_lat) {
        this.drop_lat = drop_lat;
    }

    public String getDrop_long() {
        return drop_long;
    }

    public void setDrop_long(String drop_long) {
        this.drop_long = drop_long;
    }

    public String getMap_image() {
        return map_image;
    }

    public void setMap_image(String map_image) {
        this.map_image = map_image;
    }

    /**
     * Returns the booking-level distance, held separately from total_ride_km further down.
     */
    public String getTotal_km() {
        return total_km;
    }

    public void setTotal_km(String total_km) {
        this.total_km = total_km;
    }

    public String getApproximate_total_amount() {
        return approximate_total_amount;
    }

    public void setApproximate_total_amount(String approximate_total_amount) {
        this.approximate_total_amount = approximate_total_amount;
    }

    public String getPickup_datetime() {
        return pickup_datetime;
    }

    public void setPickup_datetime(String pickup_datetime) {
        this.pickup_datetime = pickup_datetime;
    }

    public String getReturn_datetime() {
        return return_datetime;
    }

    public void setReturn_datetime(String return_datetime) {
        this.return_datetime = return_datetime;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(String trip_type) {
        this.trip_type = trip_type;
    }

    public String getBooking_datetime() {
        return booking_datetime;
    }

    public void setBooking_datetime(String booking_datetime) {
        this.booking_datetime = booking_datetime;
    }

    /**
     * Returns the flag text as sent by the server, or null when parsing stopped before this key.
     */
    public String getIs_booked() {
        return is_booked;
    }

    public void setIs_booked(String is_booked) {
        this.is_booked = is_booked;
    }

    public String getIs_ride_now() {
        return is_ride_now;
    }

    public void setIs_ride_now(String is_ride_now) {
        this.is_ride_now = is_ride_now;
    }

    public String getRide_return_log_id() {
        return ride_return_log_id;
    }

    public void setRide_return_log_id(String ride_return_log_id) {
        this.ride_return_log_id = ride_return_log_id;
    }

    /**
     * Returns the value read from the shortened key "is_ride_notification_send_to_d".
     */
    public String getIs_ride_notification_send_to_driver() {
        return is_ride_notification_send_to_driver;
    }

    public void setIs_ride_notification_send_to_driver(String is_ride_notification_send_to_driver) {
        this.is_ride_notification_send_to_driver = is_ride_notification_send_to_driver;
    }

    public String getRide_assign_to_admin() {
        return ride_assign_to_admin;
    }

    public void setRide_assign_to_admin(String ride_assign_to_admin) {
        this.ride_assign_to_admin = ride_assign_to_admin;
    }

    /**
     * Returns the SOS flag text. It is null if the JSON lacked this key or any key parsed before
     * it.
     */
    public String getIs_sos_alert() {
        return is_sos_alert;
    }

    public void setIs_sos_alert(String is_sos_alert) {
        this.is_sos_alert = is_sos_alert;
    }

    public String getSos_by() {
        return sos_by;
    }

    public void setSos_by(String sos_by) {
        this.sos_by = sos_by;
    }

    public String getSos_lat() {
        return sos_lat;
    }

    public void setSos_lat(String sos_lat) {
        this.sos_lat = sos_lat;
    }

    public String getSos_long() {
        return sos_long;
    }

    public void setSos_long(String sos_long) {
        this.sos_long = sos_long;
    }

    public String getRide_detail_id() {
        return ride_detail_id;
    }

    public void setRide_detail_id(String ride_detail_id) {
        this.ride_detail_id = ride_detail_id;
    }

    public String getRide_start_lat() {
        return ride_start_lat;
    }

    public void setRide_start_lat(String ride_start_lat) {
        this.ride_start_lat = ride_start_lat;
    }

    public String getRide_start_long() {
        return ride_start_long;
    }

    public void setRide_start_long(String ride_start_long) {
        this.ride_start_long = ride_start_long;
    }

    public String getRide_start_location() {
        return ride_start_location;
    }

    public void setRide_start_location(String ride_start_location) {
        this.ride_start_location = ride_start_location;
    }

    public String getRide_start_city() {
        return ride_start_city;
    }

    public void setRide_start_city(String ride_start_city) {
        this.ride_start_city = ride_start_city;
    }

    public String getRide_end_city() {
        return ride_end_city;
    }

    public void setRide_end_city(String ride_end_city) {
        this.ride_end_city = ride_end_city;
    }

    /**
     * Start and end meter readings are separate strings. Any difference between them has to be
     * worked out by the caller after parsing both.
     */
    public String getRide_start_meter_reading() {
        return ride_start_meter_reading;
    }

    public void setRide_start_meter_reading(String ride_start_meter_reading) {
        this.ride_start_meter_reading = ride_start_meter_reading;
    }

    public String getRide_start_meter_reading_img() {
        return ride_start_meter_reading_img;
    }

    public void setRide_start_meter_reading_img(String ride_start_meter_reading_img) {
        this.ride_start_meter_reading_img = ride_start_meter_reading_img;
    }

    public String getRide_start_time() {
        return ride_start_time;
    }

    public void setRide_start_time(String ride_start_time) {
        this.ride_start_time = ride_start_time;
    }

    public String getRide_end_lat() {
        return ride_end_lat;
    }

    public void setRide_end_lat(String ride_end_lat) {
        this.ride_end_lat = ride_end_lat;
    }

    public String getRide_end_long() {
        return ride_end_long;
    }

    public void setRide_end_long(String ride_end_long) {
        this.ride_end_long = ride_end_long;
    }

    public String getRide_end_location() {
        return ride_end_location;
    }

    public void setRide_end_location(String ride_end_location) {
        this.ride_end_location = ride_end_location;
    }

    public String getRide_end_meter_reading() {
        return ride_end_meter_reading;
    }

    public void setRide_end_meter_reading(String ride_end_meter_reading) {
        this.ride_end_meter_reading = ride_end_meter_reading;
    }

    public String getRide_end_meter_reading_img() {
        return ride_end_meter_reading_img;
    }

    public void setRide_end_meter_reading_img(String ride_end_meter_reading_img) {
        this.ride_end_meter_reading_img = ride_end_meter_reading_img;
    }

    public String getRide_end_time() {
        return ride_end_time;
    }

    public void setRide_end_time(String ride_end_time) {
        this.ride_end_time = ride_end_time;
    }

    /**
     * Returns the ride total distance string. It sits apart from total_km and is not derived from
     * the meter readings here.
     */
    public String getTotal_ride_km() {
        return total_ride_km;
    }

    public void setTotal_ride_km(String total_ride_km) {
        this.total_ride_km = total_ride_km;
    }

    public String getTotal_ride_time() {
        return total_ride_time;
    }

    public void setTotal_ride_time(String total_ride_time) {
        this.total_ride_time = total_ride_time;
    }

    public String getTotal_ride_amount() {
        return total_ride_amount;
    }

    public void setTotal_ride_amount(String total_ride_amount) {
        this.total_ride_amount = total_ride_amount;
    }

    /**
     * Returns the wallet amount text. No arithmetic against total_ride_amount is done in this
     * class.
     */
    public String getAmount_from_wallet() {
        return amount_from_wallet;
    }

    public void setAmount_from_wallet(String amount_from_wallet) {
        this.amount_from_wallet = amount_from_wallet;
    }

    public String getRide_is_completed() {
        return ride_is_completed;
    }

    public void setRide_is_completed(String ride_is_completed) {
        this.ride_is_completed = ride_is_completed;
    }

    public String getRide_payment_status() {
        return ride_payment_status;
    }

    public void setRide_payment_status(String ride_payment_status) {
        this.ride_payment_status = ride_payment_status;
    }

    public String getDriver_need_return_trip() {
        return driver_need_return_trip;
    }

    public void setDriver_need_return_trip(String driver_need_return_trip) {
        this.driver_need_return_trip = driver_need_return_trip;
    }

    public String getDriver_return_trip_city() {
        return driver_return_trip_city;
    }

    public void setDriver_return_trip_city(String driver_return_trip_city) {
        this.driver_return_trip_city = driver_return_trip_city;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    /**
     * Name and contact getters return the stored text. It may be null for records built from
     * incomplete JSON.
     */
    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getDriverFullName() {
        return driverFullName;
    }

    public void setDriverFullName(String driverFullName) {
        this.driverFullName = driverFullName;
    }

    public String getOwnerFullName() {
        return ownerFullName;
    }

    public void setOwnerFullName(String ownerFullName) {
        this.ownerFullName = ownerFullName;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getDriver_profile_pic() {
        return driver_profile_pic;
    }

    public void setDriver_profile_pic(String driver_profile_pic) {
        this.driver_profile_pic = driver_profile_pic;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    public void setDriver_mobile(String driver_mobile) {
        this.driver_mobile = driver_mobile;
    }

    public String getOwner_profile_pic() {
        return owner_profile_pic;
    }

    public void setOwner_profile_pic(String owner_profile_pic) {
        this.owner_profile_pic = owner_profile_pic;
    }

    public String getOwner_mobile() {
        return owner_mobile;
    }

    public void setOwner_mobile(String owner_mobile) {
        this.owner_mobile = owner_mobile;
    }

    public String getSegment_name() {
        return segment_name;
    }

    public void setSegment_name(String segment_name) {
        this.segment_name = segment_name;
    }

    public String getSegment_image() {
        return segment_image;
    }

    public void setSegment_image(String segment_image) {
        this.segment_image = segment_image;
    }

    public String getDriver_review() {
        return driver_review;
    }

    public void setDriver_review(String driver_review) {
        this.driver_review = driver_review;
    }

    public String getDriver_rating() {
        return driver_rating;
    }

    public void setDriver_rating(String driver_rating) {
        this.driver_rating = driver_rating;
    }

    /**
     * Returns the average rating string, kept apart from driver_rating; the class does not compute
     * one from the other.
     */
    public String getDriverAverageRating() {
        return driverAverageRating;
    }

    public void setDriverAverageRating(String driverAverageRating) {
        this.driverAverageRating = driverAverageRating;
    }

    /**
     * Returns the value parsed from "booking_status"; null if any earlier key was missing.
     */
    public String getU_booking_status() {
        return u_booking_status;
    }

    public void setU_booking_status(String u_booking_status) {
        this.u_booking_status = u_booking_status;
    }

    /**
     * Returns 0 because the Parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flattens every field into the Parcel as a string, in the fixed order the Parcel constructor
     * reads back. writeString accepts null, so fields left null by a failed JSON parse round-trip
     * as null. The flags argument does not change what is written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order starts with the three top-level identifiers, then the nested fields in the
        // same order the JSON constructor reads them.
        parcel.writeString(share_ride_id);
        parcel.writeString(ride_id);
        parcel.writeString(created_on);
        parcel.writeString(ride_booking_number);
        parcel.writeString(user_id);
        parcel.writeString(pickup_location);
        parcel.writeString(u_pickup_city);
        parcel.writeString(pickup_lat);
        parcel.writeString(pickup_long);
        parcel.writeString(drop_location);
        parcel.writeString(u_drop_city);
        parcel.writeString(drop_lat);
        parcel.writeString(drop_long);
        parcel.writeString(map_image);
        parcel.writeString(total_km);
        parcel.writeString(approximate_total_amount);
        parcel.writeString(pickup_datetime);
        parcel.writeString(return_datetime);
        parcel.writeString(trip_type);
        parcel.writeString(booking_datetime);
        parcel.writeString(is_booked);
        parcel.writeString(is_ride_now);
        parcel.writeString(ride_return_log_id);
        parcel.writeString(is_ride_notification_send_to_driver);
        parcel.writeString(ride_assign_to_admin);
        parcel.writeString(is_sos_alert);
        parcel.writeString(sos_by);
        parcel.writeString(sos_lat);
        parcel.writeString(sos_long);
        parcel.writeString(ride_detail_id);
        parcel.writeString(ride_start_lat);
        parcel.writeString(ride_start_long);
        parcel.writeString(ride_start_location);
        parcel.writeString(ride_start_city);
        parcel.writeString(ride_end_city);
        parcel.writeString(ride_start_meter_reading);
        parcel.writeString(ride_start_meter_reading_img);
        parcel.writeString(ride_start_time);
        parcel.writeString(ride_end_lat);
        parcel.writeString(ride_end_long);
        parcel.writeString(ride_end_location);
        parcel.writeString(ride_end_meter_reading);
        parcel.writeString(ride_end_meter_reading_img);
        parcel.writeString(ride_end_time);
        parcel.writeString(total_ride_km);
        parcel.writeString(total_ride_time);
        parcel.writeString(total_ride_amount);
        parcel.writeString(amount_from_wallet);
        parcel.writeString(ride_is_completed);
        parcel.writeString(ride_payment_status);
        parcel.writeString(driver_need_return_trip);
        parcel.writeString(driver_return_trip_city);
        parcel.writeString(trip_id);
        parcel.writeString(userFullName);
        parcel.writeString(driverFullName);
        parcel.writeString(ownerFullName);
        parcel.writeString(user_mobile);
        parcel.writeString(driver_profile_pic);
        parcel.writeString(driver_mobile);
        parcel.writeString(owner_profile_pic);
        parcel.writeString(owner_mobile);
        parcel.writeString(segment_name);
        parcel.writeString(segment_image);
        parcel.writeString(driver_review);
        parcel.writeString(driver_rating);
        parcel.writeString(driverAverageRating);
        // Last write; it must stay paired with the last read in the Parcel constructor.
        parcel.writeString(u_booking_status);
    }
}
