/*
 * Robolectric tests that drive the home map in MainActivity and the PickLocationActivity search
 * against the replacement server, with Geocoder shadowed so its reverse lookups return whatever
 * list a test leaves in DeviceGeocoder.answer. JUnit runs the superclass's startServer before
 * device(), which empties that list, grants fine location and turns GPS on, so each test starts
 * from the same device state. homeWithFix builds the home screen, simulates one GPS fix and waits
 * for a cab marker, and pick walks the search screen and hands its result back to MainActivity by
 * hand. Markers are found by position within 1e-6 degrees and told apart by their icon resource
 * id.
 */
package com.miriria.hrcab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.miriria.hrcab.activity.ActivityBookRide;
import com.miriria.hrcab.activity.MainActivity;
import com.miriria.hrcab.map_custom_search.PickLocationActivity;
import com.miriria.hrcab.map_custom_search.model.PlaceAutoComplete;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The home map (FragmentHome in MainActivity) and the place search (PickLocationActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeMapTest.DeviceGeocoder.class)
public class HomeMapTest extends ServerScreens {
    /**
     * These must equal the search suggestions' getPlaceDesc text exactly, because pick compares
     * with equals and clicks nothing otherwise.
     */
    private static final String CONNAUGHT_PLACE = "Connaught Place, New Delhi, Delhi 110001, India";
    private static final String INDIA_GATE = "India Gate, Kartavya Path, New Delhi, Delhi 110001, India";
    private static final String RED_FORT = "Red Fort, Chandni Chowk, New Delhi, Delhi 110006, India";
    private static final String KATHMANDU = "Kathmandu Durbar Square, Kathmandu 44600, Nepal";

    /** The device's geocoder, which asks Google: here it answers with the addresses a test sets. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, because Robolectric makes its own shadow instance and the test cannot reach it;
         * device() replaces the list before each test so one test's addresses never carry into the
         * next.
         */
        static List<Address> answer = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored and the live list itself is returned, so
            // clearing it later in a test changes every lookup made after that.
            return answer;
        }
    }

    private LocationManager locationManager;

    @Before
    public void device() {
        DeviceGeocoder.answer = new ArrayList<>();
        // With the permission granted and GPS enabled, MainActivity goes straight to waiting for a
        // fix; gpsOff_asksToTurnItOn_andStartsOnceItIsOn switches GPS back off before it builds
        // the screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Fragment home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static GoogleMap map(MainActivity main) {
        // The map lives in a child fragment of the home fragment, so it is looked up through the
        // home fragment's own child manager.
        return ((SupportMapFragment) home(main).getChildFragmentManager().findFragmentById(R.id.frag_main_maps)).getMap();
    }

    /** Taps the source or destination field, searches the place in the screen it opens and picks it. */
    private void pick(MainActivity main, int field, String query, String address) throws Exception {
        click(main, field);
        // nextScreen waits on the main looper until the click has started a screen, and returns
        // null if none comes.
        Intent request = nextScreen();
        assertEquals(PickLocationActivity.class.getName(), request.getComponent().getClassName());
        PickLocationActivity search = open(request);
        type(search, R.id.et_search_location, query);
        ListView list = search.findViewById(R.id.lv_search_location);
        // Suggestions come back from the server on the main looper, so the list is empty right
        // after typing.
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // Every row whose description matches is clicked; with no match nothing is clicked, the
        // search never finishes, idleUntil gives up after its 500 rounds, and the result-code
        // assertion fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((PlaceAutoComplete) list.getAdapter().getItem(i)).getPlaceDesc().equals(address)) {
                list.performItemClick(null, i, i);
            }
        }
        idleUntil(search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // Robolectric does not route a finished screen's result to its caller, so the search's
        // result intent is delivered to MainActivity with the request it was started for.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    private static int icon(Marker marker) {
        // A marker without an icon yields 0, which matches no resource id, so hasCab and the icon
        // assertions treat it as no cab and no flag.
        return marker.getIcon() == null ? 0 : marker.getIcon().getResourceId();
    }

    private static Marker markerAt(GoogleMap map, double lat, double lng) {
        for (Marker marker : map.getMarkers()) {
            if (Math.abs(marker.getPosition().latitude - lat) < 1e-6 && Math.abs(marker.getPosition().longitude - lng) < 1e-6) {
                return marker;
            }
        }
        return null;
    }

    /** Home opened with GPS on; the device's first fix is at Connaught Place, and the cabs near it show. */
    private MainActivity homeWithFix() {
        Address here = new Address(Locale.getDefault());
        here.setAddressLine(0, CONNAUGHT_PLACE);
        here.setLocality("New Delhi");
        here.setCountryName("India");
        // This address is what turns the fix into the source text asserted as CONNAUGHT_PLACE.
        DeviceGeocoder.answer.add(here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6315);
        fix.setLongitude(77.2167);
        // simulateLocation hands the fix to the location listeners MainActivity registered during
        // setup.
        shadowOf(locationManager).simulateLocation(fix);
        // The cabs arrive from the server only after the fix, so waiting for a car icon also waits
        // for that reply.
        idleUntil(() -> hasCab(map(main)));
        return main;
    }

    private static boolean hasCab(GoogleMap map) {
        for (Marker marker : map.getMarkers()) {
            // Any one of the three car icons counts as a cab.
            if (icon(marker) == R.mipmap.car_hatchback || icon(marker) == R.mipmap.car_sedan || icon(marker) == R.mipmap.car_suv) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fixShowsPlaceAndCabs_pickedRouteIsDrawn_continueOpensBooking() throws Exception {
        MainActivity main = homeWithFix();
        GoogleMap map = map(main);

        // the first fix becomes the source, and the cabs near it come onto the map
        assertEquals(CONNAUGHT_PLACE, text(main, R.id.tv_main_source_location));
        assertEquals(new LatLng(28.6315, 77.2167), map.getCameraPosition().target);
        // A server cab lies within 1e-6 of this point; its icon and 45-degree rotation come from
        // the server's data for it.
        Marker hatchback = markerAt(map, 28.63, 77.217);
        assertEquals(R.mipmap.car_hatchback, icon(hatchback));
        assertEquals(45f, hatchback.getRotation(), 0.01f);
        assertEquals(R.mipmap.car_suv, icon(markerAt(map, 28.614, 77.228)));
        // The server also lists a cab at this point, which the home map must leave off because it
        // is not near the fix.
        assertNull("a cab in Gurugram is not near", markerAt(map, 28.496, 77.088));

        // picking the destination draws the route between the two flags
        pick(main, R.id.tv_main_destination_location, "india gate", INDIA_GATE);
        idleUntil(() -> map.getPolylines().size() > 0);
        assertEquals(INDIA_GATE, text(main, R.id.tv_main_destination_location));
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route is the exact source point, the routed path whose ends lie within 1e-5 of the
        // two places, then the exact destination point, so both the first two and the last two
        // points are checked.
        assertEquals(new LatLng(28.6315, 77.2167), route.get(0));
        assertEquals(28.6315, route.get(1).latitude, 1e-5);
        assertEquals(77.2167, route.get(1).longitude, 1e-5);
        assertEquals(28.6129, route.get(route.size() - 2).latitude, 1e-5);
        assertEquals(77.2295, route.get(route.size() - 2).longitude, 1e-5);
        assertEquals(new LatLng(28.6129, 77.2295), route.get(route.size() - 1));
        assertEquals(R.mipmap.source_flag, icon(markerAt(map, 28.6315, 77.2167)));
        assertEquals(R.mipmap.destination_flag, icon(markerAt(map, 28.6129, 77.2295)));
        assertTrue(shown(main, R.id.btn_continue) && main.findViewById(R.id.btn_continue).isEnabled());

        // a new source asks for the cabs near it again, and the route waits to be confirmed
        pick(main, R.id.tv_main_source_location, "red fort", RED_FORT);
        // Picking a new source fetches the cabs near it again; Continue then stays hidden until
        // the rider taps Confirm route.
        idleUntil(() -> hasCab(map));
        assertTrue(hasCab(map));
        assertFalse(shown(main, R.id.btn_continue));
        click(main, R.id.btn_confirm_route);
        idleUntil(() -> map.getPolylines().size() > 0);
        // After confirming, the redrawn route starts at the new source's coordinates, not at the
        // first fix.
        assertEquals(new LatLng(28.6562, 77.241), map.getPolylines().get(0).getPoints().get(0));

        // Continue opens the booking screen with the trip
        click(main, R.id.btn_continue);
        Intent booking = nextScreen();
        assertEquals(ActivityBookRide.class.getName(), booking.getComponent().getClassName());
        assertEquals("1", booking.getStringExtra("TRIP_TYPE_NEW"));
        assertEquals("6", booking.getStringExtra("total_distance"));
        assertEquals(RED_FORT, booking.getStringExtra("source_location"));
        assertEquals("28.6129", booking.getStringExtra("destination_latitude"));
        ActivityBookRide book = open(booking);
        assertEquals(INDIA_GATE, text(book, R.id.tv_book_destination_location));
    }

    @Test
    public void gpsOff_asksToTurnItOn_andStartsOnceItIsOn() {
        // GPS is switched off before the screen is built so its first check finds it off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse("no map before GPS is on", map(main).isMyLocationEnabled());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click handler runs on the main looper, so it is idled before looking for
        // the settings screen.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(123, settings.requestCode);

        // the rider turns GPS on and comes back (the settings screen returns no result)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The settings screen returns RESULT_CANCELED with no data, so the screen must check the
        // provider again on its own rather than trust the result.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idleUntil(() -> map(main).isMyLocationEnabled());
        assertEquals(app.getString(R.string.please_on_gps), ShadowToast.getTextOfLatestToast());
        assertTrue(map(main).isMyLocationEnabled());
    }

    @Test
    public void destinationOutsideIndia_continueSaysServiceNotAvailable() throws Exception {
        MainActivity main = homeWithFix();
        // With the geocoder answering no address for the picked destination, Continue is expected
        // to show the service-not-available dialog and start nothing.
        DeviceGeocoder.answer.clear(); // the device's geocoder knows no address there
        pick(main, R.id.tv_main_destination_location, "kathmandu", KATHMANDU);

        click(main, R.id.btn_continue);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title is read from its content view.
        assertEquals(app.getString(R.string.service_not_available), text(dialog.findViewById(android.R.id.content), R.id.tv_dialog_title));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
