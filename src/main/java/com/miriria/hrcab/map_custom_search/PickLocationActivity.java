/*
 * Runs a place search for a pick screen. Each edit of the search field sends the trimmed text to
 * the Places autocomplete service, and the suggestions fill the places list behind the ListView.
 * Tapping a suggestion requests that place's details to get its coordinates. The optional centre
 * and radius from the starting intent go with every search, and neither is sent unless both
 * coordinates came in. Only the latest search call is tracked, and each new edit cancels it.
 */
package com.miriria.hrcab.map_custom_search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.BaseActivity;
import com.miriria.hrcab.map_custom_search.adapter.AutoCompleteAdapter;
import com.miriria.hrcab.map_custom_search.model.PlaceAutoComplete;
import com.miriria.hrcab.my_lib.Constants;
import com.miriria.hrcab.my_lib.MyConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Searches places as the rider types (Google place autocomplete), and on a pick fetches the place's
 * details and hands its address and position to onPlacePicked. Optional String extras "Latitude",
 * "Longitude" and "RADIUS" (metres) keep the suggestions within that circle; "Hint Text" is the
 * search field's hint.
 */
public class PickLocationActivity extends BaseActivity {
    private EditText et_search_location;
    /**
     * Shared by reference with the adapter and read by position in the click listener, so it is
     * cleared and refilled in place, never replaced.
     */
    private ArrayList<PlaceAutoComplete> places = new ArrayList<>();
    private AutoCompleteAdapter adapter;
    private PlacesAPI api;
    /**
     * The latest autocomplete call, kept so the next edit can cancel it.
     */
    private Call<ResponseBody> search;
    /**
     * Both stay null unless both coordinates came in; Retrofit leaves out a query parameter whose
     * value is null, so the search then has no bounds.
     */
    private String location, radius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_location);

        et_search_location = findViewById(R.id.et_search_location);
        ListView lv_search_location = findViewById(R.id.lv_search_location);
        et_search_location.setHint(getIntent().getStringExtra(Constants.HINT_TEXT));
        String lat = getIntent().getStringExtra(Constants.Latitude);
        String lng = getIntent().getStringExtra(Constants.Longitude);
        if (lat != null && lng != null) {
            // For example, Latitude "12.97" and Longitude "77.59" give "12.97,77.59", the lat,lng
            // form the location parameter takes.
            location = lat + "," + lng;
            radius = getIntent().getStringExtra(Constants.RADIUS);
        }

        api = MyConfig.getRetrofit("https://maps.googleapis.com").create(PlacesAPI.class);
        adapter = new AutoCompleteAdapter(this, places, this);
        lv_search_location.setAdapter(adapter);

        et_search_location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, deletions included, so each keystroke sends one request
                // unless the text trims to empty.
                searchPlaces(s.toString().trim());
            }
        });
        lv_search_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pickPlace(places.get(position));
            }
        });
    }

    private void searchPlaces(String input) {
        if (search != null) {
            // A cancelled Retrofit call ends in onFailure rather than onResponse, so a reply still
            // pending for older text cannot overwrite the suggestions for newer text.
            search.cancel();
        }
        // Text that is empty or all spaces clears the suggestions locally without a request.
        if (input.isEmpty()) {
            places.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        search = api.autocomplete(input, getString(R.string.web_request_key), location, radius);
        search.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared before parsing, so a reply without predictions, or one that fails to
                // parse, leaves no stale suggestions; entries parsed before an error stay.
                places.clear();
                try {
                    JSONArray predictions = new JSONObject(response.body().string()).getJSONArray("predictions");
                    for (int i = 0; i < predictions.length(); i++) {
                        JSONObject prediction = predictions.getJSONObject(i);
                        places.add(new PlaceAutoComplete(prediction.getString("place_id"), prediction.getString("description")));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void pickPlace(final PlaceAutoComplete place) {
        // The place id comes from the suggestion, and the address handed on is the suggestion's
        // description, not one taken from the details reply.
        api.details(place.getPlaceID(), getString(R.string.web_request_key)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Coordinates come from result, then geometry, then location; a reply lacking
                    // any of these keys is only logged, and the screen stays open.
                    JSONObject latLng = new JSONObject(response.body().string()).getJSONObject("result")
                            .getJSONObject("geometry").getJSONObject("location");
                    onPlacePicked(place.getPlaceDesc(), latLng.getDouble("lat"), latLng.getDouble("lng"));
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Returns the picked place: "location address" (String), "latitude" and "longitude" (doubles).
     */
    protected void onPlacePicked(String address, double latitude, double longitude) {
        // Protected, so a subclass can replace how the pick is delivered; here the starting screen
        // gets the three extras with RESULT_OK and this screen closes.
        Intent intent = new Intent();
        intent.putExtra(Constants.LOCATION_ADDRESS, address);
        intent.putExtra(Constants.LAT, latitude);
        intent.putExtra(Constants.LNG, longitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Both endpoints send the key as a query parameter; the details endpoint names its id
     * parameter placeid.
     */
    private interface PlacesAPI {
        @GET("/maps/api/place/autocomplete/json")
        Call<ResponseBody> autocomplete(@Query("input") String input, @Query("key") String key,
                                        @Query("location") String location, @Query("radius") String radius);

        @GET("/maps/api/place/details/json")
        Call<ResponseBody> details(@Query("placeid") String placeId, @Query("key") String key);
    }
}
