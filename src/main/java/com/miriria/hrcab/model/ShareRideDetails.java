/*
 * Holds one shared-ride record as plain strings. It can be filled from a JSON object or from an
 * Android Parcel, and it is written back to a Parcel so it can pass between components. The JSON
 * constructor reads three identifiers from the top-level object and the other sixty-four values
 * from its nested "ride_details" object. No value is parsed into a number, date or boolean. The
 * Parcel constructor and writeToParcel must visit the same sixty-seven fields in the same order,
 * and CREATOR is how the platform reaches the Parcel constructor.
 */
package com.miriria.hrcab.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Parcelable so instances can be placed in Intents or Bundles. Every field is a String,
 * so callers must convert coordinates, amounts and flags themselves. Callers must also expect null
 * for any value the JSON constructor did not reach before it stopped.
 */
public class ShareRideDetails implements Parcelable {
    /**
     * These three fields come from the top-level JSON object, not from "ride_details". They are
     * assigned first, so they keep their values even when the nested object is missing.
     */
    private String share_ride_id;
    private String ride_id;
    private String created_on;
    /**
     * From here down to u_booking_status, every field is read from the nested "ride_details"
     * object.
     */
    private String ride_booking_number;
    private String user_id;
    private String pickup_location;
    /**
     * Read from the JSON key "pickup_city", not "u_pickup_city"; the u_ prefix exists only on the
     * Java side.
     */
    private String u_pickup_city;
    private String pickup_lat;
    private String pickup_long;
    private String drop_location;
    /**
     * Read from the JSON key "drop_city"; the u_ prefix exists only in the field name.
     */
    private String u_drop_city;
    private String drop_lat;
    private String drop_long;
    private String map_image;
    /**
     * Numeric-looking values such as this stay text. When the JSON holds a number, getString turns
     * it into its printed form, so 12.5 is stored as "12.5".
     */
    private String total_km;
    private String approximate_total_amount;
    private String pickup_datetime;
    private String return_datetime;
    private String trip_type;
    private String booking_datetime;
    private String is_booked;
    private String is_ride_now;
    private String ride_return_log_id;
    /**
     * Read from the shortened JSON key "is_ride_notification_send_to_d". Renaming this field does
     * not change the key the JSON constructor looks up.
     */
    private String is_ride_notification_send_to_driver;
    private String ride_assign_to_admin;
    private String is_sos_alert;
    private String sos_by;
    private String sos_lat;
    private String sos_long;
    private String ride_detail_id;
    private String ride_start_lat;
    private String ride_start_long;
    private String ride_start_location;
    private String ride_start_city;
    private String ride_end_city;
    private String ride_start_meter_reading;
    private String ride_start_meter_reading_img;
    private String ride_start_time;
    private String ride_end_lat;
    private String ride_end_long;
    private String ride_end_location;
    private String ride_end_meter_reading;
    private String ride_end_meter_reading_img;
    private String ride_end_time;
    /**
     * Like total_km, this is kept as text, so any sum or comparison needs parsing by the caller.
     */
    private String total_ride_km;
    private String total_ride_time;
    private String total_ride_amount;
    private String amount_from_wallet;
    private String ride_is_completed;
    private String ride_payment_status;
    private String driver_need_return_trip;
    private String driver_return_trip_city;
    private String trip_id;
    /**
     * These three names are camel case because they match their JSON keys exactly, unlike the
     * underscore names above.
     */
    private String userFullName;
    private String driverFullName;
    private String ownerFullName;
    private String user_mobile;
    private String driver_profile_pic;
    private String driver_mobile;
    private String owner_profile_pic;
    private String owner_mobile;
    private String segment_name;
    private String segment_image;
    private String driver_review;
    private String driver_rating;
    private String driverAverageRating;
    /**
     * Read from the JSON key "booking_status". It is the last JSON read, so it is the first field
     * left null when any earlier key is missing.
     */
    private String u_booking_status;


    /**
     * Copies values by key. JSONObject.getString throws when a key is absent and coerces
     * non-string values to text. All reads share one try block, so the first missing key stops the
     * copy: fields already assigned keep their values and every later field stays null. The caller
     * gets no error, only a printed stack trace. For example, an object without "ride_details"
     * yields an instance with only share_ride_id, ride_id and created_on set.
     */
    public ShareRideDetails(JSONObject object) {
        try {
            share_ride_id = object.getString("share_ride_id");
            ride_id = object.getString("ride_id");
            created_on = object.getString("created_on");

            // The nested object must exist, because every assignment below reads from jsonObject
            // and not from object.
            JSONObject jsonObject = object.getJSONObject("ride_details");

            // These assignments follow the field declaration order for readability. Only the
            // Parcel methods need a fixed order; this constructor does not.
            ride_booking_number = jsonObject.getString("ride_booking_number");
            user_id = jsonObject.getString("user_id");
            pickup_location = jsonObject.getString("pickup_location");
            u_pickup_city = jsonObject.getString("pickup_city");
            pickup_lat = jsonObject.getString("pickup_lat");
            pickup_long = jsonObject.getString("pickup_long");
            drop_location = jsonObject.getString("drop_location");
            u_drop_city = jsonObject.getString("drop_city");
            drop_lat = jsonObject.getString("drop_lat");
            drop_long = jsonObject.getString("drop_long");
            map_image = jsonObject.getString("map_image");
            total_km = jsonObject.getString("total_km");
            approximate_total_amount = jsonObject.getString("approximate_total_amount");
            pickup_datetime = jsonObject.getString("pickup_datetime");
            return_datetime = jsonObject.getString("return_datetime");
            trip_type = jsonObject.getString("trip_type");
            booking_datetime = jsonObject.getString("booking_datetime");
            is_booked = jsonObject.getString("is_booked");
            is_ride_now = jsonObject.getString("is_ride_now");
            ride_return_log_id = jsonObject.getString("ride_return_log_id");
            // The key differs from the field name. A reply that spells the key in full has no
            // mapping for this lookup, so getString throws here and this field and all later ones
            // stay null.
            is_ride_notification_send_to_driver = jsonObject.getString("is_ride_notification_send_to_d");
            ride_assign_to_admin = jsonObject.getString("ride_assign_to_admin");
            is_sos_alert = jsonObject.getString("is_sos_alert");
            sos_by = jsonObject.getString("sos_by");
            sos_lat = jsonObject.getString("sos_lat");
            sos_long = jsonObject.getString("sos_long");
            ride_detail_id = jsonObject.getString("ride_detail_id");
            ride_start_lat = jsonObject.getString("ride_start_lat");
            ride_start_long = jsonObject.getString("ride_start_long");
            ride_start_location = jsonObject.getString("ride_start_location");
            ride_start_city = jsonObject.getString("ride_start_city");
            ride_end_city = jsonObject.getString("ride_end_city");
            ride_start_meter_reading = jsonObject.getString("ride_start_meter_reading");
            ride_start_meter_reading_img = jsonObject.getString("ride_start_meter_reading_img");
            ride_start_time = jsonObject.getString("ride_start_time");
            ride_end_lat = jsonObject.getString("ride_end_lat");
            ride_end_long = jsonObject.getString("ride_end_long");
            ride_end_location = jsonObject.getString("ride_end_location");
            ride_end_meter_reading = jsonObject.getString("ride_end_meter_reading");
            ride_end_meter_reading_img = jsonObject.getString("ride_end_meter_reading_img");
            ride_end_time = jsonObject.getString("ride_end_time");
            total_ride_km = jsonObject.getString("total_ride_km");
            total_ride_time = jsonObject.getString("total_ride_time");
            total_ride_amount = jsonObject.getString("total_ride_amount");
            amount_from_wallet = jsonObject.getString("amount_from_wallet");
            ride_is_completed = jsonObject.getString("ride_is_completed");
            ride_payment_status = jsonObject.getString("ride_payment_status");
            driver_need_return_trip = jsonObject.getString("driver_need_return_trip");
            driver_return_trip_city = jsonObject.getString("driver_return_trip_city");
            // trip_id is read from the nested object, while ride_id came from the top level; they
            // are separate keys in separate objects.
            trip_id = jsonObject.getString("trip_id");
            userFullName = jsonObject.getString("userFullName");
            driverFullName = jsonObject.getString("driverFullName");
            ownerFullName = jsonObject.getString("ownerFullName");
            user_mobile = jsonObject.getString("user_mobile");
            driver_profile_pic = jsonObject.getString("driver_profile_pic");
            driver_mobile = jsonObject.getString("driver_mobile");
            owner_profile_pic = jsonObject.getString("owner_profile_pic");
            owner_mobile = jsonObject.getString("owner_mobile");
            segment_name = jsonObject.getString("segment_name");
            segment_image = jsonObject.getString("segment_image");
            driver_review = jsonObject.getString("driver_review");
            driver_rating = jsonObject.getString("driver_rating");
            driverAverageRating = jsonObject.getString("driverAverageRating");
            // Reaching this line means all sixty-seven fields received a value.
            u_booking_status = jsonObject.getString("booking_status");


        } catch (JSONException e) {
            // The exception is only printed. The caller receives a partly filled object instead of
            // a failure and cannot tell from the result that parsing stopped early.
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Parcel values carry no names,
     * so each readString takes the next string in sequence. Reads here must therefore follow the
     * exact order of the writes. Adding, removing or moving a field in one method but not the
     * other shifts every later value into the wrong field. Nulls written earlier come back as
     * null.
     */
    protected ShareRideDetails(Parcel in) {
        // First of sixty-seven reads; it pairs with the first write in writeToParcel.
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
        // This is the twenty-fourth read, matching the twenty-fourth write. Its JSON key differs
        // from its name, but that has no effect on the Parcel, which uses position only.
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
        // Last read; it must stay paired with the last write, or every value after the mismatch
        // ends up in the wrong field.
        u_booking_status = in.readString();
    }


    /**
     * Each getter returns the stored string unchanged. The value may be null when the JSON
     * constructor stopped before reaching that key.
     */
    public String getShare_ride_id() {
        return share_ride_id;
    }

    /**
     * Setters assign without any checks. The value set here is what writeToParcel sends the next
     * time the object is parcelled.
     */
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
     * Holds the value that came from the JSON key "pickup_city".
     */
    public String getU_pickup_city() {
        return u_pickup_city;
    }

    public void setU_pickup_city(String u_pickup_city) {
        this.u_pickup_city = u_pickup_city;
    }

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
     * Holds the value that came from the JSON key "drop_city".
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
     * Returns the value read from the JSON key "is_ride_notification_send_to_d".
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
     * Returned as text exactly as received, so callers must parse it before any arithmetic.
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

    public String getDriverAverageRating() {
        return driverAverageRating;
    }

    public void setDriverAverageRating(String driverAverageRating) {
        this.driverAverageRating = driverAverageRating;
    }

    /**
     * Holds the value that came from the JSON key "booking_status".
     */
    public String getU_booking_status() {
        return u_booking_status;
    }

    public void setU_booking_status(String u_booking_status) {
        this.u_booking_status = u_booking_status;
    }


    /**
     * Writes all sixty-seven fields as strings in a fixed order, which the Parcel constructor
     * reads back one by one. Parcel.writeString accepts null, so an instance left partly filled by
     * the JSON constructor still writes without error and reads back with the same nulls. flags is
     * not consulted because no field is itself Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This first write pairs with the first read in the Parcel constructor. Every later line
        // here must stay aligned with its counterpart there.
        dest.writeString(share_ride_id);
        dest.writeString(ride_id);
        dest.writeString(created_on);
        dest.writeString(ride_booking_number);
        dest.writeString(user_id);
        dest.writeString(pickup_location);
        dest.writeString(u_pickup_city);
        dest.writeString(pickup_lat);
        dest.writeString(pickup_long);
        dest.writeString(drop_location);
        dest.writeString(u_drop_city);
        dest.writeString(drop_lat);
        dest.writeString(drop_long);
        dest.writeString(map_image);
        dest.writeString(total_km);
        dest.writeString(approximate_total_amount);
        dest.writeString(pickup_datetime);
        dest.writeString(return_datetime);
        dest.writeString(trip_type);
        dest.writeString(booking_datetime);
        dest.writeString(is_booked);
        dest.writeString(is_ride_now);
        dest.writeString(ride_return_log_id);
        // The twenty-fourth write, matching the twenty-fourth read of the same field in the Parcel
        // constructor.
        dest.writeString(is_ride_notification_send_to_driver);
        dest.writeString(ride_assign_to_admin);
        dest.writeString(is_sos_alert);
        dest.writeString(sos_by);
        dest.writeString(sos_lat);
        dest.writeString(sos_long);
        dest.writeString(ride_detail_id);
        dest.writeString(ride_start_lat);
        dest.writeString(ride_start_long);
        dest.writeString(ride_start_location);
        dest.writeString(ride_start_city);
        dest.writeString(ride_end_city);
        dest.writeString(ride_start_meter_reading);
        dest.writeString(ride_start_meter_reading_img);
        dest.writeString(ride_start_time);
        dest.writeString(ride_end_lat);
        dest.writeString(ride_end_long);
        dest.writeString(ride_end_location);
        dest.writeString(ride_end_meter_reading);
        dest.writeString(ride_end_meter_reading_img);
        dest.writeString(ride_end_time);
        dest.writeString(total_ride_km);
        dest.writeString(total_ride_time);
        dest.writeString(total_ride_amount);
        dest.writeString(amount_from_wallet);
        dest.writeString(ride_is_completed);
        dest.writeString(ride_payment_status);
        dest.writeString(driver_need_return_trip);
        dest.writeString(driver_return_trip_city);
        dest.writeString(trip_id);
        dest.writeString(userFullName);
        dest.writeString(driverFullName);
        dest.writeString(ownerFullName);
        dest.writeString(user_mobile);
        dest.writeString(driver_profile_pic);
        dest.writeString(driver_mobile);
        dest.writeString(owner_profile_pic);
        dest.writeString(owner_mobile);
        dest.writeString(segment_name);
        dest.writeString(segment_image);
        dest.writeString(driver_review);
        dest.writeString(driver_rating);
        dest.writeString(driverAverageRating);
        // Last write; it pairs with the last read, which assigns u_booking_status.
        dest.writeString(u_booking_status);
    }

    /**
     * Returns 0 because no field holds a file descriptor; only plain strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up a public static field named CREATOR to rebuild instances, so its name
     * and modifiers must stay as they are.
     */
    public static final Creator<ShareRideDetails> CREATOR = new Creator<ShareRideDetails>() {
        @Override
        public ShareRideDetails createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads the fields in
            // writeToParcel order.
            return new ShareRideDetails(in);
        }

        @Override
        public ShareRideDetails[] newArray(int size) {
            // Returns an array of the requested size with every slot null; this method does not
            // fill it.
            return new ShareRideDetails[size];
        }
    };

}
