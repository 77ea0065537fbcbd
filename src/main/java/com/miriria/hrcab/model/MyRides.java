/*
 * Holds one ride or booking record for the rider app. It is filled from a server JSON object and
 * passed between Android components as a Parcelable. The main constructor reads the booking,
 * route, vehicle and driver fields and builds the stop and advance-payment lists. It then adds
 * ride-progress fields only when the object has ride_detail_id, and cost fields only when
 * is_booked is "3". A second constructor reads a smaller set of keys, some under different names.
 * The Parcel constructor and writeToParcel must keep the same field order, and CREATOR rebuilds
 * objects through that Parcel constructor.
 */
package com.miriria.hrcab.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is text except the two ratings and the two lists, so amounts, coordinates and flags
 * stay exactly as the server sent them and callers parse them when they need numbers. Fields the
 * chosen JSON constructor does not read stay null, except the ratings at 0, duration at its
 * default text and the lists, which start empty.
 */
public class MyRides implements Parcelable {

    /**
     * Most field names follow the server keys, but the constructors map some keys to other names,
     * such as segment_name to vehicle_segment_name and driverFullName to driver_name.
     */
    private String trip_id,ride_booking_number,ride_request_id,user_id,pickup_location,pickup_lat,pickup_long,drop_location,drop_lat,drop_long,total_km,total_min,pickup_datetime,return_datetime,
            trip_type,booking_datetime,ride_start_otp,no_of_person,is_booked,vd_log_id,driver_id,vehicle_id,map_image,is_deleted,ride_detail_id,ride_id,ride_start_lat,ride_start_long,ride_start_location,
            ride_start_city,ride_start_meter_reading,ride_start_meter_reading_img,ride_start_time,ride_end_lat,ride_end_long,ride_end_location,
            ride_end_meter_reading,ride_end_meter_reading_img,ride_end_time,total_ride_km,total_ride_time,total_ride_amount,ride_is_completed,ride_payment_status,vehicle_segment_id,
            vehicle_model,vehicle_registrationno,vehicle_segment_name,vehicle_segment_image,driver_name,driver_profile_pic,driver_mobile;
    /**
     * The ratings are the only float fields, which is why they are parcelled with writeFloat and
     * readFloat rather than as text.
     */
    private float driver_rating,driver_average_rating;
    private String vehicle_image;
    /**
     * Default text that getDuration returns unless the short constructor reads a duration key or a
     * parcel carries another value.
     */
    private String duration="Ride is Running Now";
    private  String driver_review;
    private String brand_id,brand_name;

    /**
     * Cost breakdown, mostly filled from the nested costing_detail object; per_km_charge,
     * slot_from, slot_to and approximate_total_amount come from top-level keys instead.
     */
    private String  approximate_total_amount,base_charges,km_charges,min_charges,commission_charges,discount_charges,gst,
            night_charges,km_rate,customer_bill,base_driver_allowance,base_night_charges,base_km,
            extra_km_charges,final_km,per_km_charge,per_min_charge,driver_allowance,free_waiting_min,waiting_per_min_charges,slot_from,slot_to;
    /**
     * Both lists start empty, so a record whose parse stops before the arrays still gives callers
     * an empty list instead of null.
     */
    private ArrayList<AdPaymentDetails> adPaymentDetailsList=new ArrayList<>();
    private   ArrayList<StopPlacesNew> stopPlacesNewArrayList=new ArrayList<>();


    /**
     * Reads keys strictly in order with getString, which throws when a key is absent, so the first
     * missing key jumps to the catch and every field after it keeps its default. The object is
     * still created, only partly filled. For example, a response without return_datetime leaves
     * trip_type, trip_id and everything after them null and the lists empty.
     */
    public MyRides(JSONObject jsonObject) {
        try {
            // ride_request_id is the first key read, so a response without it yields an object
            // whose JSON-derived fields are all null or default.
            ride_request_id =jsonObject.getString("ride_request_id");
            ride_booking_number=jsonObject.getString("ride_booking_number");
            user_id=jsonObject.getString("user_id");
            pickup_location=jsonObject.getString("pickup_location");
            pickup_lat=jsonObject.getString("pickup_lat");
            pickup_long=jsonObject.getString("pickup_long");
            drop_location=jsonObject.getString("drop_location");
            drop_lat=jsonObject.getString("drop_lat");
            drop_long=jsonObject.getString("drop_long");
            total_km=jsonObject.getString("total_km");
            total_min=jsonObject.getString("total_min");
            pickup_datetime=jsonObject.getString("pickup_datetime");
            return_datetime=jsonObject.getString("return_datetime");
            trip_type=jsonObject.getString("trip_type");
            trip_id=jsonObject.getString("trip_id");
            booking_datetime=jsonObject.getString("booking_datetime");
            ride_start_otp=jsonObject.getString("ride_start_otp");
            no_of_person=jsonObject.getString("no_of_person");
            is_booked=jsonObject.getString("is_booked");
            vd_log_id=jsonObject.getString("vd_log_id");
            driver_id=jsonObject.getString("driver_id");
            vehicle_id=jsonObject.getString("vehicle_id");
            map_image=jsonObject.getString("map_image");
            is_deleted=jsonObject.getString("is_deleted");
            is_deleted=jsonObject.getString("is_deleted");
            slot_from=jsonObject.getString("slot_from");
            slot_to=jsonObject.getString("slot_to");
            per_km_charge=jsonObject.getString("rate_per_km");
            vehicle_segment_name=jsonObject.getString("segment_name");
            vehicle_segment_id=jsonObject.getString("segment_id");
            vehicle_model=jsonObject.getString("model_name");
            vehicle_registrationno=jsonObject.getString("vehicle_registrationno");
            vehicle_segment_image=jsonObject.getString("segment_image");
            driver_name=jsonObject.getString("driverFullName");
            driver_profile_pic=jsonObject.getString("driver_profile_pic");
            driver_mobile=jsonObject.getString("driver_mobile");
            // getDouble accepts a number or numeric text; anything else throws and ends the parse
            // here, leaving vehicle_image, the brand fields, the lists and the cost fields unset.
            driver_average_rating=(float) jsonObject.getDouble("driverAverageRating");
            vehicle_image=jsonObject.getString("vehicle_image");
            brand_id=jsonObject.getString("brand_id");
            brand_name=jsonObject.getString("brand_name");
            approximate_total_amount=jsonObject.getString("approximate_total_amount");
            // Each stop entry becomes a StopPlacesNew in array order, so the list keeps the
            // server's stop order, and an empty array leaves it empty. Both arrays are required
            // keys, so a response missing stops also skips advance_detail and everything after it.
            JSONArray jsonArray=jsonObject.getJSONArray("stops");
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                StopPlacesNew stopPlacesNew=new StopPlacesNew(jsonObject1);
                stopPlacesNewArrayList.add(stopPlacesNew);
            }
            // Advance-payment entries are appended the same way; an entry that is not an object
            // throws out of the loop, keeping the entries already added.
            JSONArray jsonArray1=jsonObject.getJSONArray("advance_detail");
            for(int i=0;i<jsonArray1.length();i++)
            {
                JSONObject jsonObject1=jsonArray1.getJSONObject(i);
                AdPaymentDetails adPaymentDetails=new AdPaymentDetails(jsonObject1);
                adPaymentDetailsList.add(adPaymentDetails);
            }



            // driver_review is required and read before the rating, so a missing review also
            // leaves driver_rating at 0 and skips the ride and cost sections.
            driver_review=jsonObject.getString("driver_review");
            // The rating arrives as text. A ride not rated yet sends null or empty text, which
            // reads as 0, the value the screens take for "not rated".
            driver_rating=(float) jsonObject.optDouble("driver_rating", 0);

            // has() guards this block, so a booking without ride_detail_id keeps these fields null
            // without throwing. Once the key is present, every following key must also be present,
            // or the parse stops partway through the block.
            if (jsonObject.has("ride_detail_id")){
              ride_detail_id=jsonObject.getString("ride_detail_id");
              ride_id=jsonObject.getString("ride_id");
              ride_start_lat=jsonObject.getString("ride_start_lat");
              ride_start_long=jsonObject.getString("ride_start_long");
              ride_start_location=jsonObject.getString("ride_start_location");
              ride_start_city=jsonObject.getString("ride_start_city");
              ride_start_meter_reading=jsonObject.getString("ride_start_meter_reading");
              ride_start_meter_reading_img=jsonObject.getString("ride_start_meter_reading_img");
              ride_start_time=jsonObject.getString("ride_start_time");
              ride_end_lat=jsonObject.getString("ride_end_lat");
              ride_end_long=jsonObject.getString("ride_end_long");
              ride_end_location=jsonObject.getString("ride_end_location");
              ride_end_meter_reading=jsonObject.getString("ride_end_meter_reading");
              ride_end_meter_reading_img=jsonObject.getString("ride_end_meter_reading_img");
              ride_end_time=jsonObject.getString("ride_end_time");
              total_ride_km=jsonObject.getString("total_ride_km");
              total_ride_time=jsonObject.getString("total_ride_time");
              total_ride_amount=jsonObject.getString("total_ride_amount");
              ride_is_completed=jsonObject.getString("ride_is_completed");
              ride_payment_status=jsonObject.getString("ride_payment_status");
            }

            // is_booked cannot be null here, because reaching this line means its getString
            // succeeded. Only the exact text "3" loads costing_detail; any other value, such as
            // "2", leaves every cost field null.
            if (is_booked.equals("3")){
                // If costing_detail is missing or is not an object, the catch runs and all cost
                // fields stay null.
                JSONObject jsonObject1=jsonObject.getJSONObject("costing_detail");
                base_charges=jsonObject1.getString("base_charges");
                km_charges=jsonObject1.getString("km_charges");
                min_charges=jsonObject1.getString("waiting_charges");
                // The server's waiting_charges value is stored as min_charges and returned by
                // getMin_charges.
                commission_charges=jsonObject1.getString("commission_charges");
                discount_charges=jsonObject1.getString("discount_charges");
                gst=jsonObject1.getString("gst");
                night_charges=jsonObject1.getString("night_charges");
                km_rate=jsonObject1.getString("km_rate");
                customer_bill=jsonObject1.getString("customer_bill");
                base_driver_allowance=jsonObject1.getString("base_driver_allowance");
                base_night_charges=jsonObject1.getString("base_night_charges");
                base_km=jsonObject1.getString("base_km");
                extra_km_charges=jsonObject1.getString("extra_km_charges");
                final_km=jsonObject1.getString("final_km");
                driver_allowance=jsonObject1.getString("driver_allowance");
                free_waiting_min=jsonObject1.getString("free_waiting_min");
                waiting_per_min_charges=jsonObject1.getString("waiting_per_min_charges");
            }




        } catch (JSONException e) {
            // Failures are only printed and not rethrown, so callers cannot tell a complete record
            // from a partial one except by checking fields for null.
            e.printStackTrace();
        }

    }

    /**
     * Builds a lighter record from a different response shape. The str argument is not read; it
     * only separates this overload from the one-argument constructor. No booking, trip, cost or
     * list keys are read, so those fields stay null or empty, and the profile picture comes from
     * driver_prof_pic rather than driver_profile_pic.
     */
    public MyRides(JSONObject jsonObject, String str) {
        try {
            pickup_location=jsonObject.getString("pickup_location");
            pickup_lat=jsonObject.getString("pickup_lat");
            pickup_long=jsonObject.getString("pickup_long");
            drop_location=jsonObject.getString("drop_location");
            drop_lat=jsonObject.getString("drop_lat");
            drop_long=jsonObject.getString("drop_long");
            vd_log_id=jsonObject.getString("vd_log_id");
            driver_id=jsonObject.getString("driver_id");
            vehicle_id=jsonObject.getString("vehicle_id");
            vehicle_segment_id=jsonObject.getString("segment_id");
            vehicle_model=jsonObject.getString("model_name");
            vehicle_registrationno=jsonObject.getString("vehicle_registrationno");
            driver_name=jsonObject.getString("driverFullName");
            driver_profile_pic=jsonObject.getString("driver_prof_pic");
            driver_mobile=jsonObject.getString("driver_mobile");
            // Here "driver_rating" fills driver_average_rating. driver_rating itself stays 0.
            driver_average_rating=(float) jsonObject.getDouble("driver_rating");
            // duration is the last key read, so if it is missing the default text survives while
            // every other field here is already set.
            duration=jsonObject.getString("duration");
        }catch (JSONException e){e.printStackTrace();}
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so adding, removing or reordering a field on one side only shifts every later value into the
     * wrong field. Null strings pass through, since writeString and readString carry null.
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
        no_of_person = in.readString();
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
        // The ratings must be read as floats at this exact position; reading them as strings would
        // misalign everything after.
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
        km_rate = in.readString();
        customer_bill = in.readString();
        base_driver_allowance = in.readString();
        base_night_charges = in.readString();
        base_km = in.readString();
        extra_km_charges = in.readString();
        final_km = in.readString();
        per_km_charge = in.readString();
        per_min_charge = in.readString();
        driver_allowance = in.readString();
        free_waiting_min = in.readString();
        waiting_per_min_charges = in.readString();
        slot_from = in.readString();
        slot_to = in.readString();
        // The typed lists come last. createTypedArrayList builds each element with that class's
        // CREATOR and replaces the empty list from the field initializer.
        adPaymentDetailsList = in.createTypedArrayList(AdPaymentDetails.CREATOR);
        stopPlacesNewArrayList = in.createTypedArrayList(StopPlacesNew.CREATOR);
    }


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

    /**
     * Returns the raw status text that decided whether cost fields were loaded; it is null for
     * records from the short constructor.
     */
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

    /**
     * Null when the server object had no ride_detail_id, like the other ride-progress getters down
     * to getRide_payment_status.
     */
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

    /**
     * Filled from driver_profile_pic by the main constructor but from driver_prof_pic by the short
     * one.
     */
    public String getDriver_profile_pic() {
        return driver_profile_pic;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    public String getVehicle_image() {
        return vehicle_image;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Returns the list object itself, not a copy, so changes a caller makes show up in this record
     * and in what writeToParcel sends.
     */
    public ArrayList<AdPaymentDetails> getAdPaymentDetailsList() {
        return adPaymentDetailsList;
    }

    /**
     * Returns 0 whenever the rating was never read, which callers cannot tell apart from an
     * unrated ride.
     */
    public float getDriver_rating() {
        return driver_rating;
    }

    public float getDriver_average_rating() {
        return driver_average_rating;
    }

    public String getDriver_review() {
        return driver_review;
    }

    /**
     * Gives static access to the same CREATOR instance that Android uses to rebuild parcelled
     * objects.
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
    /**
     * Read from the top level, so it is set whenever the parse reaches it, whatever is_booked
     * holds.
     */
    public String getApproximate_total_amount(){return approximate_total_amount;};

    public String getRide_booking_number(){return ride_booking_number;
    }

    /**
     * This getter and the cost getters through getCustomer_bill return null unless is_booked was
     * "3" when the record was parsed.
     */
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

    /**
     * Setters like this one overwrite a parsed value in place, and the new value is what
     * writeToParcel sends on.
     */
    public void setNight_charges(String night_charges) {
        this.night_charges = night_charges;
    }

    public String getKm_rate() {
        return km_rate;
    }

    public void setKm_rate(String km_rate) {
        this.km_rate = km_rate;
    }

    public String getCustomer_bill() {
        return customer_bill;
    }

    /**
     * Comes from the top-level rate_per_km key, not from costing_detail, so it can be set while
     * the cost fields are null.
     */
    public String getPer_km_charge() {
        return per_km_charge;
    }

    public String getPer_min_charge() {
        return per_min_charge;
    }

    public String getDriver_allowance() {
        return driver_allowance;
    }

    public String getRide_start_otp() {
        return ride_start_otp;
    }

    public void setRide_start_otp(String ride_start_otp) {
        this.ride_start_otp = ride_start_otp;
    }

    public String getNo_of_person() {
        return no_of_person;
    }

    public void setNo_of_person(String no_of_person) {
        this.no_of_person = no_of_person;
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

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }


    public String getBase_driver_allowance() {
        return base_driver_allowance;
    }

    public void setBase_driver_allowance(String base_driver_allowance) {
        this.base_driver_allowance = base_driver_allowance;
    }

    public String getFree_waiting_min() {
        return free_waiting_min;
    }

    public void setFree_waiting_min(String free_waiting_min) {
        this.free_waiting_min = free_waiting_min;
    }

    public String getWaiting_per_min_charges() {
        return waiting_per_min_charges;
    }

    public void setWaiting_per_min_charges(String waiting_per_min_charges) {
        this.waiting_per_min_charges = waiting_per_min_charges;
    }

    public String getBase_night_charges() {
        return base_night_charges;
    }

    public void setBase_night_charges(String base_night_charges) {
        this.base_night_charges = base_night_charges;
    }

    public String getBase_km() {
        return base_km;
    }

    public void setBase_km(String base_km) {
        this.base_km = base_km;
    }

    public String getExtra_km_charges() {
        return extra_km_charges;
    }

    public void setExtra_km_charges(String extra_km_charges) {
        this.extra_km_charges = extra_km_charges;
    }

    public String getFinal_km() {
        return final_km;
    }

    public void setFinal_km(String final_km) {
        this.final_km = final_km;
    }

    /**
     * Returns the live list. The setter below replaces it, and a null list set there is written as
     * null and read back as null by the Parcel constructor.
     */
    public ArrayList<StopPlacesNew> getStopPlacesNewArrayList() {
        return stopPlacesNewArrayList;
    }

    public void setStopPlacesNewArrayList(ArrayList<StopPlacesNew> stopPlacesNewArrayList) {
        this.stopPlacesNewArrayList = stopPlacesNewArrayList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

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
        dest.writeString(no_of_person);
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
        // The ratings go out as floats here and must be read back with readFloat at the same
        // position.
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
        dest.writeString(km_rate);
        dest.writeString(customer_bill);
        dest.writeString(base_driver_allowance);
        dest.writeString(base_night_charges);
        dest.writeString(base_km);
        dest.writeString(extra_km_charges);
        dest.writeString(final_km);
        dest.writeString(per_km_charge);
        dest.writeString(per_min_charge);
        dest.writeString(driver_allowance);
        dest.writeString(free_waiting_min);
        dest.writeString(waiting_per_min_charges);
        dest.writeString(slot_from);
        dest.writeString(slot_to);
        // The lists are written after all scalar fields, and each element writes itself through
        // its own writeToParcel.
        dest.writeTypedList(adPaymentDetailsList);
        dest.writeTypedList(stopPlacesNewArrayList);
    }

    /**
     * Android calls createFromParcel to rebuild a MyRides from a Parcel written by writeToParcel,
     * for example when an Intent extra is read back.
     */
    public static final Creator<MyRides> CREATOR = new Creator<MyRides>() {
        @Override
        public MyRides createFromParcel(Parcel in) {
            return new MyRides(in);
        }

        @Override
        public MyRides[] newArray(int size) {
            // Returns an array of nulls of the requested size, for Parcel code that reads arrays
            // of MyRides.
            return new MyRides[size];
        }
    };
}
