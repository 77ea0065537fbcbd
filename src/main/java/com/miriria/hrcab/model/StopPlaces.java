/*
 * Holds one stop as four strings (a name, an id, and latitude and longitude kept as text) so
 * Android can pass it between components as a Parcelable. The Parcel constructor rebuilds an
 * instance by reading the strings back in the same order writeToParcel writes them, so the two
 * methods must change together.
 */
package com.miriria.hrcab.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StopPlaces implements Parcelable {
    private String place_name;
    private String place_id;
    private String lat;
    private String lng;

    public StopPlaces(String place_name, String place_id,String lat,String lng) {
        this.place_name = place_name;
        this.place_id = place_id;
        this.lat = lat;
        this.lng = lng;

    }

    /**
     * Reads name, id, lat and lng in the order writeToParcel writes them. Swapping any two lines
     * here silently swaps the values.
     */
    protected StopPlaces(Parcel in) {
        place_name = in.readString();
        place_id = in.readString();
        lat = in.readString();
        lng = in.readString();
    }

    public static final Creator<StopPlaces> CREATOR = new Creator<StopPlaces>() {
        @Override
        public StopPlaces createFromParcel(Parcel in) {
            return new StopPlaces(in);
        }

        @Override
        public StopPlaces[] newArray(int size) {
            return new StopPlaces[size];
        }
    };

    public String getName() {
        return place_name;
    }

    public void setName(String state) {
        this.place_name = state;
    }

    /**
     * Returns place_id, the constructor's second argument, not a separate city field.
     */
    public String getCity() {
        return place_id;
    }

    /**
     * Overwrites place_id, the same value getCity returns.
     */
    public void setCity(String city) {
        this.place_id = city;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(place_name);
        dest.writeString(place_id);
        dest.writeString(lat);
        dest.writeString(lng);
    }
}
