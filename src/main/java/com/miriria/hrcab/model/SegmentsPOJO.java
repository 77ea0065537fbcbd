/*
 * Holds the five descriptive fields of a segment (id, name, image, seating capacity, luggage
 * limit) as strings, without any charges. It can be built from a JSON object, from five values
 * directly, or from a Parcel, and it is written back to a Parcel in the same five-field order.
 */
package com.miriria.hrcab.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>SegmentsPOJO.java</h1>
 *
 * <p>
 * This class is used to manage the Segment
 * </p>
 *
 * */
public class SegmentsPOJO implements Parcelable {

    private String segmentId, segmentName, segmentImage, segmentSeatingCapacity, segmentLuggageLimit;

    /**
     * Uses the same five keys as Segment's JSON constructor. Each getString throws on a missing
     * key, so the first missing key ends parsing, leaves that field and all later fields null, and
     * is only printed.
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
     * Reads the five strings in the order writeToParcel writes them; nulls come back as null.
     */
    protected SegmentsPOJO(Parcel in) {
        segmentId = in.readString();
        segmentName = in.readString();
        segmentImage = in.readString();
        segmentSeatingCapacity = in.readString();
        segmentLuggageLimit = in.readString();
    }

    /**
     * Stores the arguments as given without checks, so any of them may be null, and a null still
     * survives a trip through a Parcel.
     */
    public SegmentsPOJO(String segmentId, String segmentName, String segmentImage, String segmentSeatingCapacity, String segmentLuggageLimit) {
        this.segmentId = segmentId;
        this.segmentName = segmentName;
        this.segmentImage = segmentImage;
        this.segmentSeatingCapacity = segmentSeatingCapacity;
        this.segmentLuggageLimit = segmentLuggageLimit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(segmentId);
        dest.writeString(segmentName);
        dest.writeString(segmentImage);
        dest.writeString(segmentSeatingCapacity);
        dest.writeString(segmentLuggageLimit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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

    /**
     * Returns the same static CREATOR that Android reads directly.
     */
    public static Creator<SegmentsPOJO> getCREATOR() {
        return CREATOR;
    }
}
