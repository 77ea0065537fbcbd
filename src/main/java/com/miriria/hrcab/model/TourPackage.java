/*
 * Models a tour package with its route, pricing and list of places, all scalar values kept as
 * strings. It is built either from a JSON object or from a Parcel, and the Parcel form is written
 * by writeToParcel. The Parcel constructor and writeToParcel share one fixed field order:
 * seventeen strings, then the typed list of TourPlaces. Any field added or moved must be changed
 * in both places. Nothing here converts or checks numbers such as km, rate or gst.
 */
package com.miriria.hrcab.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourPackage implements Parcelable {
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
     * Starts empty so the JSON constructor can append to it directly. The Parcel constructor
     * replaces it with the list it reads.
     */
    private ArrayList<TourPlaces> tourPlacesArrayList = new ArrayList<>();

    public static final Creator<TourPackage> CREATOR = new Creator<TourPackage>() {
        @Override
        public TourPackage createFromParcel(Parcel in) {
            return new TourPackage(in);
        }

        @Override
        public TourPackage[] newArray(int size) {
            return new TourPackage[size];
        }
    };

    /**
     * Reads the seventeen strings in exactly the order writeToParcel writes them, then the places
     * list. A mismatch shifts every later value into the wrong field.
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
        // Rebuilds the list that writeTypedList writes last in writeToParcel, using
        // TourPlaces.CREATOR for each element.
        tourPlacesArrayList = in.createTypedArrayList(TourPlaces.CREATOR);
    }

    /**
     * Every key is required. The first missing or ill-typed key throws, the exception is only
     * printed, and the fields after that key stay null while earlier ones keep their values.
     * getString returns numeric JSON values as text, so "km": 120 is stored as "120".
     */
    public TourPackage(JSONObject jsonObject) {
        try {
            this.tour_id = jsonObject.getString("tour_id");
            this.title = jsonObject.getString("title");
            this.days = jsonObject.getString("days");
            this.nights = jsonObject.getString("nights");;
            this.description = jsonObject.getString("description");
            this.route_id = jsonObject.getString("route_id");;
            this.image = jsonObject.getString("image");
            this.terms_condition = jsonObject.getString("terms_condition");
            this.from = jsonObject.getString("from");
            this.to = jsonObject.getString("to");
            this.km = jsonObject.getString("km");
            this.rate_per_km = jsonObject.getString("rate_per_km");
            this.rate = jsonObject.getString("rate");
            this.night_charges = jsonObject.getString("night_charges");
            this.gst = jsonObject.getString("gst");
            this.from_city = jsonObject.getString("from_city");
            this.to_city = jsonObject.getString("to_city");

            // Places are parsed only after all scalar fields succeed. If "places" is absent, the
            // scalars are set and the list stays empty. If one element fails, the places added
            // before it are kept.
            JSONArray jsonArray = jsonObject.getJSONArray("places");

            // Each array element becomes one TourPlaces in array order, so a three-element array
            // yields a list of size three.
            for(int i =0;i<jsonArray.length();i++){
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            tourPlacesArrayList.add(new TourPlaces(jsonObject1));}
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
     * Returns the field itself, so changes made by the caller show up in this package and in what
     * writeToParcel later writes.
     */
    public ArrayList<TourPlaces> getTourPlacesArrayList() {
        return tourPlacesArrayList;
    }

    /**
     * Stores the given reference as is; the list is not copied.
     */
    public void setTourPlacesArrayList(ArrayList<TourPlaces> tourPlacesArrayList) {
        this.tourPlacesArrayList = tourPlacesArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the Parcel layout that the protected constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tour_id);
        dest.writeString(title);
        dest.writeString(days);
        dest.writeString(nights);
        dest.writeString(description);
        dest.writeString(route_id);
        dest.writeString(image);
        dest.writeString(terms_condition);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(km);
        dest.writeString(rate_per_km);
        dest.writeString(rate);
        dest.writeString(night_charges);
        dest.writeString(gst);
        dest.writeString(from_city);
        dest.writeString(to_city);
        // Written last to match createTypedArrayList at the end of the Parcel constructor.
        dest.writeTypedList(tourPlacesArrayList);
    }
}
