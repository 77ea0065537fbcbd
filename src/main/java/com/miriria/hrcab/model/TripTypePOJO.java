/*
 * Holds a trip type id and name, either parsed from JSON or passed in directly. In the JSON
 * constructor, any exception is swallowed with no output, so a missing key leaves both fields or
 * the second one null.
 */
package com.miriria.hrcab.model;

import org.json.JSONObject;

public class TripTypePOJO
{
    private String trip_id;
    private String trip_type;

    public TripTypePOJO(JSONObject jsonObject)
    {
        try
        {
            this.trip_id  = ""+jsonObject.getString("trip_id");
            this.trip_type  = ""+jsonObject.getString("trip_type");
        }
        catch (Exception e)
        {

        }
    }

    public TripTypePOJO(String trip_id,String trip_type)
    {
        this.trip_id = trip_id;
        this.trip_type = trip_type;
    }

    public String getTrip_id()
    {
        return trip_id;
    }

    public String getTrip_type()
    {
        return trip_type;
    }
}
