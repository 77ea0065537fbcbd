/*
 * Turns a Directions JSON reply into one list of points per route, joining in order the decoded
 * polylines of every step of every leg. Each point carries lat and lng as decimal strings. A
 * missing routes, legs, steps, polyline or points key throws JSONException to the caller.
 */
package com.miriria.hrcab.my_lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions answer: for each route, the points of its steps' encoded polylines,
 * each as a map with "lat" and "lng" strings.
 */
public class DataParser {

    /**
     * A reply with zero routes gives an empty list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (double[] point : decodePoly(polyline)) {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("lat", Double.toString(point[0]));
                        hm.put("lng", Double.toString(point[1]));
                        path.add(hm);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes Google's encoded polyline format into {lat, lng} pairs.
     */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        // Each point is two values, latitude then longitude, each a change from the previous
        // point; the running sums divided by 1E5 give degrees. The string must be whole, because
        // one cut inside a value reads past its end and throws.
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int c = 0; c < 2; c++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 carries 5 value bits, lowest group first, and a set
                    // 0x20 bit means another group follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit marks the sign. For example, "A" is 65-63=2, giving +1, while "@"
                // is 1, giving ~0 = -1, so "A@" decodes to (1.0E-5, -1.0E-5).
                value[c] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
