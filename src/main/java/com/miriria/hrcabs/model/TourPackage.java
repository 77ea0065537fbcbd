/*
 * Models one tour package: the JSON constructor copies its string fields and turns each entry of
 * the "places" array into a TourPlaces object. The class is Parcelable so it can be passed between
 * screens, and the Parcel constructor reads values back in exactly the order writeToParcel writes
 * them. Numeric-looking values such as km, rate and gst are kept as the raw strings from the JSON,
 * so callers must parse them before doing any arithmetic.
 */
package com.miriria.hrcabs.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourPackage implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild a package from a Parcel, and newArray when it
     * needs an array of packages.
     */
    public static final Parcelable.Creator<TourPackage> CREATOR = new Parcelable.Creator<TourPackage>() {
        @Override
        public TourPackage createFromParcel(Parcel in) {
            return new TourPackage(in);
        }

        @Override
        public TourPackage[] newArray(int size) {
            return new TourPackage[size];
        }
    };
    private String tour_id;
    private String title;
    private String days;
    private String nights;
    private String description;
    private String route_id;
    private String image;
    private String terms_condition;
    private String from;
    private String to;
    private String km;
    private String rate_per_km;
    private String rate;
    private String night_charges;
    private String gst;
    private String from_city;
    private String to_city;
    /**
     * Starts as an empty list, so it is non-null even when JSON parsing fails before the places
     * are read.
     */
    private ArrayList<TourPlaces> tourPlacesArrayList = new ArrayList<>();

    /**
     * Fields are filled in order; if a key is missing, JSONException stops the remaining
     * assignments and leaves those fields null, and the exception is only printed.
     */
    public TourPackage(JSONObject jObj) {

        try {
            tour_id = jObj.getString("tour_id");
            title = jObj.getString("title");
            days = jObj.getString("days");
            nights = jObj.getString("nights");
            description = jObj.getString("description");
            route_id = jObj.getString("route_id");
            image = jObj.getString("image");
            terms_condition = jObj.getString("terms_condition");
            from = jObj.getString("from");
            to = jObj.getString("to");
            km = jObj.getString("km");
            rate_per_km = jObj.getString("rate_per_km");
            rate = jObj.getString("rate");
            night_charges = jObj.getString("night_charges");
            gst = jObj.getString("gst");
            from_city = jObj.getString("from_city");
            to_city = jObj.getString("to_city");


            // A missing "places" key throws here, leaving the place list empty while all earlier
            // fields are already set.
            JSONArray jsonArray = jObj.getJSONArray("places");
            // Each array entry becomes its own TourPlaces, and the list keeps the same order as
            // the JSON array.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                tourPlacesArrayList.add(new TourPlaces(jsonObject1));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads must follow the same order and types as writeToParcel; adding a field to one without
     * the other shifts every later value.
     */
    protected TourPackage(Parcel in) {
        tour_id = in.readString();
        title = in.readString();
        days = in.readString();
        nights = in.readString();
        description = in.readString();
        route_id = in.readString();
        image = in.readString();
        terms_condition = in.readString();
        from = in.readString();
        to = in.readString();
        km = in.readString();
        rate_per_km = in.readString();
        rate = in.readString();
        night_charges = in.readString();
        gst = in.readString();
        from_city = in.readString();
        to_city = in.readString();
        // Replaces the initial empty list with one rebuilt by TourPlaces.CREATOR; if a null list
        // was written, this gives null.
        tourPlacesArrayList = in.createTypedArrayList(TourPlaces.CREATOR);
    }

    public String getTour_id() {
        return tour_id;
    }

    public void setTour_id(String tour_id) {
        this.tour_id = tour_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getNights() {
        return nights;
    }

    public void setNights(String nights) {
        this.nights = nights;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTerms_condition() {
        return terms_condition;
    }

    public void setTerms_condition(String terms_condition) {
        this.terms_condition = terms_condition;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getRate_per_km() {
        return rate_per_km;
    }

    public void setRate_per_km(String rate_per_km) {
        this.rate_per_km = rate_per_km;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getNight_charges() {
        return night_charges;
    }

    public void setNight_charges(String night_charges) {
        this.night_charges = night_charges;
    }

    public String getGst() {
        return gst;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getFrom_city() {
        return from_city;
    }

    public void setFrom_city(String from_city) {
        this.from_city = from_city;
    }

    public String getTo_city() {
        return to_city;
    }

    public void setTo_city(String to_city) {
        this.to_city = to_city;
    }

    /**
     * Returns the live list rather than a copy, so adding to or removing from it changes this
     * package.
     */
    public ArrayList<TourPlaces> getTourPlacesArrayList() {
        return tourPlacesArrayList;
    }

    /**
     * Accepts null; a null list is written by writeTypedList as null and read back as null.
     */
    public void setTourPlacesArrayList(ArrayList<TourPlaces> tourPlacesArrayList) {
        this.tourPlacesArrayList = tourPlacesArrayList;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and a typed list, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these writes is the order the Parcel constructor reads them back.
        parcel.writeString(tour_id);
        parcel.writeString(title);
        parcel.writeString(days);
        parcel.writeString(nights);
        parcel.writeString(description);
        parcel.writeString(route_id);
        parcel.writeString(image);
        parcel.writeString(terms_condition);
        parcel.writeString(from);
        parcel.writeString(to);
        parcel.writeString(km);
        parcel.writeString(rate_per_km);
        parcel.writeString(rate);
        parcel.writeString(night_charges);
        parcel.writeString(gst);
        parcel.writeString(from_city);
        parcel.writeString(to_city);
        // Each TourPlaces writes itself through its own writeToParcel, and it is read back through
        // TourPlaces.CREATOR.
        parcel.writeTypedList(tourPlacesArrayList);
    }
}
