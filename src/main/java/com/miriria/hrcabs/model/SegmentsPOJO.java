/*
 * Carries the five descriptive segment values, with no fare data: id, name, image, seating
 * capacity and luggage limit. It is built from a JSON object, from five explicit strings or from a
 * Parcel, and written back to a Parcel in the same five-field order.
 */
package com.miriria.hrcabs.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SegmentsPOJO implements Parcelable {

    private String segmentId, segmentName, segmentImage, segmentSeatingCapacity, segmentLuggageLimit;

    /**
     * Android uses this to rebuild instances from a Parcel; getCREATOR returns this same static
     * instance.
     */
    public static final Creator<SegmentsPOJO> CREATOR = new Creator<SegmentsPOJO>() {
        @Override
        public SegmentsPOJO createFromParcel(Parcel in) {
            return new SegmentsPOJO(in);
        }

        @Override
        public SegmentsPOJO[] newArray(int size) {
            return new SegmentsPOJO[size];
        }
    };

    /**
     * Reads the same five keys as Segment. A missing key throws inside the try and is only
     * printed, leaving that field and every later one null.
     */
    public SegmentsPOJO(JSONObject jsonObject) {
        try {

            segmentId = jsonObject.getString("segment_id");
            segmentName = jsonObject.getString("segment_name");
            segmentImage = jsonObject.getString("segment_image");
            segmentSeatingCapacity = jsonObject.getString("segment_seating_capacity");
            segmentLuggageLimit = jsonObject.getString("segment_luggage_limit");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The read order must match writeToParcel exactly, or values land in the wrong fields.
     */
    protected SegmentsPOJO(Parcel in) {
        segmentId = in.readString();
        segmentName = in.readString();
        segmentImage = in.readString();
        segmentSeatingCapacity = in.readString();
        segmentLuggageLimit = in.readString();
    }

    /**
     * Stores the given strings as they are, nulls included, with no checking.
     */
    public SegmentsPOJO(String segmentId, String segmentName, String segmentImage, String segmentSeatingCapacity, String segmentLuggageLimit) {
        this.segmentId = segmentId;
        this.segmentName = segmentName;
        this.segmentImage = segmentImage;
        this.segmentSeatingCapacity = segmentSeatingCapacity;
        this.segmentLuggageLimit = segmentLuggageLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(segmentId);
        dest.writeString(segmentName);
        dest.writeString(segmentImage);
        dest.writeString(segmentSeatingCapacity);
        dest.writeString(segmentLuggageLimit);
    }

    public String getSegmentId() {
        return segmentId;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public String getSegmentImage() {
        return segmentImage;
    }

    public String getSegmentSeatingCapacity() {
        return segmentSeatingCapacity;
    }

    public String getSegmentLuggageLimit() {
        return segmentLuggageLimit;
    }

    public static Creator<SegmentsPOJO> getCREATOR() {
        return CREATOR;
    }
}
