/*
 * Holds one ride stop built from a JSON entry or from a Parcel, so it can travel in an Intent or
 * Bundle. The coordinates stay the strings the server sent.
 */
package com.miriria.hrcab.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stop of a booked ride, as the server lists it under "stops".
 */
public class StopPlacesNew implements Parcelable {
    private String place_name;
    private String lat;
    private String lng;

    public StopPlacesNew(JSONObject jsonObject) throws JSONException {
        this.place_name = jsonObject.getString("place_name");
        this.lat = jsonObject.getString("lat");
        this.lng = jsonObject.getString("lng");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other mixes up the values.
     */
    protected StopPlacesNew(Parcel in) {
        place_name = in.readString();
        lat = in.readString();
        lng = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild stops, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<StopPlacesNew> CREATOR = new Creator<StopPlacesNew>() {
        @Override
        public StopPlacesNew createFromParcel(Parcel in) {
            return new StopPlacesNew(in);
        }

        @Override
        public StopPlacesNew[] newArray(int size) {
            return new StopPlacesNew[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(place_name);
        dest.writeString(lat);
        dest.writeString(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPlace_name() {
        return place_name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
