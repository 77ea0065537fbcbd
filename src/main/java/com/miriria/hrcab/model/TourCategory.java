/*
 * Builds a tour category from one JSON object, copying its id, category name and image into
 * strings. A missing key makes getString throw. The exception is only printed, so fields not yet
 * assigned stay null and the object is still created. to_time is never read from JSON and is only
 * filled through its setter.
 */
package com.miriria.hrcab.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TourCategory
{
    private String id;
    private String tour_category;
    private String category_image;
    private String to_time;




    public TourCategory(JSONObject jsonObject)
    {
        try
        {
            // Keys are read in this order, so a failure on "id" leaves all three fields null.
            this.id  = jsonObject.getString("id");
            this.tour_category  = jsonObject.getString("tour_category");
            this.category_image  = jsonObject.getString("category_image");
            this.category_image  = jsonObject.getString("category_image");
        }
        catch (JSONException e)
        {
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
