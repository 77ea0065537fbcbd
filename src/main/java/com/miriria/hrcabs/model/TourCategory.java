/*
 * Builds a tour category from one JSON object, copying its id, category name and image string into
 * fields that getters and setters then expose.
 */
package com.miriria.hrcabs.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TourCategory {

    private String id;
    private String tour_category;
    private String category_image;
    private String to_time;

    /**
     * getString throws JSONException when a key is missing; parsing stops at that key, the
     * exception is only printed, and that field and any later fields stay null.
     */
    public TourCategory(JSONObject jObj) {

        try {
            id = jObj.getString("id");
            tour_category = jObj.getString("tour_category");
            category_image = jObj.getString("category_image");
            category_image = jObj.getString("category_image");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTour_category() {
        return tour_category;
    }

    public void setTour_category(String tour_category) {
        this.tour_category = tour_category;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }
}
