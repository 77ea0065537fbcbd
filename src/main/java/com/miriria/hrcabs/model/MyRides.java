/*
 * Models one ride booking with its route, timing, vehicle, driver, fare breakdown, slot, stop list
 * and advance payments, mostly kept as text. The two-argument-free JSON constructor reads a full
 * booking record. It adds ride progress fields only when ride_detail_id is present and a costing
 * breakdown only when is_booked is "3". The two-argument constructor reads a shorter
 * driver-and-route record. The Parcel constructor and writeToParcel carry every field in one fixed
 * order, nesting the stop and advance payment lists through their own CREATORs.
 */
package com.miriria.hrcabs.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRides implements Parcelable {

    private String trip_id;
    private String ride_booking_number;
    private String ride_request_id;
    private String user_id;
    private String pickup_location;
    private String pickup_lat;
    private String pickup_long;
    private String drop_location;
    private String drop_lat;
    private String drop_long;
    private String total_km;
    private String total_min;
    private String pickup_datetime;
    private String return_datetime;
    private String trip_type;
    private String booking_datetime;
    private String ride_start_otp;
    private String is_booked;
    private String vd_log_id;
    private String driver_id;
    private String vehicle_id;
    private String map_image;
    private String is_deleted;
    /**
     * This field and the ride progress fields after it, through ride_payment_status, are filled
     * only when the full record contains ride_detail_id; otherwise they stay null.
     */
    private String ride_detail_id;
    private String ride_id;
    private String ride_start_lat;
    private String ride_start_long;
    private String ride_start_location;
    private String ride_start_city;
    private String ride_start_meter_reading;
    private String ride_start_meter_reading_img;
    private String ride_start_time;
    private String ride_end_lat;
    private String ride_end_long;
    private String ride_end_location;
    private String ride_end_meter_reading;
    private String ride_end_meter_reading_img;
    private String ride_end_time;
    private String total_ride_km;
    private String total_ride_time;
    private String total_ride_amount;
    private String ride_is_completed;
    private String ride_payment_status;

    // vehicle
    private String vehicle_segment_id;
    private String vehicle_model;
    private String vehicle_registrationno;
    private String vehicle_segment_name;
    private String vehicle_segment_image;

    // driver
    private String driver_name;
    private String driver_profile_pic;
    private String driver_mobile;
    private float driver_rating;
    /**
     * Set from driverAverageRating by the full JSON parser and from driver_rating by the short
     * one. The driver_rating field above is set only by the full parser and stays 0 otherwise.
     */
    private float driver_average_rating;
    private String vehicle_image;
    private String driver_review;
    /**
     * Keeps this default unless the short JSON constructor reads a duration key or a Parcel
     * restores a value. The full JSON constructor never sets it.
     */
    private String duration = "Ride is Running Now";
    private String brand_id;
    private String brand_name;

    private String approximate_total_amount;
    /**
     * These charges through customer_bill, plus driver_allowance below, are filled only from
     * costing_detail when is_booked is "3", and are null for every other record.
     */
    private String base_charges;
    private String km_charges;
    private String min_charges;
    private String commission_charges;
    private String discount_charges;
    private String gst;
    private String night_charges;
    private String customer_bill;

    /**
     * The full parser fills this from the key rate_per_km, not a key of the field's own name.
     */
    private String per_km_charge;
    private String per_min_charge;
    private String driver_allowance;
    /**
     * Both lists start empty so the full parser can append to them. The short parser leaves them
     * empty, and the Parcel constructor replaces them with the lists the Parcel carries.
     */
    private ArrayList<AdPaymentDetails> adPaymentDetailsList = new ArrayList<>();
    private String slot_from;
    private String slot_to;
    private ArrayList<StopPlacesNew> stopPlacesNewArrayList = new ArrayList<>();

    /**
     * Reads back every field in exactly the order writeToParcel wrote it, with the two ratings as
     * floats and the two lists last. A Parcel holds no field names, so any change of order or type
     * on one side must be mirrored on the other, or every later value shifts into the wrong field.
     */
    protected MyRides(Parcel in) {
        trip_id = in.readString();
        ride_booking_number = in.readString();
        ride_request_id = in.readString();
        user_id = in.readString();
        pickup_location = in.readString();
        pickup_lat = in.readString();
        pickup_long = in.readString();
        drop_location = in.readString();
        drop_lat = in.readString();
        drop_long = in.readString();
        total_km = in.readString();
        total_min = in.readString();
        pickup_datetime = in.readString();
        return_datetime = in.readString();
        trip_type = in.readString();
        booking_datetime = in.readString();
        ride_start_otp = in.readString();
        is_booked = in.readString();
        vd_log_id = in.readString();
        driver_id = in.readString();
        vehicle_id = in.readString();
        map_image = in.readString();
        is_deleted = in.readString();
        ride_detail_id = in.readString();
        ride_id = in.readString();
        ride_start_lat = in.readString();
        ride_start_long = in.readString();
        ride_start_location = in.readString();
        ride_start_city = in.readString();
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
        ride_is_completed = in.readString();
        ride_payment_status = in.readString();
        vehicle_segment_id = in.readString();
        vehicle_model = in.readString();
        vehicle_registrationno = in.readString();
        vehicle_segment_name = in.readString();
        vehicle_segment_image = in.readString();
        driver_name = in.readString();
        driver_profile_pic = in.readString();
        driver_mobile = in.readString();
        driver_rating = in.readFloat();
        driver_average_rating = in.readFloat();
        vehicle_image = in.readString();
        driver_review = in.readString();
        duration = in.readString();
        brand_id = in.readString();
        brand_name = in.readString();
        approximate_total_amount = in.readString();
        base_charges = in.readString();
        km_charges = in.readString();
        min_charges = in.readString();
        commission_charges = in.readString();
        discount_charges = in.readString();
        gst = in.readString();
        night_charges = in.readString();
        customer_bill = in.readString();
        per_km_charge = in.readString();
        per_min_charge = in.readString();
        driver_allowance = in.readString();
        slot_from = in.readString();
        slot_to = in.readString();
        // Each list is rebuilt element by element with that element type's CREATOR. A list written
        // as null comes back as null rather than as an empty list.
        adPaymentDetailsList = in.createTypedArrayList(AdPaymentDetails.CREATOR);
        stopPlacesNewArrayList = in.createTypedArrayList(StopPlacesNew.CREATOR);
    }

    /**
     * Starts with trip_id even though the JSON parsers read other keys first. Only this order,
     * which the Parcel constructor mirrors, defines the flattened layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trip_id);
        dest.writeString(ride_booking_number);
        dest.writeString(ride_request_id);
        dest.writeString(user_id);
        dest.writeString(pickup_location);
        dest.writeString(pickup_lat);
        dest.writeString(pickup_long);
        dest.writeString(drop_location);
        dest.writeString(drop_lat);
        dest.writeString(drop_long);
        dest.writeString(total_km);
        dest.writeString(total_min);
        dest.writeString(pickup_datetime);
        dest.writeString(return_datetime);
        dest.writeString(trip_type);
        dest.writeString(booking_datetime);
        dest.writeString(ride_start_otp);
        dest.writeString(is_booked);
        dest.writeString(vd_log_id);
        dest.writeString(driver_id);
        dest.writeString(vehicle_id);
        dest.writeString(map_image);
        dest.writeString(is_deleted);
        dest.writeString(ride_detail_id);
        dest.writeString(ride_id);
        dest.writeString(ride_start_lat);
        dest.writeString(ride_start_long);
        dest.writeString(ride_start_location);
        dest.writeString(ride_start_city);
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
        dest.writeString(ride_is_completed);
        dest.writeString(ride_payment_status);
        dest.writeString(vehicle_segment_id);
        dest.writeString(vehicle_model);
        dest.writeString(vehicle_registrationno);
        dest.writeString(vehicle_segment_name);
        dest.writeString(vehicle_segment_image);
        dest.writeString(driver_name);
        dest.writeString(driver_profile_pic);
        dest.writeString(driver_mobile);
        dest.writeFloat(driver_rating);
        dest.writeFloat(driver_average_rating);
        dest.writeString(vehicle_image);
        dest.writeString(driver_review);
        dest.writeString(duration);
        dest.writeString(brand_id);
        dest.writeString(brand_name);
        dest.writeString(approximate_total_amount);
        dest.writeString(base_charges);
        dest.writeString(km_charges);
        dest.writeString(min_charges);
        dest.writeString(commission_charges);
        dest.writeString(discount_charges);
        dest.writeString(gst);
        dest.writeString(night_charges);
        dest.writeString(customer_bill);
        dest.writeString(per_km_charge);
        dest.writeString(per_min_charge);
        dest.writeString(driver_allowance);
        dest.writeString(slot_from);
        dest.writeString(slot_to);
        // writeTypedList stores the count and then each element through its own writeToParcel. The
        // nested AdPaymentDetails and StopPlacesNew field orders therefore become part of this
        // format too.
        dest.writeTypedList(adPaymentDetailsList);
        dest.writeTypedList(stopPlacesNewArrayList);
    }

    /**
     * 0 declares that the flattened data holds no file descriptors; it holds only strings, floats
     * and nested parcelables.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this public static field to rebuild MyRides objects and arrays from a Parcel.
     */
    public static final Creator<MyRides> CREATOR = new Creator<MyRides>() {
        @Override
        public MyRides createFromParcel(Parcel in) {
            return new MyRides(in);
        }

        @Override
        public MyRides[] newArray(int size) {
            return new MyRides[size];
        }
    };

    public String getRide_request_id() {
        return ride_request_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getPickup_location() {
        return pickup_location;
    }

    public String getPickup_lat() {
        return pickup_lat;
    }

    public String getPickup_long() {
        return pickup_long;
    }

    public String getDrop_location() {
        return drop_location;
    }

    public String getDrop_lat() {
        return drop_lat;
    }

    public String getDrop_long() {
        return drop_long;
    }

    public String getTotal_km() {
        return total_km;
    }

    public String getTotal_min() {
        return total_min;
    }

    public String getPickup_datetime() {
        return pickup_datetime;
    }

    public String getReturn_datetime() {
        return return_datetime;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public String getBooking_datetime() {
        return booking_datetime;
    }

    public String getIs_booked() {
        return is_booked;
    }

    public String getVd_log_id() {
        return vd_log_id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public String getMap_image() {
        return map_image;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public String getRide_detail_id() {
        return ride_detail_id;
    }

    public String getRide_id() {
        return ride_id;
    }

    public String getRide_start_lat() {
        return ride_start_lat;
    }

    public String getRide_start_long() {
        return ride_start_long;
    }

    public String getRide_start_location() {
        return ride_start_location;
    }

    public String getRide_start_city() {
        return ride_start_city;
    }

    public String getRide_start_meter_reading() {
        return ride_start_meter_reading;
    }

    public String getRide_start_meter_reading_img() {
        return ride_start_meter_reading_img;
    }

    public String getRide_start_time() {
        return ride_start_time;
    }

    public String getRide_end_lat() {
        return ride_end_lat;
    }

    public String getRide_end_long() {
        return ride_end_long;
    }

    public String getRide_end_location() {
        return ride_end_location;
    }

    public String getRide_end_meter_reading() {
        return ride_end_meter_reading;
    }

    public String getRide_end_meter_reading_img() {
        return ride_end_meter_reading_img;
    }

    public String getRide_end_time() {
        return ride_end_time;
    }

    public String getTotal_ride_km() {
        return total_ride_km;
    }

    public String getTotal_ride_time() {
        return total_ride_time;
    }

    public String getTotal_ride_amount() {
        return total_ride_amount;
    }

    public String getRide_is_completed() {
        return ride_is_completed;
    }

    public String getRide_payment_status() {
        return ride_payment_status;
    }

    public String getVehicle_segment_id() {
        return vehicle_segment_id;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public String getVehicle_registrationno() {
        return vehicle_registrationno;
    }

    public String getVehicle_segment_name() {
        return vehicle_segment_name;
    }

    public String getVehicle_segment_image() {
        return vehicle_segment_image;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getDriver_profile_pic() {
        return driver_profile_pic;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    /**
     * Parses a full booking record inside a single try block. Each getString, getInt,
     * getJSONObject and getJSONArray call throws JSONException when its key is missing. Parsing
     * then stops at the first absent key, prints the trace, and leaves that field and all later
     * ones at their defaults: null strings, zero ratings, and lists holding whatever was appended
     * so far.
     */
    public MyRides(JSONObject obj) {
        try {
            // Values are kept as text; getString turns numeric JSON values into their string form.
            ride_request_id = obj.getString("ride_request_id");
            ride_booking_number = obj.getString("ride_booking_number");
            user_id = obj.getString("user_id");
            pickup_location = obj.getString("pickup_location");
            pickup_lat = obj.getString("pickup_lat");
            pickup_long = obj.getString("pickup_long");
            drop_location = obj.getString("drop_location");
            drop_lat = obj.getString("drop_lat");
            drop_long = obj.getString("drop_long");
            total_km = obj.getString("total_km");
            total_min = obj.getString("total_min");
            pickup_datetime = obj.getString("pickup_datetime");
            return_datetime = obj.getString("return_datetime");
            trip_type = obj.getString("trip_type");
            trip_id = obj.getString("trip_id");
            booking_datetime = obj.getString("booking_datetime");
            ride_start_otp = obj.getString("ride_start_otp");
            is_booked = obj.getString("is_booked");
            vd_log_id = obj.getString("vd_log_id");
            driver_id = obj.getString("driver_id");
            vehicle_id = obj.getString("vehicle_id");
            map_image = obj.getString("map_image");
            is_deleted = obj.getString("is_deleted");
            is_deleted = obj.getString("is_deleted");


            // Slot keys are read unconditionally. A record without slot_from therefore stops
            // parsing here, before the vehicle, driver, stops and advance details are filled.
            slot_from = obj.getString("slot_from");
            slot_to = obj.getString("slot_to");

            per_km_charge = obj.getString("rate_per_km");

            //vehicle
            vehicle_segment_name = obj.getString("segment_name");
            // Like segment_name just above, these keys drop the vehicle_ prefix of their fields,
            // except for vehicle_registrationno.
            vehicle_segment_id = obj.getString("segment_id");
            vehicle_model = obj.getString("model_name");
            vehicle_registrationno = obj.getString("vehicle_registrationno");
            vehicle_segment_image = obj.getString("segment_image");

            //driver
            driver_name = obj.getString("driverFullName");
            // The driver block mixes key styles. driverFullName and driverAverageRating are camel
            // case while the rest use underscores, and each must match the incoming record
            // exactly.
            driver_profile_pic = obj.getString("driver_profile_pic");
            driver_mobile = obj.getString("driver_mobile");
            driver_average_rating = obj.getInt("driverAverageRating");
            vehicle_image = obj.getString("vehicle_image");

            brand_id = obj.getString("brand_id");
            brand_name = obj.getString("brand_name");
            approximate_total_amount = obj.getString("approximate_total_amount");
            // stops and advance_detail are both required arrays. If stops is missing, the throw
            // also skips advance details, review, rating, ride progress and costing. Elements are
            // appended in array order, so a list position matches its JSON position.
            JSONArray stops = obj.getJSONArray("stops");
            for (int i = 0; i < stops.length(); i++) {
                JSONObject jsonObject = stops.getJSONObject(i);
                stopPlacesNewArrayList.add(new StopPlacesNew(jsonObject));
            }

            JSONArray list = obj.getJSONArray("advance_detail");
            for (int i = 0; i < list.length(); i++) {
                // getJSONObject throws if an element is not an object, ending parsing mid-list
                // with the earlier entries kept.
                JSONObject jsonObject = list.getJSONObject(i);
                // AdPaymentDetails catches its own missing keys, so an incomplete entry is still
                // added, with null fields.
                adPaymentDetailsList.add(new AdPaymentDetails(jsonObject));
            }

            driver_review = obj.getString("driver_review");
            // The rating arrives as text. A ride not rated yet sends null or empty text, which
            // reads as 0, the value the screens take for "not rated".
            driver_rating = (float) obj.optDouble("driver_rating", 0);
            // Only the presence of ride_detail_id is checked; after that, all twenty progress keys
            // are required. For example, a record with ride_detail_id but no ride_end_time leaves
            // total_ride_km and every later progress field null, and the costing block is skipped
            // as well.
            if (obj.has("ride_detail_id")) {
                ride_detail_id = obj.getString("ride_detail_id");
                ride_id = obj.getString("ride_id");
                ride_start_lat = obj.getString("ride_start_lat");
                ride_start_long = obj.getString("ride_start_long");
                ride_start_location = obj.getString("ride_start_location");
                ride_start_city = obj.getString("ride_start_city");
                ride_start_meter_reading = obj.getString("ride_start_meter_reading");
                ride_start_meter_reading_img = obj.getString("ride_start_meter_reading_img");
                ride_start_time = obj.getString("ride_start_time");
                ride_end_lat = obj.getString("ride_end_lat");
                ride_end_long = obj.getString("ride_end_long");
                ride_end_location = obj.getString("ride_end_location");
                ride_end_meter_reading = obj.getString("ride_end_meter_reading");
                ride_end_meter_reading_img = obj.getString("ride_end_meter_reading_img");
                ride_end_time = obj.getString("ride_end_time");
                total_ride_km = obj.getString("total_ride_km");
                total_ride_time = obj.getString("total_ride_time");
                total_ride_amount = obj.getString("total_ride_amount");
                ride_is_completed = obj.getString("ride_is_completed");
                ride_payment_status = obj.getString("ride_payment_status");
            }

            // getString either returned text or threw earlier, so is_booked is not null here. Only
            // the exact text "3" loads the costing breakdown. For any other value the nine charge
            // fields stay null, so callers of getBase_charges and the related getters must handle
            // null.
            if (is_booked.equals("3")) {
                // When is_booked is "3", costing_detail must be a nested object. If it or one of
                // its keys is missing, the throw leaves that charge and the remaining charges
                // null.
                JSONObject costing_detail = obj.getJSONObject("costing_detail");
                base_charges = costing_detail.getString("base_charges");
                km_charges = costing_detail.getString("km_charges");
                min_charges = costing_detail.getString("min_charges");
                commission_charges = costing_detail.getString("commission_charges");
                discount_charges = costing_detail.getString("discount_charges");
                gst = costing_detail.getString("gst");
                night_charges = costing_detail.getString("night_charges");
                customer_bill = costing_detail.getString("customer_bill");
                driver_allowance = costing_detail.getString("driver_allowance");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a shorter record holding only route, vehicle and driver keys. Every other field stays
     * null, driver_rating stays 0, both lists stay empty, and duration is replaced by the record's
     * value. Its key names differ from the full parser's: the profile picture comes from
     * driver_prof_pic and the average rating from driver_rating. A missing key ends parsing the
     * same way as in the full parser, so a record without duration keeps the default running-ride
     * text.
     */
    public MyRides(JSONObject object, String abc) {
        try {
            pickup_location = object.getString("pickup_location");
            pickup_lat = object.getString("pickup_lat");
            pickup_long = object.getString("pickup_long");
            drop_location = object.getString("drop_location");
            drop_lat = object.getString("drop_lat");
            drop_long = object.getString("drop_long");
            vd_log_id = object.getString("vd_log_id");
            driver_id = object.getString("driver_id");
            vehicle_id = object.getString("vehicle_id");

            //vehicle
            vehicle_segment_id = object.getString("segment_id");
            vehicle_model = object.getString("model_name");
            vehicle_registrationno = object.getString("vehicle_registrationno");

            //driver
            driver_name = object.getString("driverFullName");
            driver_profile_pic = object.getString("driver_prof_pic");
            driver_mobile = object.getString("driver_mobile");
            driver_average_rating = object.getInt("driver_rating");
            duration = object.getString("duration");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public float getDriver_rating() {
        return driver_rating;
    }

    public float getDriver_average_rating() {
        return driver_average_rating;
    }

    public String getVehicle_image() {
        return vehicle_image;
    }

    public String getDriver_review() {
        return driver_review;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Returns the same shared CREATOR instance as the static field.
     */
    public static Creator<MyRides> getCREATOR() {
        return CREATOR;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public String getApproximate_total_amount() {
        return approximate_total_amount;
    }

    public String getRide_booking_number() {
        return ride_booking_number;
    }

    public String getBase_charges() {
        return base_charges;
    }

    public String getKm_charges() {
        return km_charges;
    }

    public String getMin_charges() {
        return min_charges;
    }

    public String getCommission_charges() {
        return commission_charges;
    }

    public String getDiscount_charges() {
        return discount_charges;
    }

    public String getGst() {
        return gst;
    }

    public String getNight_charges() {
        return night_charges;
    }

    public void setNight_charges(String night_charges) {
        this.night_charges = night_charges;
    }

    public String getCustomer_bill() {
        return customer_bill;
    }

    public String getPer_km_charge() {
        return per_km_charge;
    }

    public String getPer_min_charge() {
        return per_min_charge;
    }

    public String getDriver_allowance() {
        return driver_allowance;
    }

    /**
     * Returns the internal list itself, not a copy. A caller that adds or removes entries changes
     * this ride, including what a later writeToParcel sends.
     */
    public ArrayList<AdPaymentDetails> getAdPaymentDetailsList() {
        return adPaymentDetailsList;
    }

    public String getRide_start_otp() {
        return ride_start_otp;
    }

    public void setRide_start_otp(String ride_start_otp) {
        this.ride_start_otp = ride_start_otp;
    }

    public String getSlot_from() {
        return slot_from;
    }

    public void setSlot_from(String slot_from) {
        this.slot_from = slot_from;
    }

    public String getSlot_to() {
        return slot_to;
    }

    public void setSlot_to(String slot_to) {
        this.slot_to = slot_to;
    }

    /**
     * Returns the internal list itself, so changes made through it show up in this ride and in its
     * parcelled form.
     */
    public ArrayList<StopPlacesNew> getStopPlacesNewArrayList() {
        return stopPlacesNewArrayList;
    }

    /**
     * Stores the given list by reference. Passing null makes the getter return null;
     * writeTypedList then writes a null list, which the Parcel constructor restores as null.
     */
    public void setStopPlacesNewArrayList(ArrayList<StopPlacesNew> stopPlacesNewArrayList) {
        this.stopPlacesNewArrayList = stopPlacesNewArrayList;
    }
}
