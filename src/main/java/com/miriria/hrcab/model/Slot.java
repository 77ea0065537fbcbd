/*
 * Holds one slot read from a JSON object that must have id, from_time and to_time. getString
 * throws JSONException when one is missing and turns a number into its text.
 */
package com.miriria.hrcab.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pickup time slot of a day, from and to whole hours (0-23).
 */
public class Slot {
    private String id;
    private String from_time;
    private String to_time;

    public Slot(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getString("id");
        this.from_time = jsonObject.getString("from_time");
        this.to_time = jsonObject.getString("to_time");
    }

    public String getId() {
        return id;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getTo_time() {
        return to_time;
    }
}
