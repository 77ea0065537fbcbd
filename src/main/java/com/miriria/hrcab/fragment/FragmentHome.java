/*
 * Lets the rider choose a pickup and a drop point on a map, either by dragging the map under a
 * fixed centre pin or through a separate search screen. Each point is reverse-geocoded into a text
 * field, nearby vehicles are drawn around the pickup, a driving route is drawn between the two
 * points, and both are handed to the booking screen. Control starts in onCreateView, which builds
 * the location request and calls check_connection; init, and with it the map, click handlers and
 * spinner, runs only once network and GPS checks pass. LOC_ID (1 for pickup, 2 for drop) is shared
 * state that decides which coordinates, text view and pin every address lookup, camera gesture and
 * activity result updates. A local "ride" broadcast, received only between onResume and onPause,
 * fills and slides up the driver card.
 */
package com.miriria.hrcab.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.ActivityBookRide;
import com.miriria.hrcab.map_custom_search.PickLocationActivity;
import com.miriria.hrcab.my_lib.CheckNetwork;
import com.miriria.hrcab.my_lib.CircleImageView;
import com.miriria.hrcab.my_lib.Constants;
import com.miriria.hrcab.my_lib.DataParser;
import com.miriria.hrcab.my_lib.MyConfig;
import com.miriria.hrcab.my_lib.OnGPS;
import com.miriria.hrcab.my_lib.PermissionsChecker;
import com.miriria.hrcab.my_lib.RatingBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class FragmentHome extends Fragment implements View.OnClickListener, OnMapReadyCallback, PlaceSelectionListener,
        GoogleApiClient.ConnectionCallbacks, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener
        , GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveCanceledListener {
    /**
     * Request code handed to startResolutionForResult when the settings check fails with
     * RESOLUTION_REQUIRED.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private static final String LOG_TAG = "PlaceSelectionListener";
    /**
     * Both intervals go into mLocationRequest in onCreateView and are in milliseconds, so
     * 1000000000 ms is about eleven and a half days between requested updates.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000000000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000000000;
    private static final long PULSE_DURATION = 2000L;
    private static final float RADIUS = 200;
    private View rootView;
    private TextView tv_main_destination_location;
    private TextView tv_main_source_location;
    /**
     * Holds the results of the most recent getAddress lookup, up to five entries, of which only
     * the first is read.
     */
    private List<Address> addresses;
    private Geocoder geocoder;
    /**
     * First address line of the last geocoded point; getAddress writes it here and then copies it
     * into whichever text view LOC_ID selects.
     */
    private String addresss = "";
    private String city = "";
    private GoogleMap mMap;
    private String state = "";
    /**
     * Country names for each end; btn_continue opens the booking screen only when both equal
     * "India" and otherwise shows dialogError.
     */
    private String pickup_country = "";
    private String drop_country = "";
    private String postalCode = "";
    private String knownName = "";
    private String marker = "";
    private String dest_city = "";
    private String pickup_city = "";
    /**
     * Route length in whole kilometres and time in whole minutes as strings, set by the route
     * reply in getDirection and passed on to the booking screen; they stay null until a route
     * reply has been parsed.
     */
    private String total_distance, total_duration;
    /**
     * Pickup coordinates start at 0.0 while drop coordinates start as null, so the null checks
     * before drawing a route or moving the camera tell whether a drop point exists yet.
     */
    private Double Slatitude = 0.0, Slongitude = 0.0;
    private Double Dlatitude = null, Dlongitude = null;
    /**
     * Makes the my-location listener act on a single fix: the listener in CurrentLocation clears
     * it on the first fix, and a tap on the my-location button sets it again.
     */
    private boolean flag = true;
    private ImageView iv_marker_source, iv_marker_dest, iv_marker_ring, iv_marker_shadow;
    private ProgressDialog progressDialog;
    /**
     * True from the start of a user gesture until the next camera idle, so markerUp and markerDown
     * run as one pair per gesture.
     */
    private Boolean userTouch = false;
    /**
     * 1 while the pickup is being edited and 2 for the drop; it is also the request code sent to
     * PickLocationActivity, so onActivityResult matches whichever picker was opened last.
     */
    private int LOC_ID = 1;
    /**
     * Template call for the nearby-vehicle request; getNearByVehicle enqueues a clone of it.
     */
    private Call<ResponseBody> result;
    private boolean ser = true;
    private NearByVehicleAPI api;
    private TextView tv_main_driverinfo_title;
    private TextView tv_main_driverinfo_vehicle_name;
    private TextView tv_main_driverinfo_vehicle_no;
    private TextView tv_main_driverinfo_driver_name;
    private RatingBar rb_main_driverinfo_driver_rating;
    private CircleImageView iv_main_driverinfo_vehicle_pic;
    private CircleImageView iv_main_driverinfo_profile_pic;
    private CardView card_driver_info;
    private Button btn_continue, btn_confirm_route, btn_main_driverinfo_driver_phone, btn_main_driverinfo_cancel_ride;
    private String driver_phone_no = "";
    /**
     * button_flag becomes 1 once the route is confirmed, which makes onCameraMoveStarted ignore
     * gestures until a location field is tapped again; sourceClick and destinationClick remember
     * which field was tapped last.
     */
    private int button_flag = 0, sourceClick = 0, destinationClick = 0;
    private OnGPS onGPS = new OnGPS();
    private Boolean CallOnce = true;

    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    private Boolean mRequestingLocationUpdates;
    private String mLastUpdateTime;
    /**
     * Fills the driver card from the "json" extra of a "ride" broadcast: names, vehicle model and
     * number, phone, rating and profile picture, then slides the card up and hides the continue
     * button. It dismisses progressDialog first, so it relies on init having created the spinner.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressDialog.dismiss();


            try {
                // The action is compared without regard to case; any other action leaves the card
                // untouched.
                if (intent.getAction().equalsIgnoreCase("ride")) {
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("json"));
                    tv_main_driverinfo_driver_name.setText(jsonObject.getString("driver_first_name") + " " + jsonObject.getString("driver_last_name"));
                    tv_main_driverinfo_vehicle_name.setText(jsonObject.getString("vehicle_model"));
                    tv_main_driverinfo_vehicle_no.setText(jsonObject.getString("vehicle_registrationno"));
                    driver_phone_no = jsonObject.getString("driver_mobile");
                    // optDouble falls back to 0 when the rating is missing or not numeric, while
                    // every getString above throws on a missing key and skips the rest of the
                    // update through the catch.
                    rb_main_driverinfo_driver_rating.setRating((float) jsonObject.optDouble("driver_rating", 0));
                    // The picture name from the payload is appended to a fixed server folder, and
                    // profile_icon is shown as the placeholder while loading or on failure.
                    Constants.load_image(getContext(), "http://cab-service.example/files/driverProfile/" + jsonObject.getString
                            ("driver_prof_pic"), iv_main_driverinfo_profile_pic, R.drawable.profile_icon);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
                    card_driver_info.startAnimation(animation);
                    card_driver_info.setVisibility(View.VISIBLE);
                    btn_continue.setVisibility(View.GONE);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    };
    /**
     * Read once from the map in onMapReady.
     */
    private Location myLocation;
    private int inRideFlag = 0;
    private Circle lastUserCircle;
    private ValueAnimator lastPulseAnimator;
    /**
     * Context given to newInstance.
     */
    public Context mActivity;

    PermissionsChecker checker;
    private static final String[] PERMISSIONS_READ_STORAGE = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Builds the fragment and stores the given context directly in mActivity; no arguments bundle
     * is set.
     */
    public static FragmentHome newInstance(Context input) {
        FragmentHome fragment = new FragmentHome();

        fragment.mActivity = input;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Kept as a field because init looks up the remaining views from it later, after the
        // network and GPS checks.
        rootView = inflater.inflate(R.layout.templayout, container, false);

        // Uses the device locale, so the address lines written into the text fields follow the
        // phone's language.
        geocoder = new Geocoder(getContext(), Locale.getDefault());

        iv_marker_source = rootView.findViewById(R.id.iv_marker_source);
        iv_marker_dest = rootView.findViewById(R.id.iv_marker_dest);

        iv_marker_ring = rootView.findViewById(R.id.iv_marker_ring);
        iv_marker_shadow = rootView.findViewById(R.id.iv_marker_shadow);


        // initialize the necessary libraries
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
        mSettingsClient = LocationServices.getSettingsClient(getContext());


        // Each fix is stored together with the wall-clock time it arrived and then logged through
        // updateLocationUI; the camera itself is driven by the listener installed in
        // CurrentLocation.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // location is received
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

                updateLocationUI();
            }
        };

        mRequestingLocationUpdates = false;

        // High-accuracy request with the two intervals above; it is wrapped into
        // mLocationSettingsRequest so startLocationUpdates can ask whether the device settings
        // satisfy it.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();

        // The view is returned whether or not init ran, so the map, buttons and text views may
        // still be unset when onCreateView returns.
        check_connection();


        return rootView;
    }

    /**
     * Only logs the latest fix and does nothing while none has arrived.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            Log.d("LocationUI", "updateLocationUI:" +
                    "Lat: " + mCurrentLocation.getLatitude() + ", " +
                    "Lng: " + mCurrentLocation.getLongitude());
        }
    }

    /**
     * Runs init only when internet is available and GPS is reported on. Offline it shows an
     * indefinite snackbar whose retry action calls this method again, so the check repeats until
     * the network returns; with GPS off nothing runs here, and onActivityResult calls init when a
     * REQUEST_GPS result comes back OK.
     */
    private void check_connection() {
        if (CheckNetwork.isInternetAvailable(getContext())) {
            if (onGPS.IsGpsOn(getActivity()))
                init();
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.internet_not_available, Snackbar
                    .LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            check_connection();
                        }
                    }).show();
        }
    }

    /**
     * Order matters: the settings check starts, the spinner is shown, the map is requested, then
     * views are bound and the version check is sent. The spinner is closed by the first map
     * location fix, a nearby-vehicle reply, a route reply or a ride broadcast.
     */
    private void init() {
        startLocationUpdates();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();

        SupportMapFragment mapFragment;
        // The map is requested only while mMap is null, so a later init call after onMapReady
        // neither requests the map again nor moves the button a second time.
        if (mMap == null) {
            mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frag_main_maps));
            mapFragment.getMapAsync(this);

            //relocating current location button
            View mapView = mapFragment.getView();
            // Finds the map's own location button by looking up a child view with id 1, stepping
            // to its parent and looking up the child with id 2 there.
            View locationButton = ((View) mapView
                    .findViewById(Integer.parseInt("1"))
                    .getParent())
                    .findViewById(Integer.parseInt("2"));

            // location button is inside of RelativeLayout
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();

            // Align it to parent BOTTOM
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            // Update margins
            final int margin = 30;
            // Margins are in pixels, so the 30 px gap from the right and bottom edges looks
            // smaller on denser screens.
            params.setMargins(0, 0, margin, margin);

        }

        // These views are bound here rather than in onCreateView, so they stay null until the
        // network and GPS checks pass.
        tv_main_source_location = rootView.findViewById(R.id.tv_main_source_location);
        tv_main_destination_location = rootView.findViewById(R.id.tv_main_destination_location);
        tv_main_driverinfo_title = rootView.findViewById(R.id.tv_main_driverinfo_title);
        tv_main_driverinfo_vehicle_name = rootView.findViewById(R.id.tv_main_driverinfo_vehicle_name);
        tv_main_driverinfo_vehicle_no = rootView.findViewById(R.id.tv_main_driverinfo_vehicle_no);
        tv_main_driverinfo_driver_name = rootView.findViewById(R.id.tv_main_driverinfo_driver_name);
        rb_main_driverinfo_driver_rating = rootView.findViewById(R.id.rb_main_driverinfo_driver_rating);
        iv_main_driverinfo_vehicle_pic = rootView.findViewById(R.id.iv_main_driverinfo_vehicle_pic);
        iv_main_driverinfo_profile_pic = rootView.findViewById(R.id.iv_main_driverinfo_profile_pic);
        card_driver_info = rootView.findViewById(R.id.card_driver_info);
        btn_continue = rootView.findViewById(R.id.btn_continue);
        btn_confirm_route = rootView.findViewById(R.id.btn_confirm_route);
        btn_main_driverinfo_driver_phone = rootView.findViewById(R.id.btn_main_driverinfo_driver_phone);
        btn_main_driverinfo_cancel_ride = rootView.findViewById(R.id.btn_main_driverinfo_cancel_ride);
        btn_main_driverinfo_driver_phone.setOnClickListener(this);
        btn_main_driverinfo_cancel_ride.setOnClickListener(this);
        tv_main_source_location.setOnClickListener(this);
        tv_main_destination_location.setOnClickListener(this);
        btn_continue.setOnClickListener(this);
        btn_confirm_route.setOnClickListener(this);

        // Asks the server for the latest app version each time init runs.
        getVersionDetail();

    }

    /**
     * Only checks the device location settings against mLocationSettingsRequest; it does not
     * subscribe to updates. On success it logs, on RESOLUTION_REQUIRED it opens the system dialog,
     * and on SETTINGS_CHANGE_UNAVAILABLE it logs and shows a toast. Both listeners are bound to
     * the activity, so Play services drops them when the activity stops.
     */
    @SuppressWarnings("MissingPermission")
    private void startLocationUpdates() {
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("LocationSettings", "All location settings are satisfied.");

                        if (CallOnce)
                            CallOnce = false;
                        updateLocationUI();
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The cast assumes the task failed with an ApiException, which is how
                        // SettingsClient reports settings problems.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("LocationSettings", "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("LocationSettings", "PendingIntent unable to execute request.");
                                }
                                break;
                            // Any other status code only reaches the final updateLocationUI call.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("LocationSettings", errorMessage);
                                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }

                        updateLocationUI();
                    }
                });
    }

    /**
     * Creates the Retrofit service once per fragment, posts the current pickup coordinates and, on
     * a reply, redraws the map with one car marker per listed vehicle. A false "result" just
     * clears the map. A null mMap skips drawing but still dismisses the spinner.
     */
    private void getNearByVehicle() {

        if (api == null) {
            api = MyConfig.getRetrofit("https://cab-service.example/").create(NearByVehicleAPI.class);
        }

        result = api.nearByVehicle(Slatitude, Slongitude);
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean boolean_result = jsonObject.getBoolean("result");
                    if (mMap != null) {
                        if (boolean_result) {
                            BitmapDescriptor icon = null;
                            JSONArray jsonArray = jsonObject.getJSONArray("vehicle_list");
                            // clear removes every marker and polyline, including the flags and
                            // route line drawn by getDirection, so whichever of the route reply
                            // and this reply arrives later decides what stays on the map.
                            mMap.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Segment "1" gets the hatchback icon, "2" or "3" the sedan and
                                // "4" or "5" the SUV; any other segment keeps the icon of the
                                // previous vehicle in the list, or null for the first one, which
                                // gives the default pin.
                                if (jsonObject1.getString("segment_id").equals("1"))
                                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.car_hatchback);
                                if (jsonObject1.getString("segment_id").equals("2") || jsonObject1.getString("segment_id").equals("3"))
                                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.car_sedan);
                                if (jsonObject1.getString("segment_id").equals("4") || jsonObject1.getString("segment_id").equals("5"))
                                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.car_suv);
                                // Coordinates arrive as strings and are parsed here; a malformed
                                // value ends the loop through the catch below.
                                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(jsonObject1.getString("current_vd_lat")), Double.parseDouble(jsonObject1.getString("current_vd_long")))
                                ).icon(icon);

                                // Rotation comes from getDegree between the previous and current
                                // position, so each car icon points along its last movement.
                                mMap.addMarker(markerOptions).setRotation(getDegree(Double.parseDouble(jsonObject1.getString("previous_vd_lat")), Double.parseDouble(jsonObject1.getString("previous_vd_long")), Double.parseDouble(jsonObject1.getString("current_vd_lat")), Double.parseDouble(jsonObject1.getString("current_vd_long"))));

                            }
                        } else {
                            mMap.clear();
                        }
                    }
                    // Reached only when the whole reply was parsed and drawn.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
            }
        };
        // A Retrofit Call can run only once, so a fresh clone is enqueued each time and the stored
        // template is never run itself.
        result.clone().enqueue(callback);
    }

    /**
     * Posts reg_type "User" and compares the returned version_code with the installed versionCode;
     * for example, installed 12 against 13 from the server shows the update dialog, while 13
     * against 13 shows nothing. Any failure, including a missing field, an empty body or a
     * detached fragment, is swallowed.
     */
    public void getVersionDetail() {
        MyConfig.getRetrofit("https://cab-service.example/").create(NearByVehicleAPI.class).
                getVersionDetail("User").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    int new_strings = new JSONObject(result).getInt("version_code");
                    PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    int old_version = packageInfo.versionCode;
                    if (old_version < new_strings) {
                        versionCodeAlert();
                    }
                } catch (Exception ex) {

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * The dialog cannot be cancelled, so it is left only through the update button, which opens
     * the app's store page through ACTION_VIEW.
     */
    private void versionCodeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.new_version);
        builder.setCancelable(false);
        builder.setMessage(R.string.new_version_message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.update_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String url = "http://market.android.com/details?id=com.miriria.hrcab";
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(mIntent);
            }
        });
        builder.show();
    }

    /**
     * Stores the map, turns on the my-location layer only when fine location permission is already
     * granted, installs the camera listeners and calls CurrentLocation so the first fix centres
     * the camera.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }
        }

        // getMyLocation returns null while the layer has no fix, which is the usual case this
        // early.
        myLocation = mMap.getMyLocation();

        // A tap puts the placeholder text into the field LOC_ID selects and sets flag again, so
        // the next fix is geocoded into that field; returning false lets the map also run its
        // default move to the user.
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (LOC_ID == 1)
                    tv_main_source_location.setText(R.string.getting_address);
                else
                    tv_main_destination_location.setText(R.string.getting_address);
                flag = true;

                CurrentLocation();
                return false;
            }
        });
        mMap.setOnCameraIdleListener(this);
        // Map Camera Listeners
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnCameraMoveCanceledListener(this);
        CurrentLocation();
    }

    /**
     * Reverse-geocodes up to five results and uses the first. For LOC_ID 1 it fills the pickup
     * fields and reloads nearby vehicles; otherwise it fills the drop fields and enables the
     * continue button. Geocoder.getFromLocation blocks while it looks up the address, and here it
     * is called from map and click callbacks. An empty result changes nothing, and an IOException
     * is only logged.
     */
    private void getAddress(double lat, double lng) {
        try {
            addresses = geocoder.getFromLocation(lat, lng, 5);
            if (addresses != null && addresses.size() > 0) {

                String addresss_ = addresses.get(0).getAddressLine(0);
                // city, state and postalCode are shared by both roles and overwritten on every
                // lookup; city is then copied into pickup_city or dest_city.
                city = addresses.get(0).getLocality();
                state = addresses.get(0).getAdminArea();
                postalCode = addresses.get(0).getPostalCode();
                String knownName_ = addresses.get(0).getFeatureName();
                this.addresss = addresss_;
                if (LOC_ID == 1) {
                    pickup_country = addresses.get(0).getCountryName();
                    tv_main_source_location.setText(addresss);
                    Slatitude = lat;
                    Slongitude = lng;
                    pickup_city = city;
                    getNearByVehicle();
                } else {
                    drop_country = addresses.get(0).getCountryName();
                    tv_main_destination_location.setText(addresss);
                    Dlatitude = lat;
                    Dlongitude = lng;
                    dest_city = city;
                    btn_continue.setEnabled(true);
                    btn_continue.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Heading in degrees, using the latitude difference as x and the longitude difference as y,
     * with any nonzero angle shifted by 180. Example: from (10, 20) to (10, 21), dx = 0 and dy =
     * -1, atan2 gives -90, and adding 180 returns 90, which points the icon east; an unchanged
     * position gives atan2(0, 0) = 0.
     */
    private float getDegree(double Slatitude, double Slongitude, double Dlatitude, double Dlongitude) {
        double dx = Slatitude - Dlatitude;
        double dy = Slongitude - Dlongitude;

        double degree = Math.atan2(dy, dx) * 180 / Math.PI;
        if (degree != 0) degree += 180;
        return (float) degree;
    }

    /**
     * Clears the map and installs a my-location listener. While flag is set, the next fix is
     * stored as pickup or drop according to LOC_ID, the camera zooms to it at level 16, its
     * address is looked up and the spinner is closed; later fixes are ignored until flag is set
     * again.
     */
    private void CurrentLocation() {
        //Set Camera to current Location
        mMap.clear();
        GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());

                // flag is cleared before getAddress, so fixes that arrive during the blocking
                // lookup do not start another one.
                if (mMap != null && flag) {
                    flag = false;
                    if (LOC_ID == 1) {
                        Slatitude = location.getLatitude();
                        Slongitude = location.getLongitude();
                    } else {
                        Dlatitude = location.getLatitude();
                        Dlongitude = location.getLongitude();
                    }

                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 16.0f));

                    getAddress(location.getLatitude(), location.getLongitude());
                    progressDialog.dismiss();
                }
            }
        };
        mMap.setOnMyLocationChangeListener(myLocationChangeListener);


    }

    /**
     * Clears the map, then geocodes and zooms to the chosen place; for a pickup, getAddress also
     * reloads nearby vehicles, which redraws markers on the cleared map.
     */
    @Override
    public void onPlaceSelected(Place place) {
        mMap.clear();

        LatLng latLng = place.getLatLng();

        getAddress(latLng.latitude, latLng.longitude);

        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
    }

    @Override
    public void onError(Status status) {
        Toast.makeText(getActivity(), "Place selection failed: " + status.getStatusMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles two kinds of result: PickLocationActivity results under request code LOC_ID, and the
     * GPS prompt under OnGPS.REQUEST_GPS. Because LOC_ID is also the request code of the last
     * picker opened, the same value picks the pickup or drop branch below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOC_ID) {
            if (resultCode == Activity.RESULT_OK) {

                if (LOC_ID == 1) {

                    tv_main_source_location.setText(data.getStringExtra("location address"));
                    Slatitude = data.getDoubleExtra("latitude", 0);
                    Slongitude = data.getDoubleExtra("longitude", 0);

                    // The country is first guessed from the address text and then replaced by the
                    // geocoder's country whenever a result comes back, so the text check only
                    // decides when geocoding fails or returns nothing.
                    if ((data.getStringExtra("location address")).contains("India")) {
                        pickup_country = "India";
                    }
                    Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());
                    List<Address> addresses_ = null;
                    try {
                        addresses_ = gcd.getFromLocation(Slatitude, Slongitude, 1);
                        if (addresses_.size() > 0) {
                            String country = addresses_.get(0).getCountryName();
                            pickup_country = country;
                            pickup_city = addresses_.get(0).getLocality();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // More than five characters in the drop field is treated as a drop already
                    // chosen, so the route is redrawn from the new pickup; otherwise both buttons
                    // are hidden.
                    if (tv_main_destination_location.getText().toString().length() > 5) {
                        if (Dlatitude != null && Dlongitude != null) {

                            LatLng source = new LatLng(Slatitude, Slongitude);
                            LatLng dest = new LatLng(Dlatitude, Dlongitude);

                            btn_continue.setVisibility(View.GONE);
                            btn_confirm_route.setVisibility(View.VISIBLE);
                            mMap.clear();
                            getDirection(source, dest);
                        }
                    } else {
                        btn_continue.setVisibility(View.GONE);
                        btn_confirm_route.setVisibility(View.GONE);
                    }

                    // Its reply calls mMap.clear, so the route requested above survives only if
                    // its reply arrives later.
                    getNearByVehicle();

                } else {

                    tv_main_destination_location.setText(data.getStringExtra("location address"));
                    Dlatitude = data.getDoubleExtra("latitude", 0);
                    Dlongitude = data.getDoubleExtra("longitude", 0);
                    Log.d("my_tag", "Dest latlon: " + Dlatitude + " " + Dlongitude + " " + LOC_ID);
                    btn_continue.setEnabled(true);
                    btn_continue.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    if (data.getStringExtra("location address").contains("India")) {
                        drop_country = "India";
                    }

                    // getDoubleExtra returns a primitive that defaults to 0, so Dlatitude and
                    // Dlongitude are non-null here and the check below always passes.
                    LatLng source = new LatLng(Slatitude, Slongitude);
                    LatLng dest = new LatLng(Dlatitude, Dlongitude);

                    if (Dlatitude != null && Dlongitude != null) {

                        Log.d("Resume123", "onResume: inIF");

                        iv_marker_dest.setVisibility(View.GONE);
                        mMap.clear();
                        getDirection(source, dest);

                    }
                    Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());
                    List<Address> addresses_ = null;
                    try {
                        addresses_ = gcd.getFromLocation(Dlatitude, Dlongitude, 1);
                        if (addresses_.size() > 0) {
                            String country = addresses_.get(0).getCountryName();
                            drop_country = country;
                            dest_city = addresses_.get(0).getLocality();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                // The camera first moves to the picked point; a route reply later replaces this
                // with moveCamera to fit both ends.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0)), 16.0f));

            }
        }
        // OK means GPS was enabled and init runs; any other result shows a toast and runs
        // check_connection again.
        if (requestCode == OnGPS.REQUEST_GPS) {

            if (resultCode == Activity.RESULT_OK)
                init();
            else {
                Toast.makeText(getContext(), R.string.please_on_gps, Toast.LENGTH_SHORT).show();
                check_connection();
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the pickup pin and shadow, sets LOC_ID to 1, resets button_flag so gestures
            // move the pin again, opens the picker with LOC_ID as request code and enlarges the
            // active field's text.
            case R.id.tv_main_source_location:
                iv_marker_source.setVisibility(View.VISIBLE);
                iv_marker_dest.setVisibility(View.GONE);
                iv_marker_shadow.setImageResource(R.drawable.marker_source_flag_shadow);
                LOC_ID = 1;
                button_flag = 0;
                sourceClick = 1;
                destinationClick = 0;
                Intent intent = new Intent(getActivity(), PickLocationActivity.class);
                intent.putExtra("Hint Text", getResources().getString(R.string.enter_source_location));
                startActivityForResult(intent, LOC_ID);
                tv_main_source_location.setTextSize(16.0f);
                tv_main_destination_location.setTextSize(14.0f);
                // Slatitude starts at 0.0 and only ever receives non-null values, so this check
                // always passes, and before any pickup is known the camera goes to 0, 0.
                if (Slatitude != null)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Slatitude, Slongitude), 16.0f));
                break;
            case R.id.tv_main_destination_location:
                iv_marker_source.setVisibility(View.GONE);
                iv_marker_dest.setVisibility(View.VISIBLE);
                iv_marker_shadow.setImageResource(R.drawable.marker_destination_flag_shadow);
                LOC_ID = 2;
                button_flag = 0;
                destinationClick = 1;
                sourceClick = 0;
                Intent intent1 = new Intent(getActivity(), PickLocationActivity.class);
                intent1.putExtra("Hint Text", getResources().getString(R.string.where_are_you_going));
                startActivityForResult(intent1, LOC_ID);
                tv_main_source_location.setTextSize(14.0f);
                tv_main_destination_location.setTextSize(16.0f);
                // Dlatitude stays null until a drop point is chosen, so the camera does not move
                // on the first drop selection.
                if (Dlatitude != null)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Dlatitude, Dlongitude), 16.0f));

                break;
            // The bundle carries coordinates as strings, together with the distance and duration
            // from the last route reply, which are still null if no route has been parsed.
            case R.id.btn_continue:
                Log.d("my_tag", "onClick: " + dest_city + " " + pickup_city);

                if (pickup_country.equals("India") && drop_country.equals("India")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source_location", tv_main_source_location.getText().toString());
                    bundle.putString("destination_location", tv_main_destination_location.getText().toString());
                    bundle.putString("source_latitude", Slatitude + "");
                    bundle.putString("source_longitude", Slongitude + "");
                    bundle.putString("destination_latitude", Dlatitude + "");
                    bundle.putString("destination_longitude", Dlongitude + "");
                    // Appending "" turns a null city into the text "null": null + "" gives "null".
                    bundle.putString("destination_city", dest_city + "" + "");
                    bundle.putString("pickup_city", pickup_city + "" + "");
                    bundle.putString("TRIP_TYPE_NEW", "1");
                    bundle.putString("total_distance", total_distance);
                    bundle.putString("total_duration", total_duration);

                    Intent intent2 = new Intent(getActivity(), ActivityBookRide.class);
                    intent2.putExtras(bundle);
                    startActivity(intent2);
                } else {
                    dialogError();
                }

                break;
            // Dexter asks for CALL_PHONE; when granted, ACTION_CALL dials driver_phone_no from the
            // last ride broadcast, and when refused, the settings dialog is shown. onSameThread
            // delivers the callbacks on the calling thread.
            case R.id.btn_main_driverinfo_driver_phone:

                Dexter.withActivity(getActivity())
                        .withPermissions(
                                Manifest.permission.CALL_PHONE
                        )
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + driver_phone_no));
                                    startActivity(intent);
                                }
                                if (!report.areAllPermissionsGranted()) {
                                    showSettingsDialog();
                                }

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continues straight to the system prompt without showing any
                                // rationale of its own.
                                token.continuePermissionRequest();
                            }
                        }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                        .onSameThread()
                        .check();

                break;
            // Draws the route and ends with confirm hidden and continue shown, since the later
            // visibility calls override the earlier ones in this block. button_flag 1 stops camera
            // gestures from lifting the pin again.
            case R.id.btn_confirm_route:
                if (Dlatitude != null && Dlongitude != null) {
                    LatLng source = new LatLng(Slatitude, Slongitude);
                    LatLng dest = new LatLng(Dlatitude, Dlongitude);

                    btn_continue.setVisibility(View.GONE);
                    btn_confirm_route.setVisibility(View.VISIBLE);
                    mMap.clear();
                    getDirection(source, dest);
                    btn_confirm_route.setVisibility(View.GONE);
                    btn_continue.setVisibility(View.VISIBLE);
                    iv_marker_dest.setVisibility(View.GONE);
                    button_flag = 1;
                }


        }
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Need Permissions");
        builder.setCancelable(false);
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        // Opens this app's own details page, where the user can grant the refused permission.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Reason 1 is GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE, so only user drags count,
     * and only before a route is confirmed. The first gesture lifts the pin through markerUp.
     * After that, an empty drop field shows the pickup pin with the confirm button; two fields of
     * more than five characters show the pin for the last tapped field; anything else shows the
     * drop pin and hides confirm.
     */
    @Override
    public void onCameraMoveStarted(int i) {

        if (button_flag == 0 && i == 1) {
            if (!userTouch) {
                markerUp();
                userTouch = true;
            }

            if (tv_main_destination_location.getText().toString().isEmpty()) {
                iv_marker_source.setVisibility(View.VISIBLE);
                iv_marker_dest.setVisibility(View.GONE);
                btn_confirm_route.setVisibility(View.VISIBLE);
                Log.d("ButtonNew", "onCameraMoveStarted: IF  ");

            } else if (tv_main_destination_location.getText().toString().length() > 5 && tv_main_source_location.getText().toString().length() > 5) {

                if (destinationClick == 1) {
                    iv_marker_dest.setVisibility(View.VISIBLE);
                    iv_marker_source.setVisibility(View.GONE);
                    btn_confirm_route.setVisibility(View.VISIBLE);
                    Log.d("ButtonNew", "onCameraMoveStarted: IF Dest 1 ");
                } else if (sourceClick == 1) {
                    iv_marker_dest.setVisibility(View.GONE);
                    iv_marker_source.setVisibility(View.VISIBLE);
                    btn_confirm_route.setVisibility(View.GONE);
                    Log.d("ButtonNew", "onCameraMoveStarted: IF Src 1 ");
                }


            } else {
                iv_marker_dest.setVisibility(View.VISIBLE);
                iv_marker_source.setVisibility(View.GONE);
                btn_confirm_route.setVisibility(View.GONE);
                Log.d("ButtonNew", "onCameraMoveStarted: Else Dest 1 ");
            }

        }
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public void onCameraMoveCanceled() {

    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Ends a gesture: markerDown drops the pin and geocodes the point under it, then userTouch is
     * cleared for the next gesture.
     */
    @Override
    public void onCameraIdle() {
        if (userTouch) {
            markerDown();
            userTouch = false;
        }
    }

    /**
     * Puts the placeholder text into the field being edited, lifts that pin 50 px over 300 ms with
     * acceleration, moves the shadow up and 30 px right, and shows the ring with a zoom-in
     * animation.
     */
    public void markerUp() {

        if (LOC_ID == 1) {
            tv_main_source_location.setText(R.string.getting_address);
            iv_marker_source.clearAnimation();
            iv_marker_source.animate().translationY(-50f).setInterpolator(new AccelerateInterpolator()).setDuration(300);
        } else {
            tv_main_destination_location.setText(R.string.getting_address);
            iv_marker_dest.clearAnimation();
            iv_marker_dest.animate().translationY(-50f).setInterpolator(new AccelerateInterpolator()).setDuration(300);
        }
        iv_marker_shadow.clearAnimation();
        iv_marker_shadow.animate().translationY(-50f).translationX(30).setInterpolator(new AccelerateInterpolator()).setDuration(300);
        iv_marker_ring.setVisibility(View.VISIBLE);
        Animation aniZoomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        iv_marker_ring.startAnimation(aniZoomIn);

    }

    /**
     * Undoes markerUp's lift and then treats the camera target as the chosen point, storing it as
     * pickup or drop according to LOC_ID before geocoding it.
     */
    public void markerDown() {

        if (LOC_ID == 1) {
            iv_marker_source.clearAnimation();
            iv_marker_source.animate().translationY(0f).setInterpolator(new DecelerateInterpolator()).setDuration(300);
        } else {
            iv_marker_dest.clearAnimation();
            iv_marker_dest.animate().translationY(0f).setInterpolator(new DecelerateInterpolator()).setDuration(300);

        }

        Animation aniZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
        iv_marker_ring.startAnimation(aniZoomOut);
        iv_marker_ring.setVisibility(View.GONE);

        //Get the center of map and move the api calls
        LatLng midLatLng = mMap.getCameraPosition().target;
        if (LOC_ID == 1) {
            Slatitude = midLatLng.latitude;
            Slongitude = midLatLng.longitude;
        } else {
            Dlatitude = midLatLng.latitude;
            Dlongitude = midLatLng.longitude;
        }
        // For a pickup this also reloads nearby vehicles, which clears the map when the reply
        // arrives.
        getAddress(midLatLng.latitude, midLatLng.longitude);


        iv_marker_shadow.animate().translationY(0f).translationX(0f).setInterpolator(new DecelerateInterpolator());

    }

    /**
     * Form-encoded POST endpoints; the leading slash makes Retrofit resolve each path from the
     * host root of the base URL.
     */
    private interface NearByVehicleAPI {
        @FormUrlEncoded
        @POST("/getVersionDetail")
        Call<ResponseBody> getVersionDetail(@Field("reg_type") String user1);

        @FormUrlEncoded
        @POST("/mobile_app/UserDashboardService//getNearByVehicles")
        Call<ResponseBody> nearByVehicle(@Field("lat") double Slatitude, @Field("long") double Slongitude);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Moves the marker linearly to destination over one second and turns it toward the
     * destination's bearing by the shorter direction. A null marker does nothing, and an exception
     * in any frame is ignored so the animation keeps running.
     */
    public static void animateMarker(final Location destination, final Marker marker) {
        if (marker != null) {
            final LatLng startPosition = marker.getPosition();
            final LatLng endPosition = new LatLng(destination.getLatitude(), destination.getLongitude());

            final float startRotation = marker.getRotation();
            final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(1000); // duration 1 second
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                        marker.setPosition(newPosition);
                        marker.setRotation(computeRotation(v, startRotation, destination.getBearing()));
                    } catch (Exception ex) {
                    }
                }
            });

            valueAnimator.start();
        }
    }

    /**
     * Interpolates between two map points for a fraction from 0 to 1.
     */
    private interface LatLngInterpolator {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class LinearFixed implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                // Latitude moves linearly. For longitude, 170 to -170 gives a delta of -340, which
                // becomes +20, so halfway is 180; LatLng wraps values past 180 back into range.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    /**
     * Directions request with origin and destination given as "lat,lng" strings, a travel mode and
     * an API key, resolved against the host root.
     */
    private interface navigationAPI {
        @GET("/maps/api/directions/json")
        Call<ResponseBody> getJson(
                @Query("origin") String origin,
                @Query("destination") String destination,
                @Query("mode") String mode,
                @Query("key") String key
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so ride broadcasts reach the card only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("ride"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Takes a map snapshot, saves it as a JPEG at quality 90 in the app's private files under the
     * current time in milliseconds, then passes the name on to the share dialog. If saving fails,
     * the name stays "" and the share dialog returns without doing anything.
     */
    public void captureScreen() {
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            String imageName = "";

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                String filePath = System.currentTimeMillis() + ".jpeg";
                OutputStream fos;
                try {
                    fos = getActivity().openFileOutput(filePath, Context.MODE_PRIVATE);
                    snapshot.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();
                    imageName = filePath;
                } catch (FileNotFoundException e) {
                    Log.d("ImageCapture", "FileNotFoundException");
                    Log.d("ImageCapture", e.getMessage());
                } catch (IOException e) {
                    Log.d("ImageCapture", "IOException");
                    Log.d("ImageCapture", e.getMessage());
                }

                openShareImageDialog(imageName);
            }
        };
        mMap.snapshot(callback);
    }

    /**
     * Resolves the private file path, inserts a MediaStore image row pointing at that path and
     * sends the resulting content URI through a chooser; an empty name skips everything.
     */
    public void openShareImageDialog(String filePath) {
        File file = this.getActivity().getFileStreamPath(filePath);

        if (!filePath.equals("")) {
            final ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            final Uri contentUriFile = this.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, contentUriFile);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_image)));
        }
    }

    /**
     * Shows the service-unavailable message as a full-size, bottom-aligned dialog with a
     * transparent window. Cancel is hidden and the dialog cannot be cancelled, so only the got-it
     * button closes it.
     */
    public void dialogError() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_terms_conditions);
        dialog.setCancelable(false);

        TextView tv_title = dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_description = dialog.findViewById(R.id.tv_dialog_message);
        ImageView iv_image = dialog.findViewById(R.id.iv_dialog_image);
        Button btn_submit = dialog.findViewById(R.id.btn_dialog_submit);
        Button btn_cancel = dialog.findViewById(R.id.btn_dialog_cancel);
        btn_cancel.setVisibility(View.GONE);
        tv_title.setText(getResources().getString(R.string.service_not_available));
        tv_description.setText(getResources().getString(R.string.service_not_available_message));
        btn_submit.setText(getResources().getString(R.string.got_it));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;
        dialog.show();
    }


    /**
     * Asks the directions service for a driving route between the pickup and drop fields, which
     * form the request's origin and destination. On a reply it places flag markers at both ends,
     * draws the route, fits the camera to both points and stores the rounded distance and
     * duration. Failures are only logged.
     */
    public void getDirection(LatLng start, LatLng end) {
        Log.d("Resume123", "onResume: inFunction");

        Retrofit retrofit = MyConfig.getRetrofit("https://maps.googleapis.com");
        navigationAPI navigationAPI = retrofit.create(navigationAPI.class);
        // For example, Slatitude 12.97 and Slongitude 77.59 give "12.97,77.59".
        String d = Slatitude + "," + Slongitude;
        String e = Dlatitude + "," + Dlongitude;
        Call<ResponseBody> call = navigationAPI.getJson(d, e, "driving", getResources().getString(R.string.web_request_key));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    PolylineOptions polylineOptions = null;
                    String result = response.body().string();
                    Log.d("my_tag", "DrawPolyline: ");
                    JSONObject jsonObject3 = new JSONObject(result);

                    // The spinner closes as soon as the reply parses as JSON, before anything is
                    // drawn.
                    progressDialog.dismiss();

                    BitmapDescriptor Spickup = BitmapDescriptorFactory.fromResource(R.mipmap.source_flag);

                    BitmapDescriptor Dpickup = BitmapDescriptorFactory.fromResource(R.mipmap.destination_flag);

                    MarkerOptions markerPosition = new MarkerOptions().position(new LatLng(Dlatitude, Dlongitude)
                    ).icon(Dpickup);
                    mMap.addMarker(markerPosition);

                    MarkerOptions markerPosition1 = new MarkerOptions().position(new LatLng(Slatitude, Slongitude)
                    ).icon(Spickup);
                    mMap.addMarker(markerPosition1);

                    Log.d("Resume123", "onResponse:Draw1 ");
                    ArrayList<LatLng> points = null;
                    points = new ArrayList<LatLng>();
                    polylineOptions = new PolylineOptions();
                    // Fetching i-th route
                    DataParser dataParser = new DataParser();
                    // Each inner list is one route, made of points whose "lat" and "lng" values
                    // are strings.
                    List<List<HashMap<String, String>>> mapRouteData = dataParser.parse(jsonObject3);

                    LatLng src = new LatLng(Slatitude, Slongitude);
                    LatLng dst = new LatLng(Dlatitude, Dlongitude);

                    // points starts with the pickup and is not reset for each route, so every
                    // route is appended after the previous one and followed by the drop point;
                    // only the options built for the last route are drawn. For example, two routes
                    // of three points each give 2 + 3 + 3 + 2 = 10 points. With no routes, the
                    // empty options from before the loop are drawn.
                    points.add(src);
                    Log.d("Resume123", "onResponse:Draw1 ");
                    // Fetching all the points in i-th route

                    for (int a = 0; a < mapRouteData.size(); a++) {
                        List<HashMap<String, String>> path = mapRouteData.get(a);

                         for (int b = 0; b < path.size(); b++) {
                            HashMap<String, String> point = path.get(b);
                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng latlng = new LatLng(lat, lng);
                            points.add(latlng);
                        }
                        points.add(dst);
                        // Adding all the points in the route to LineOptions
                        polylineOptions = new PolylineOptions();
                        polylineOptions.addAll(points);
                        polylineOptions.width((float) 9);
                        polylineOptions.color(Color.BLACK);
                        polylineOptions.geodesic(true);
                    }
                    mMap.addPolyline(polylineOptions);

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(src);
                    builder.include(dst);
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    // Padding is 30% of the screen width on every side, for example 324 px on a
                    // 1080 px wide screen; passing the screen size lets the bounds update work
                    // even before the map has been laid out.
                    int padding = (int) (width * 0.30);


                    Log.d("Resume123", "onResponse:Draw2 ");
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding));
                    iv_marker_dest.setVisibility(View.GONE);

                    // Uses the first leg of the first route: 12400 m / 1000 = 12.4 rounds to "12",
                    // and 1750 s / 60 = 29.17 rounds to "29". An empty routes array throws here
                    // and leaves both totals unchanged.
                    JSONObject leg = jsonObject3.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0);
                    total_distance = "" + Math.round(leg.getJSONObject("distance").getInt("value") / 1000.0);
                    total_duration = "" + Math.round(leg.getJSONObject("duration").getInt("value") / 60.0);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                t.printStackTrace();

            }
        });
    }

    private void startPermissionsActivity(String[] PERMISSIONS) {
    }


    /**
     * Interpolates a marker angle along the shorter arc and returns it in the range 0 to 360.
     * Start 350, end 10: -340 + 360 = 20, clockwise, and halfway gives 10 + 350 = 360, then 0.
     * Start 10, end 350: 340 is over 180, so the rotation is -20, and halfway gives 0.
     */
    private static float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start; // rotate start to 0
        float normalizedEndAbs = (normalizeEnd + 360) % 360;

        float direction = (normalizedEndAbs > 180) ? -1 : 1; // -1 = anticlockwise, 1 = clockwise
        float rotation;
        if (direction > 0) {
            rotation = normalizedEndAbs;
        } else {
            rotation = normalizedEndAbs - 360;
        }

        float result = fraction * rotation + start;
        // Adding 360 before the modulo keeps results such as -10 from staying negative: (-10 +
        // 360) % 360 = 350.
        return (result + 360) % 360;
    }

}
