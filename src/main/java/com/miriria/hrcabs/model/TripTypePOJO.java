/*
 * Holds one trip type's id and name, built either from a JSON object or from two given strings.
 */
package com.miriria.hrcabs.model;

import org.json.JSONObject;

public class TripTypePOJO {

    private String trip_id;
    private String trip_type;

    /**
     * Any exception is swallowed without a trace, so a missing key leaves that field and any later
     * one null.
     */
    public TripTypePOJO(JSONObject obj) {

        try {
            trip_id = "" + obj.getString("trip_id");
            trip_type = "" + obj.getString("trip_type");
        } catch (Exception e) {
        }

    }

    public TripTypePOJO(String trip_id, String trip_type) {
        this.trip_id = trip_id;
        this.trip_type = trip_type;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public String getTrip_type() {
        return trip_type;
    }

}
