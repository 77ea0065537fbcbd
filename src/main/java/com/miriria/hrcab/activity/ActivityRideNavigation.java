/*
 * Shows a booked ride passed as the parcelable my_ride: the driver's name, vehicle, mobile and
 * photo in text views, and on the map the pickup and drop flags joined by a driving route.
 * onCreate fills the views and asks for the map. onMapReady stores the map in mMap, places the two
 * flags and only then calls getDirection. The asynchronous reply of getDirection draws the line
 * and moves the camera, so it relies on mMap already being set.
 */
package com.miriria.hrcab.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.miriria.hrcab.R;
import com.miriria.hrcab.model.MyRides;
import com.miriria.hrcab.my_lib.Constants;
import com.miriria.hrcab.my_lib.DataParser;
import com.miriria.hrcab.my_lib.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Tracks a ride passed under "my_ride": pickup and drop on the map, the driving route between them
 * and the driver who drives it.
 */
public class ActivityRideNavigation extends BaseActivity implements OnMapReadyCallback {

    private MyRides myRides;
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_navigation);
        setToolbar(getString(R.string.ride_navigation));

        // Assumes the extras and the my_ride entry exist; without them the next lines throw a
        // NullPointerException.
        myRides = getIntent().getExtras().getParcelable("my_ride");
        ((TextView) findViewById(R.id.tv_navigation_driver_name)).setText(myRides.getDriver_name());
        ((TextView) findViewById(R.id.tv_navigation_vehicle)).setText(myRides.getVehicle_segment_name() + " - " + myRides.getVehicle_model() + "\n" + myRides.getVehicle_registrationno());
        ((TextView) findViewById(R.id.tv_navigation_driver_mobile)).setText(myRides.getDriver_mobile());
        // The picture name from the ride is appended to a fixed folder address, and profile_icon
        // is passed as the drawable resource argument.
        Constants.load_image(this, "http://rides.example/files/driverProfile/" + myRides.getDriver_profile_pic(), findViewById(R.id.iv_navigation_driver_pic), R.drawable.profile_icon);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.frag_ride_navigation_map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Ride coordinates arrive as strings; a blank or non-numeric value throws
        // NumberFormatException here, before any marker is added.
        LatLng pickup = new LatLng(Double.parseDouble(myRides.getPickup_lat()), Double.parseDouble(myRides.getPickup_long()));
        LatLng drop = new LatLng(Double.parseDouble(myRides.getDrop_lat()), Double.parseDouble(myRides.getDrop_long()));
        mMap.addMarker(new MarkerOptions().position(pickup).icon(BitmapDescriptorFactory.fromResource(R.mipmap.source_flag)));
        mMap.addMarker(new MarkerOptions().position(drop).icon(BitmapDescriptorFactory.fromResource(R.mipmap.destination_flag)));
        // Called only after mMap is set and both markers are placed, because the callback draws on
        // mMap.
        getDirection(pickup, drop);
    }

    /**
     * The route's points go into one black line from pickup to drop; the camera fits both ends.
     */
    private void getDirection(final LatLng start, final LatLng end) {
        NavigationAPI api = MyConfig.getRetrofit("https://maps.googleapis.com").create(NavigationAPI.class);
        api.getJson(start.latitude + "," + start.longitude, end.latitude + "," + end.longitude, "driving", getResources().getString(R.string.web_request_key)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // DataParser turns the Directions reply into routes, each a list of points
                    // held as lat/lng string maps; only the first route is used.
                    List<List<HashMap<String, String>>> routes = new DataParser().parse(new JSONObject(response.body().string()));
                    List<LatLng> points = new ArrayList<>();
                    // The line always starts at the pickup and ends at the drop, so when no route
                    // comes back it is a straight two-point line from start to end.
                    points.add(start);
                    if (!routes.isEmpty()) {
                        for (HashMap<String, String> point : routes.get(0)) {
                            points.add(new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng"))));
                        }
                    }
                    points.add(end);
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.addAll(points);
                    polylineOptions.width(9);
                    polylineOptions.color(Color.BLACK);
                    polylineOptions.geodesic(true);
                    mMap.addPolyline(polylineOptions);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(start);
                    builder.include(end);
                    // The camera fits the box spanned by the two ends with 70 pixels of padding;
                    // the route's inner points are not added to that box.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 70));
                } catch (Exception e) {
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
     * A Google Directions request: origin and destination are "lat,lng" strings, mode is driving,
     * and the key comes from the web_request_key string resource.
     */
    private interface NavigationAPI {
        @GET("/maps/api/directions/json")
        Call<ResponseBody> getJson(@Query("origin") String origin, @Query("destination") String destination, @Query("mode") String mode, @Query("key") String key);
    }
}
