package com.miriria.hrcab.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city the cabs serve, with its centre and the radius (in metres) that pickups and drops keep to.
 */
public class RideLocation {
    private String id;
    private String place_name;
    private String latitude;
    private String logitude;
    private String radius;

    public RideLocation(String id, String place_name) {
        this.id = id;
        this.place_name = place_name;
    }

    public RideLocation(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getString("id");
        this.place_name = jsonObject.getString("city_name");
        this.latitude = jsonObject.getString("latitude");
        this.logitude = jsonObject.getString("longitude");
        this.radius = jsonObject.getString("radius");
    }

    public String getPlace_name() {
        return place_name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLogitude() {
        return logitude;
    }

    public String getRadius() {
        return radius;
    }

    /**
     * The name, as the city spinners show it.
     */
    @Override
    public String toString() {
        return place_name;
    }
}
