package com.miriria.hrcab.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stop of a tour package. The field names are also the keys of the JSON that Gson writes of a
 * list of stops (place_name, place_id, lat, lng), which the booking screens read back.
 */
public class TourPlaces implements Parcelable {
    private String place_name;
    private String place_id;
    private String lat;
    private String lng;

    public TourPlaces(JSONObject jsonObject) throws JSONException {
        this.place_name = jsonObject.getString("place_name");
        this.place_id = jsonObject.getString("place_id");
        this.lat = jsonObject.getString("lat");
        this.lng = jsonObject.getString("lng");
    }

    protected TourPlaces(Parcel in) {
        place_name = in.readString();
        place_id = in.readString();
        lat = in.readString();
        lng = in.readString();
    }

    public static final Creator<TourPlaces> CREATOR = new Creator<TourPlaces>() {
        @Override
        public TourPlaces createFromParcel(Parcel in) {
            return new TourPlaces(in);
        }

        @Override
        public TourPlaces[] newArray(int size) {
            return new TourPlaces[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(place_name);
        dest.writeString(place_id);
        dest.writeString(lat);
        dest.writeString(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPlace() {
        return place_name;
    }
}
