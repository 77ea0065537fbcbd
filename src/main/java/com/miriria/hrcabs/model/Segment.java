/*
 * Holds one vehicle segment's description and fare figures as text. It can be filled from a JSON
 * object or from an Android Parcel, and written back to a Parcel so it can pass between
 * components. The JSON constructor fills thirteen of the seventeen string fields. writeToParcel
 * and the Parcel constructor carry all seventeen strings plus the availability flag in one fixed
 * order. Nothing here parses or adds the fare values. Every field has a getter, and six fare
 * fields can be replaced later through setters.
 */
package com.miriria.hrcabs.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Segment implements Parcelable {

    /**
     * Values are kept as the strings getString returns, so a JSON number such as 12.5 is stored as
     * the text "12.5".
     */
    private String segment_id, segment_name, segment_image, segment_seating_capacity, segment_luggage_limit, pkg_type_id, segment_vehicles;
    private String per_trip_charge, base_charges, per_min_charge, per_km_charges, gst, driver_allowance;
    /**
     * final_payable_cost, wallet_amount, segment_vehicles and per_min_charge have no JSON key, so
     * they are null after the JSON constructor. They get a value only from a Parcel or, for
     * per_min_charge, from its setter.
     */
    private String estimate_cost, final_payable_cost, wallet_amount;
    private String per_km_charges_extra;
    /**
     * The JSON constructor never sets this, so it stays false there; only the Parcel constructor
     * restores it.
     */
    private boolean isAvailable;

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or moving one
     * field on just one side shifts every later value into the wrong field.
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
        estimate_cost = in.readString();
        final_payable_cost = in.readString();
        wallet_amount = in.readString();
        per_km_charges_extra = in.readString();
        // The flag travels as one byte: true is written as 1 and read back as 1 != 0, giving true,
        // while 0 gives false.
        isAvailable = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild a Segment from a Parcel, for example from an Intent extra or Bundle.
     * newArray only allocates a null-filled array of the requested size.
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

    /**
     * Copies keys one by one with getString, which throws JSONException when a key is absent. The
     * order of these lines therefore decides which fields are already set when a failure occurs.
     */
    public Segment(JSONObject jsonObject) {
        try {
            segment_id = jsonObject.getString("segment_id");
            segment_name = jsonObject.getString("segment_name");
            segment_image = jsonObject.getString("segment_image");
            segment_seating_capacity = jsonObject.getString("segment_seating_capacity");
            segment_luggage_limit = jsonObject.getString("segment_luggage_limit");

            // vehicle packages
            pkg_type_id = jsonObject.getString("pkg_type_id");

            per_trip_charge = jsonObject.getString("per_trip_charge");
            estimate_cost = jsonObject.getString("estimate_cost");

            base_charges = jsonObject.getString("base_charges");
            // Two JSON keys differ from the field names: rate_per_km fills per_km_charges, and
            // extra_km_charges fills per_km_charges_extra.
            per_km_charges = jsonObject.getString("rate_per_km");
            gst = jsonObject.getString("gst");
            per_km_charges_extra = jsonObject.getString("extra_km_charges");
            driver_allowance = jsonObject.getString("driver_allowance");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        // Zero means no special contents, such as file descriptors, are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(estimate_cost);
        dest.writeString(final_payable_cost);
        dest.writeString(wallet_amount);
        dest.writeString(per_km_charges_extra);
        // This must remain the last write, to match the final readByte in the Parcel constructor.
        dest.writeByte((byte) (isAvailable ? 1 : 0));
    }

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

    public String getFinal_payable_cost() {
        return final_payable_cost;
    }

    public String getWallet_amount() {
        return wallet_amount;
    }

    /**
     * These setters let later code replace fare figures after parsing, and writeToParcel then
     * sends the new values.
     */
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
}
