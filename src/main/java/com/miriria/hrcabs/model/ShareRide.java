/*
 * Holds a shared-ride record as thirty-three strings plus a list of ShareRideDetails entries. The
 * JSON constructor reads every string key first and then turns each element of the user_rides
 * array into a ShareRideDetails. writeToParcel and the Parcel constructor move only the
 * thirty-three strings, in one shared order, so a copy rebuilt from a Parcel starts with an empty
 * list. Every string field has a public getter and setter, and the list is exposed by reference,
 * so instances stay mutable after construction.
 */
package com.miriria.hrcabs.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareRide implements Parcelable {

    /**
     * Every scalar is stored as the string getString returns, including numeric-looking ones such
     * as start_km and end_km. Code doing arithmetic on them has to parse them first.
     */
    private String id, share_ride_number, date, time_slot, driver_id, vehicle_id, vd_log_id, pickup_city, drop_city, start_datetime, end_datetime, start_km, end_km, total_charges, total_min;
    private String status, assigned_segment_id, start_meter_reading_img, end_meter_reading_img, payment_status;
    private String vehicle_image, vehicle_model_id, vehicle_registrationno, no_of_trip_remain, chargeable_amount, no_of_trip_given;
    private String model_name, brand_id, model_image, brand_name;
    private String slot_from, slot_to, booking_status;

    /**
     * Starts empty and is filled only by the JSON constructor. The Parcel constructor reads
     * nothing into it because writeToParcel writes nothing for it.
     */
    private ArrayList<ShareRideDetails> shareRideDetailsArrayList = new ArrayList<>();

    /**
     * Reads the thirty-three strings in the same order writeToParcel writes them. Both methods
     * have to change together, since one skipped or extra read shifts every later field.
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
    }

    /**
     * Lets Android rebuild a ShareRide from a Parcel; newArray only allocates a null-filled array
     * of the requested size.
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

    /**
     * Reads every scalar key first and the user_rides array last. getString and getJSONArray throw
     * JSONException on an absent key, which jumps straight to the catch and skips all later reads.
     */
    public ShareRide(JSONObject jsonObject) {
        try {

            // Each key here is spelled the same as the field it fills, so a renamed key only needs
            // its string literal changed.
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

            // This line is reached only if all thirty-three scalar keys were present. An absent
            // user_rides key leaves the list empty but keeps every scalar field.
            JSONArray jsonArray = jsonObject.getJSONArray("user_rides");
            // Elements are appended in array order, so list index i matches element i of
            // user_rides, and an empty array leaves the list empty. If element 2 of 4 is not an
            // object, getJSONObject throws and the list keeps only elements 0 and 1.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                ShareRideDetails shareRide = new ShareRideDetails(object);
                shareRideDetailsArrayList.add(shareRide);
            }

        } catch (JSONException j) {
            j.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the scalar strings, in the order the Parcel constructor reads them. A new
        // field needs a write here and a read there at the same position.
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
        // booking_status is the last string written and must stay the last string read.
        dest.writeString(booking_status);
    }

    /**
     * Each setter below overwrites its field directly, and the new value is what writeToParcel
     * sends afterwards.
     */
    public String getId() {
        return id;
    }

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
     * Returns the live list, not a copy, so callers that add or remove entries change this
     * object's list.
     */
    public ArrayList<ShareRideDetails> getShareRideDetailsArrayList() {
        return shareRideDetailsArrayList;
    }

    /**
     * Stores the passed reference itself, so later changes the caller makes to that list show up
     * here. Passing null makes the getter return null.
     */
    public void setShareRideDetailsArrayList(ArrayList<ShareRideDetails> shareRideDetailsArrayList) {
        this.shareRideDetailsArrayList = shareRideDetailsArrayList;
    }
}
