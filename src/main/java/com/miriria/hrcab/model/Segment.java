/*
 * Holds one vehicle segment and its charge figures as strings, filled either from a JSON object or
 * from an Android Parcel. The JSON constructor reads fourteen required keys in a fixed order, then
 * five keys only if present. The Parcel constructor and writeToParcel move twenty-three strings
 * and one byte in one shared order, so a Segment can be passed between Android components through
 * CREATOR. Getters return fields unchanged, and setters let callers replace several charge values
 * after parsing.
 */
package com.miriria.hrcab.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>Segment.java</h1>
 *
 * <p>
 * This class is used to manage the Segment and its charges
 * </p>
 *
 * */
public class Segment implements Parcelable {

    /**
     * Values are kept exactly as received, so callers must parse any number themselves. The JSON
     * constructor does not set segment_vehicles, per_min_charge, final_payable_cost or
     * wallet_amount, so these stay null unless a Parcel carries them or setPer_min_charge is
     * called.
     */
    private String segment_id, segment_name, segment_image, segment_seating_capacity, segment_luggage_limit, pkg_type_id, segment_vehicles, per_trip_charge, base_charges, per_min_charge,
    per_km_charges, gst, driver_allowance, night_charges, km_rate, estimate_cost, final_payable_cost, wallet_amount, per_km_charges_extra, base_driver_allowance, base_night_charges,
    base_km, route_id;
    /**
     * The JSON constructor never sets this, so it stays false unless a Parcel carries a nonzero
     * byte for it.
     */
    private boolean isAvailable;

    /**
     * The fourteen getString calls below throw JSONException on a missing key, and one catch wraps
     * them all. Parsing therefore stops at the first missing key and every later field stays null.
     * For example, if "gst" is absent, gst, per_km_charges_extra, driver_allowance, night_charges
     * and all five optional fields remain null.
     */
    public Segment(JSONObject jsonObject) {
        try {
            segment_id = jsonObject.getString("segment_id");
            segment_name = jsonObject.getString("segment_name");
            segment_image = jsonObject.getString("segment_image");
            segment_seating_capacity = jsonObject.getString("segment_seating_capacity");
            segment_luggage_limit = jsonObject.getString("segment_luggage_limit");
            pkg_type_id = jsonObject.getString("pkg_type_id");
            per_trip_charge = jsonObject.getString("per_trip_charge");
            estimate_cost = jsonObject.getString("estimate_cost");
            base_charges = jsonObject.getString("base_charges");
            // The JSON key differs from the field name: "rate_per_km" fills per_km_charges, and
            // "extra_km_charges" two lines down fills per_km_charges_extra.
            per_km_charges = jsonObject.getString("rate_per_km");
            gst = jsonObject.getString("gst");
            per_km_charges_extra = jsonObject.getString("extra_km_charges");
            driver_allowance = jsonObject.getString("driver_allowance");
            night_charges = jsonObject.getString("night_charges");
            // These five keys are checked with has() first, so an absent key leaves its field null
            // without ending the parse.
            if (jsonObject.has("km_rate")) {
                km_rate = jsonObject.getString("km_rate");
            }
            if (jsonObject.has("base_driver_allowance")){
                base_driver_allowance = jsonObject.getString("base_driver_allowance");
            }
            if (jsonObject.has("base_night_charges")){
                base_night_charges = jsonObject.getString("base_night_charges");
            }
            if (jsonObject.has("base_km")){
                base_km = jsonObject.getString("base_km");
            }
            if (jsonObject.has("route_id")) {
                route_id = jsonObject.getString("route_id");

            }
        } catch (JSONException e) {
            // The error is only printed and the constructor still returns a partly filled object,
            // so callers can tell a failed parse only by its null fields.
            e.printStackTrace();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, twenty-three strings and then
     * one byte. Adding or moving a field in only one of the two places shifts every later value
     * into the wrong field. A null written by writeString is read back as null.
     */
    protected Segment(Parcel in) {
        segment_id = in.readString();
        segment_name = in.readString();
        segment_image = in.readString();
        segment_seating_capacity = in.readString();
        segment_luggage_limit = in.readString();
        pkg_type_id = in.readString();
        segment_vehicles = in.readString();
        per_trip_charge = in.readString();
        base_charges = in.readString();
        per_min_charge = in.readString();
        per_km_charges = in.readString();
        gst = in.readString();
        driver_allowance = in.readString();
        night_charges = in.readString();
        km_rate = in.readString();
        estimate_cost = in.readString();
        final_payable_cost = in.readString();
        wallet_amount = in.readString();
        per_km_charges_extra = in.readString();
        base_driver_allowance = in.readString();
        base_night_charges = in.readString();
        base_km = in.readString();
        route_id = in.readString();
        // Any nonzero byte counts as true, which matches the 1 or 0 written below.
        isAvailable = in.readByte() != 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor.
        dest.writeString(segment_id);
        dest.writeString(segment_name);
        dest.writeString(segment_image);
        dest.writeString(segment_seating_capacity);
        dest.writeString(segment_luggage_limit);
        dest.writeString(pkg_type_id);
        dest.writeString(segment_vehicles);
        dest.writeString(per_trip_charge);
        dest.writeString(base_charges);
        dest.writeString(per_min_charge);
        dest.writeString(per_km_charges);
        dest.writeString(gst);
        dest.writeString(driver_allowance);
        dest.writeString(night_charges);
        dest.writeString(km_rate);
        dest.writeString(estimate_cost);
        dest.writeString(final_payable_cost);
        dest.writeString(wallet_amount);
        dest.writeString(per_km_charges_extra);
        dest.writeString(base_driver_allowance);
        dest.writeString(base_night_charges);
        dest.writeString(base_km);
        dest.writeString(route_id);
        // Parcel has no boolean writer used here, so the flag travels as the byte 1 or 0.
        dest.writeByte((byte) (isAvailable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero says the parceled data holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this static field to rebuild a Segment from a Parcel; createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<Segment> CREATOR = new Creator<Segment>() {
        @Override
        public Segment createFromParcel(Parcel in) {
            return new Segment(in);
        }

        @Override
        public Segment[] newArray(int size) {
            return new Segment[size];
        }
    };

    public String getSegment_id() {
        return segment_id;
    }

    public String getSegment_name() {
        return segment_name;
    }

    public String getSegment_image() {
        return segment_image;
    }

    public String getSegment_seating_capacity() {
        return segment_seating_capacity;
    }

    public String getSegment_luggage_limit() {
        return segment_luggage_limit;
    }

    public String getPkg_type_id() {
        return pkg_type_id;
    }

    public String getSegment_vehicles() {
        return segment_vehicles;
    }

    public String getEstimate_cost() {
        return estimate_cost;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public String getPer_trip_charge() {
        return per_trip_charge;
    }

    public String getBase_charges() {
        return base_charges;
    }

    /**
     * Null unless setPer_min_charge was called or a Parcel supplied a value, because the JSON
     * constructor does not read it.
     */
    public String getPer_min_charge() {
        return per_min_charge;
    }

    public String getPer_km_charges() {
        return per_km_charges;
    }

    public String getGst() {
        return gst;
    }

    public String getDriver_allowance() {
        return driver_allowance;
    }

    public String getNight_charges() {
        return night_charges;
    }

    /**
     * Setters change only this in-memory copy; the new value is what writeToParcel sends next.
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

    /**
     * Neither this nor getWallet_amount has a setter or a JSON key, so both return null unless the
     * object came from a Parcel that carried them.
     */
    public String getFinal_payable_cost() {
        return final_payable_cost;
    }

    public String getWallet_amount() {
        return wallet_amount;
    }

    public void setBase_charges(String base_charges) {
        this.base_charges = base_charges;
    }

    public void setPer_min_charge(String per_min_charge) {
        this.per_min_charge = per_min_charge;
    }

    public void setPer_km_charges(String per_km_charges) {
        this.per_km_charges = per_km_charges;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getPer_km_charges_extra() {
        return per_km_charges_extra;
    }

    public void setPer_km_charges_extra(String per_km_charges_extra) {
        this.per_km_charges_extra = per_km_charges_extra;
    }

    public void setDriver_allowance(String driver_allowance) {
        this.driver_allowance = driver_allowance;
    }

    public String getBase_driver_allowance() {
        return base_driver_allowance;
    }

    public void setBase_driver_allowance(String base_driver_allowance) {
        this.base_driver_allowance = base_driver_allowance;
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

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

}
