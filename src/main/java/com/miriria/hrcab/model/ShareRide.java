/*
 * Holds one shared ride as thirty-three strings plus a list of ShareRideDetails entries. The list
 * is built from the "user_rides" array in the JSON constructor or read back from a Parcel. The
 * JSON constructor requires every key and stops at the first one that is missing, while the Parcel
 * constructor and writeToParcel move the strings and then the list in one fixed order. After
 * construction, callers read and replace values through plain getters and setters, and whatever
 * the fields hold then is what writeToParcel sends.
 */
package com.miriria.hrcab.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ShareRide.java</h1>
 *
 * <p>
 * This class is used to manage the Share Ride model
 * </p>
 *
 * */
public class ShareRide implements Parcelable {

    /**
     * Every value, including dates, distances, counts and amounts, is kept as the raw string
     * received, so callers must parse it before doing any arithmetic or comparison.
     */
    private String id, share_ride_number, date, time_slot, driver_id, vehicle_id, vd_log_id, pickup_city, drop_city,
    start_datetime, end_datetime, start_km, end_km, total_charges, total_min, status, assigned_segment_id, start_meter_reading_img,
    end_meter_reading_img, payment_status, vehicle_image, vehicle_model_id, vehicle_registrationno, no_of_trip_remain,
    chargeable_amount, no_of_trip_given, model_name, brand_id, model_image, brand_name, slot_from, slot_to, booking_status;
    /**
     * Created when the field is declared, so both constructors add to an existing empty list and
     * the list is not null after construction unless setShareRideDetailsArrayList later passes
     * null.
     */
    private ArrayList<ShareRideDetails> shareRideDetailsArrayList = new ArrayList<>();

    /**
     * Reads the 33 strings and then the details list in the order writeToParcel writes them. Any
     * added, removed or moved field must be changed in both places, or later fields are read into
     * the wrong slots.
     */
    protected ShareRide(Parcel in) {
        id = in.readString();
        share_ride_number = in.readString();
        date = in.readString();
        time_slot = in.readString();
        driver_id = in.readString();
        vehicle_id = in.readString();
        vd_log_id = in.readString();
        pickup_city = in.readString();
        drop_city = in.readString();
        start_datetime = in.readString();
        end_datetime = in.readString();
        start_km = in.readString();
        end_km = in.readString();
        total_charges = in.readString();
        total_min = in.readString();
        status = in.readString();
        assigned_segment_id = in.readString();
        start_meter_reading_img = in.readString();
        end_meter_reading_img = in.readString();
        payment_status = in.readString();
        vehicle_image = in.readString();
        vehicle_model_id = in.readString();
        vehicle_registrationno = in.readString();
        no_of_trip_remain = in.readString();
        chargeable_amount = in.readString();
        no_of_trip_given = in.readString();
        model_name = in.readString();
        brand_id = in.readString();
        model_image = in.readString();
        brand_name = in.readString();
        slot_from = in.readString();
        slot_to = in.readString();
        booking_status = in.readString();
        // Fills the list created at the field declaration, using ShareRideDetails.CREATOR to
        // rebuild each element; that class's own read and write order must agree for the elements
        // to come back intact.
        in.readTypedList(shareRideDetailsArrayList, ShareRideDetails.CREATOR);
    }

    /**
     * All thirty-three keys below and "user_rides" are required, and none is checked with has().
     * One catch wraps the whole body, so the first missing key ends parsing and every field after
     * it stays null. For example, a missing "status" leaves the fifteen strings from
     * assigned_segment_id through booking_status null and the details list empty.
     */
    public ShareRide(JSONObject jsonObject) {
        try {
            id = jsonObject.getString("id");
            share_ride_number = jsonObject.getString("share_ride_number");
            date = jsonObject.getString("date");
            time_slot = jsonObject.getString("time_slot");
            driver_id = jsonObject.getString("driver_id");
            vehicle_id = jsonObject.getString("vehicle_id");
            vd_log_id = jsonObject.getString("vd_log_id");
            pickup_city = jsonObject.getString("pickup_city");
            drop_city = jsonObject.getString("drop_city");
            start_datetime = jsonObject.getString("start_datetime");
            end_datetime = jsonObject.getString("end_datetime");
            start_km = jsonObject.getString("start_km");
            end_km = jsonObject.getString("end_km");
            total_charges = jsonObject.getString("total_charges");
            total_min = jsonObject.getString("total_min");
            status = jsonObject.getString("status");
            assigned_segment_id = jsonObject.getString("assigned_segment_id");
            start_meter_reading_img = jsonObject.getString("start_meter_reading_img");
            end_meter_reading_img = jsonObject.getString("end_meter_reading_img");
            payment_status = jsonObject.getString("payment_status");
            vehicle_image = jsonObject.getString("vehicle_image");
            vehicle_model_id = jsonObject.getString("vehicle_model_id");
            vehicle_registrationno = jsonObject.getString("vehicle_registrationno");
            no_of_trip_remain = jsonObject.getString("no_of_trip_remain");
            chargeable_amount = jsonObject.getString("chargeable_amount");
            no_of_trip_given = jsonObject.getString("no_of_trip_given");
            model_name = jsonObject.getString("model_name");
            brand_id = jsonObject.getString("brand_id");
            model_image = jsonObject.getString("model_image");
            brand_name = jsonObject.getString("brand_name");
            slot_from = jsonObject.getString("slot_from");
            slot_to = jsonObject.getString("slot_to");
            booking_status = jsonObject.getString("booking_status");
            // Read after all the strings, so the details list is filled only when every string key
            // was present.
            JSONArray ja = jsonObject.getJSONArray("user_rides");
            // Each array element must be a JSON object. If getJSONObject fails at index i, the
            // entries already added for indexes below i stay in the list and the rest are skipped.
            for (int i = 0; i < ja.length(); i++){
                JSONObject object = ja.getJSONObject(i);
                shareRideDetailsArrayList.add(new ShareRideDetails(object));
            }
        } catch (JSONException e) {
            // The error is only printed and the constructor still returns a partly filled object,
            // so callers can tell a failed parse only by null fields or a short list.
            e.printStackTrace();
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: the same 33 strings in the same order, then
        // the details list.
        dest.writeString(id);
        dest.writeString(share_ride_number);
        dest.writeString(date);
        dest.writeString(time_slot);
        dest.writeString(driver_id);
        dest.writeString(vehicle_id);
        dest.writeString(vd_log_id);
        dest.writeString(pickup_city);
        dest.writeString(drop_city);
        dest.writeString(start_datetime);
        dest.writeString(end_datetime);
        dest.writeString(start_km);
        dest.writeString(end_km);
        dest.writeString(total_charges);
        dest.writeString(total_min);
        dest.writeString(status);
        dest.writeString(assigned_segment_id);
        dest.writeString(start_meter_reading_img);
        dest.writeString(end_meter_reading_img);
        dest.writeString(payment_status);
        dest.writeString(vehicle_image);
        dest.writeString(vehicle_model_id);
        dest.writeString(vehicle_registrationno);
        dest.writeString(no_of_trip_remain);
        dest.writeString(chargeable_amount);
        dest.writeString(no_of_trip_given);
        dest.writeString(model_name);
        dest.writeString(brand_id);
        dest.writeString(model_image);
        dest.writeString(brand_name);
        dest.writeString(slot_from);
        dest.writeString(slot_to);
        dest.writeString(booking_status);
        // Writes the list's element count followed by each element through its own writeToParcel,
        // which the readTypedList call in the Parcel constructor reads back in the same order.
        dest.writeTypedList(shareRideDetailsArrayList);
    }

    @Override
    public int describeContents() {
        // Zero says the parceled data holds no file descriptors, including within the nested
        // details list.
        return 0;
    }

    /**
     * Android uses this static field to rebuild a ShareRide from a Parcel; newArray returns an
     * array whose slots are all null.
     */
    public static final Creator<ShareRide> CREATOR = new Creator<ShareRide>() {
        @Override
        public ShareRide createFromParcel(Parcel in) {
            return new ShareRide(in);
        }

        @Override
        public ShareRide[] newArray(int size) {
            return new ShareRide[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * Like every setter here, this changes only this in-memory object; the new value is what
     * writeToParcel sends next.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getShare_ride_number() {
        return share_ride_number;
    }

    public void setShare_ride_number(String share_ride_number) {
        this.share_ride_number = share_ride_number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime_slot() {
        return time_slot;
    }

    public void setTime_slot(String time_slot) {
        this.time_slot = time_slot;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getVd_log_id() {
        return vd_log_id;
    }

    public void setVd_log_id(String vd_log_id) {
        this.vd_log_id = vd_log_id;
    }

    public String getPickup_city() {
        return pickup_city;
    }

    public void setPickup_city(String pickup_city) {
        this.pickup_city = pickup_city;
    }

    public String getDrop_city() {
        return drop_city;
    }

    public void setDrop_city(String drop_city) {
        this.drop_city = drop_city;
    }

    public String getStart_datetime() {
        return start_datetime;
    }

    public void setStart_datetime(String start_datetime) {
        this.start_datetime = start_datetime;
    }

    public String getEnd_datetime() {
        return end_datetime;
    }

    public void setEnd_datetime(String end_datetime) {
        this.end_datetime = end_datetime;
    }

    /**
     * Returned as the raw string; a distance between start_km and end_km needs both parsed first,
     * and either may be null after a failed JSON parse.
     */
    public String getStart_km() {
        return start_km;
    }

    public void setStart_km(String start_km) {
        this.start_km = start_km;
    }

    public String getEnd_km() {
        return end_km;
    }

    public void setEnd_km(String end_km) {
        this.end_km = end_km;
    }

    /**
     * Held as text like every other field, so formatting or summing totals requires parsing the
     * string first.
     */
    public String getTotal_charges() {
        return total_charges;
    }

    public void setTotal_charges(String total_charges) {
        this.total_charges = total_charges;
    }

    public String getTotal_min() {
        return total_min;
    }

    public void setTotal_min(String total_min) {
        this.total_min = total_min;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returned as received; this class does not look up or check any Segment by this value.
     */
    public String getAssigned_segment_id() {
        return assigned_segment_id;
    }

    public void setAssigned_segment_id(String assigned_segment_id) {
        this.assigned_segment_id = assigned_segment_id;
    }

    public String getStart_meter_reading_img() {
        return start_meter_reading_img;
    }

    public void setStart_meter_reading_img(String start_meter_reading_img) {
        this.start_meter_reading_img = start_meter_reading_img;
    }

    public String getEnd_meter_reading_img() {
        return end_meter_reading_img;
    }

    public void setEnd_meter_reading_img(String end_meter_reading_img) {
        this.end_meter_reading_img = end_meter_reading_img;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public String getVehicle_image() {
        return vehicle_image;
    }

    public void setVehicle_image(String vehicle_image) {
        this.vehicle_image = vehicle_image;
    }

    public String getVehicle_model_id() {
        return vehicle_model_id;
    }

    public void setVehicle_model_id(String vehicle_model_id) {
        this.vehicle_model_id = vehicle_model_id;
    }

    public String getVehicle_registrationno() {
        return vehicle_registrationno;
    }

    public void setVehicle_registrationno(String vehicle_registrationno) {
        this.vehicle_registrationno = vehicle_registrationno;
    }

    /**
     * Trip counts here and in getNo_of_trip_given are strings, not ints, so comparing them as text
     * does not order them numerically.
     */
    public String getNo_of_trip_remain() {
        return no_of_trip_remain;
    }

    public void setNo_of_trip_remain(String no_of_trip_remain) {
        this.no_of_trip_remain = no_of_trip_remain;
    }

    public String getChargeable_amount() {
        return chargeable_amount;
    }

    public void setChargeable_amount(String chargeable_amount) {
        this.chargeable_amount = chargeable_amount;
    }

    public String getNo_of_trip_given() {
        return no_of_trip_given;
    }

    public void setNo_of_trip_given(String no_of_trip_given) {
        this.no_of_trip_given = no_of_trip_given;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getModel_image() {
        return model_image;
    }

    public void setModel_image(String model_image) {
        this.model_image = model_image;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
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

    public String getBooking_status() {
        return booking_status;
    }

    public void setBooking_status(String booking_status) {
        this.booking_status = booking_status;
    }

    /**
     * Returns the list itself rather than a copy, so adding or removing entries through the result
     * changes this object and what writeToParcel later sends.
     */
    public ArrayList<ShareRideDetails> getShareRideDetailsArrayList() {
        return shareRideDetailsArrayList;
    }

    /**
     * Stores the given reference without copying it, so later changes the caller makes to that
     * list also show up in this object.
     */
    public void setShareRideDetailsArrayList(ArrayList<ShareRideDetails> shareRideDetailsArrayList) {
        this.shareRideDetailsArrayList = shareRideDetailsArrayList;
    }
}
