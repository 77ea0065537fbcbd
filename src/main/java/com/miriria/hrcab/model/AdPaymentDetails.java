/*
 * Holds one advance-payment record for a ride as six strings, so it can travel between Android
 * components. It is built either from a server JSON object or from a Parcel. Both constructors
 * fill the same fields, and writeToParcel writes them in the exact order the Parcel constructor
 * reads them back.
 */
package com.miriria.hrcab.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPaymentDetails implements Parcelable {
    public AdPaymentDetails(JSONObject  jsonObject) {

        // Keys are read in order. A missing key throws JSONException, which is only printed, so
        // fields read before it keep their values and the rest stay null. getString also returns
        // non-string values such as numbers as text.
        try {
            this.ride_advance_id= jsonObject.getString("ride_advance_id");
            this.ride_id=jsonObject.getString("ride_id");
            this.payment_type=jsonObject.getString("payment_type");
            this.ride_detail_id=jsonObject.getString("ride_detail_id");
            this.paid_on=jsonObject.getString("paid_on");
            this.advance_amount=jsonObject.getString("advance_amount");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private String ride_advance_id;
    private String ride_id;
    private String payment_type;
    private String ride_detail_id;
    private String paid_on;
    private String advance_amount;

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
     * Reads must follow writeToParcel field for field; reordering either side shifts values into
     * the wrong fields.
     */
    protected AdPaymentDetails(Parcel in) {
        ride_advance_id = in.readString();
        ride_id = in.readString();
        payment_type = in.readString();
        ride_detail_id = in.readString();
        paid_on = in.readString();
        advance_amount = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ride_advance_id);
        dest.writeString(ride_id);
        dest.writeString(payment_type);
        dest.writeString(ride_detail_id);
        dest.writeString(paid_on);
        dest.writeString(advance_amount);
    }

    /**
     * Android finds this field by name to rebuild objects from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AdPaymentDetails> CREATOR = new Parcelable.Creator<AdPaymentDetails>() {
        @Override
        public AdPaymentDetails createFromParcel(Parcel in) {
            return new AdPaymentDetails(in);
        }

        @Override
        public AdPaymentDetails[] newArray(int size) {
            return new AdPaymentDetails[size];
        }
    };
}
