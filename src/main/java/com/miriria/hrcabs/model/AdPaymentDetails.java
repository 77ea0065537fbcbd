/*
 * Holds one advance payment record of a ride as six text values, built either from a JSON object
 * or from a Parcel. The Parcel constructor and writeToParcel move the six strings in one shared
 * order, which lets these records be carried inside a parcelled MyRides through its advance
 * payment list.
 */
package com.miriria.hrcabs.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPaymentDetails implements Parcelable {

    private String ride_advance_id;
    private String ride_id;
    private String payment_type;
    private String ride_detail_id;
    private String paid_on;
    private String advance_amount;

    /**
     * Reads the six keys in field order inside one try block. A missing key throws JSONException
     * at that point, the trace is printed, and that field and all later ones stay null instead of
     * the constructor failing.
     */
    public AdPaymentDetails(JSONObject object) {
        try {
            ride_advance_id = object.getString("ride_advance_id");
            ride_id = object.getString("ride_id");
            payment_type = object.getString("payment_type");
            ride_detail_id = object.getString("ride_detail_id");
            paid_on = object.getString("paid_on");
            advance_amount = object.getString("advance_amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRide_advance_id() {
        return ride_advance_id;
    }

    public String getRide_id() {
        return ride_id;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getRide_detail_id() {
        return ride_detail_id;
    }

    public String getPaid_on() {
        return paid_on;
    }

    public String getAdvance_amount() {
        return advance_amount;
    }


    /**
     * Must read the strings in exactly the order writeToParcel writes them, because a Parcel
     * carries no field names. Swapping two lines would swap their values.
     */
    protected AdPaymentDetails(Parcel in) {
        ride_advance_id = in.readString();
        ride_id = in.readString();
        payment_type = in.readString();
        ride_detail_id = in.readString();
        paid_on = in.readString();
        advance_amount = in.readString();
    }

    public static final Creator<AdPaymentDetails> CREATOR = new Creator<AdPaymentDetails>() {
        @Override
        public AdPaymentDetails createFromParcel(Parcel in) {
            return new AdPaymentDetails(in);
        }

        @Override
        public AdPaymentDetails[] newArray(int size) {
            return new AdPaymentDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ride_advance_id);
        parcel.writeString(ride_id );
        parcel.writeString(payment_type);
        parcel.writeString(ride_detail_id);
        parcel.writeString(paid_on);
        parcel.writeString(advance_amount);
    }
}
