/*
 * Walks the one-way, return and tour-package booking screens under Robolectric against the test
 * server, up to the intent that starts ActivityBookRide. Helpers choose cities once the spinners'
 * lists load, run the place search and hand its result back, and work out the expected road
 * distance by asking the server's directions endpoint with the stops in a given order. The booking
 * tests check the trip type, cities and coordinates the intent carries, and that total_distance
 * matches the server's distance for the stops in the order the rider left them. Other tests check
 * that server errors take each wait dialog down and that past times are refused.
 */
package com.miriria.hrcab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.activity.ActivityBookRide;
import com.miriria.hrcab.activity.ActivityCitiesList;
import com.miriria.hrcab.activity.DashboardActivity;
import com.miriria.hrcab.activity.ActivityPackageList;
import com.miriria.hrcab.activity.OneWayCabBookingActivity;
import com.miriria.hrcab.activity.PackageCabBookingActivity;
import com.miriria.hrcab.activity.PackageDetailsActivity;
import com.miriria.hrcab.activity.ReturnWayCabBookingActivity;
import com.miriria.hrcab.map_custom_search.model.PlaceAutoComplete;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The one-way, return and tour-package booking screens, as far as ActivityBookRide. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends ServerScreens {

    /** Picks the two cities, each once the server's list is in its spinner. */
    private static void chooseCities(Activity screen, String from, String to) {
        Spinner source = screen.findViewById(R.id.spinner_from_location), destination = screen.findViewById(R.id.spinner_to_location);
        // position above 0 skips the first row, and the destination spinner must have a list
        // before anything is chosen.
        idleUntil(() -> position(source, from) > 0 && destination.getAdapter() != null);
        source.setSelection(position(source, from));
        layOut();
        // the destinations are loaded again for the source chosen, which they leave out; the
        // spinner may tell that choice twice, so the list is let settle (the same for ten polls)
        idleUntil(() -> position(destination, from) == -1 && position(destination, to) > 0);
        // One-element arrays hold the poll state because a lambda can only capture effectively
        // final locals.
        Object[] last = {null};
        int[] unchanged = {0};
        idleUntil(() -> {
            // unchanged counts polls in a row that saw the same adapter object and drops to 0
            // whenever a new one is set.
            unchanged[0] = destination.getAdapter() == last[0] ? unchanged[0] + 1 : 0;
            last[0] = destination.getAdapter();
            return unchanged[0] >= 10;
        });
        // The position is read again after settling, because the list that finally stays may
        // differ from the one seen first.
        destination.setSelection(position(destination, to));
        layOut();
    }

    /** Lets the looper's clock run on a few frames: a spinner tells its choice when laid out. */
    private static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int position(Spinner spinner, String city) {
        // The adapter is tested on every pass because it is absent until the list loads; items are
        // compared by their String.valueOf text.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (city.equals(String.valueOf(spinner.getAdapter().getItem(i)))) return i;
        }
        // -1 means not there or not loaded yet, so callers test above 0 for present and -1 for
        // left out.
        return -1;
    }

    /** Opens the place search from the view, searches, picks the first suggestion that starts with
     *  the place's name and hands the answer back to the screen; returns the suggestions offered. */
    private static List<String> pickPlace(Activity screen, int viewId, String search, String place) throws Exception {
        click(screen, viewId);
        // The request intent is kept so the picker's answer can be handed back for that same
        // request.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = open(request.intent);
        type(picker, R.id.et_search_location, search);
        ListView list = picker.findViewById(R.id.lv_search_location);
        List<String> offered = new ArrayList<>();
        // The suggestions are rebuilt on each poll because the list changes as search answers
        // arrive.
        idleUntil(() -> {
            offered.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                offered.add(((PlaceAutoComplete) list.getAdapter().getItem(i)).getPlaceDesc());
            }
            return offered.stream().anyMatch(o -> o.startsWith(place));
        });
        // The first suggestion starting with the place is clicked by position; no view or id is
        // needed.
        list.performItemClick(null, offered.indexOf(offered.stream().filter(o -> o.startsWith(place)).findFirst().get()), 0);
        // Choosing a suggestion finishes the picker only after the place is resolved, so its
        // result is read once it is finishing.
        idleUntil(picker::isFinishing);
        // The picker's result code and intent are delivered by hand, as onActivityResult would
        // receive them.
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return offered;
    }

    private static void tapRow(RecyclerView list, int position, int viewId) {
        // A row's holder exists only after the list lays it out, so the tap waits for it.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    private static String rowText(RecyclerView list, int position, int viewId) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // A missing row reads as empty text, so callers polling with idleUntil keep polling
        // instead of throwing.
        return row == null ? "" : text(row.itemView, viewId);
    }

    /** The screen that the last step started. */
    private <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent intent = nextScreen();
        // The component's class name proves which screen the last step started before it is
        // opened.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Taps "check available car": first with a choice missing, then with all made. */
    private Intent checkAvailableCar(Activity screen, boolean allChosen) {
        // Clearing earlier starts means a refused tap is shown by no new start, not confused with
        // an old one.
        shadowOf(app).clearNextStartedActivities();
        click(screen, R.id.btn_check_available_car);
        if (!allChosen) {
            assertEquals("Please select all details", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
            return null;
        }
        Intent book = nextScreen();
        assertEquals(ActivityBookRide.class.getName(), book.getComponent().getClassName());
        return book;
    }

    /** The server's road distance in whole km from the booking's pickup to its drop through the stops. */
    private long km(Intent book, String waypoints) throws Exception {
        // The query is built from the coordinates the intent carries, with waypoints URL-encoded;
        // an empty string asks for the direct route.
        String url = server.url() + "/maps/api/directions/json?key=k&origin="
                + book.getStringExtra("source_latitude") + "," + book.getStringExtra("source_longitude")
                + "&destination=" + book.getStringExtra("destination_latitude") + "," + book.getStringExtra("destination_longitude")
                + "&waypoints=" + URLEncoder.encode(waypoints, "UTF-8");
        try (InputStream in = new URL(url).openStream()) {
            // The distance value is in metres and integer division drops the remainder, e.g. 28750
            // m gives 28 km.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("routes").getJSONObject(0)
                    .getJSONArray("legs").getJSONObject(0).getJSONObject("distance").getLong("value") / 1000;
        }
    }

    @Test
    public void oneWayGoesFromTheCitiesToTheBookingScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(OneWayCabBookingActivity.class).setup().get();
        chooseCities(screen, "Delhi", "Gurugram");
        // The destination list leaves out the source city.
        assertEquals(-1, position(screen.findViewById(R.id.spinner_to_location), "Delhi"));
        pickPlace(screen, R.id.card_pickup_location, "India", "Connaught Place");
        // With no drop place chosen yet, the tap is refused.
        checkAvailableCar(screen, false);

        // the drop search keeps to Gurugram's circle
        List<String> offered = pickPlace(screen, R.id.card_drop_location, "India", "Cyber Hub");
        // Red Fort is in Delhi, so its absence shows the search stayed within the destination
        // city.
        assertFalse(offered.stream().anyMatch(o -> o.startsWith("Red Fort")));
        Intent book = checkAvailableCar(screen, true);
        assertEquals("1", book.getStringExtra("TRIP_TYPE_NEW"));
        assertEquals("Delhi", book.getStringExtra("pickup_city"));
        assertEquals("Gurugram", book.getStringExtra("destination_city"));
        assertTrue(book.getStringExtra("source_location").startsWith("Connaught Place"));
        assertEquals("28.4951", book.getStringExtra("destination_latitude"));
        assertEquals(String.valueOf(km(book, "")), book.getStringExtra("total_distance"));
    }

    @Test
    public void returnTripRoutesItsStopsInTheOrderSet() throws Exception {
        Activity screen = Robolectric.buildActivity(ReturnWayCabBookingActivity.class).setup().get();
        chooseCities(screen, "Delhi", "Gurugram");
        pickPlace(screen, R.id.card_pickup_location, "India", "Connaught Place");
        pickPlace(screen, R.id.btn_add_stop_places, "Gate", "India Gate");
        pickPlace(screen, R.id.btn_add_stop_places, "Fort", "Red Fort");
        // Three stops are added in this order, so the first deleted below is India Gate.
        pickPlace(screen, R.id.btn_add_stop_places, "Airport", "Indira Gandhi");
        checkAvailableCar(screen, false);
        pickPlace(screen, R.id.card_drop_location, "Cyber", "Cyber Hub");

        // the first stop is deleted; the rest renumber
        RecyclerView stops = screen.findViewById(R.id.rv_stop_places_list);
        tapRow(stops, 0, R.id.ll_delete);
        // The poll waits for both the count and the first row's text, since the rows redraw after
        // the adapter changes.
        idleUntil(() -> stops.getAdapter().getItemCount() == 2 && rowText(stops, 0, R.id.tv_place_name).startsWith("Red Fort"));
        assertEquals("Stop No : 1", rowText(stops, 0, R.id.tv_place_number));

        Intent book = checkAvailableCar(screen, true);
        assertEquals("3", book.getStringExtra("TRIP_TYPE_NEW"));
        String fort = "via:Red Fort, Chandni Chowk, New Delhi, Delhi 110006, India";
        String airport = "via:Indira Gandhi International Airport, New Delhi, Delhi 110037, India";
        // The two orders give different distances, so the next check shows the order was kept, not
        // just the stops.
        assertNotEquals(km(book, fort + "|" + airport), km(book, airport + "|" + fort));
        // A return trip counts the route twice, e.g. a 40 km route gives total_distance 80.
        assertEquals(String.valueOf(2 * km(book, fort + "|" + airport)), book.getStringExtra("total_distance"));
        // The stops that remain are also saved as a JSON array under StopPlacesList.
        JSONArray saved = new JSONArray(Shared_Preferences.getPrefs(screen, "StopPlacesList"));
        assertEquals(2, saved.length());
        assertTrue(saved.getJSONObject(0).getString("place_name").startsWith("Red Fort"));
    }

    @Test
    public void tourGoesFromItsCategoryThroughItsReorderedStopsToTheBookingScreen() throws Exception {
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Row 0 of the tour categories and then of the package list leads to the Golden Triangle
        // package.
        tapRow(dashboard.findViewById(R.id.rv_tour_categories), 0, R.id.card_view);
        Activity packages = next(ActivityPackageList.class);
        tapRow(packages.findViewById(R.id.rv_tour_package_list), 0, R.id.card_view);
        Activity details = next(PackageDetailsActivity.class);
        assertEquals("Golden Triangle", text(details, R.id.toolbar_title));
        click(details, R.id.btn_book_package);
        ActivityCitiesList stops = next(ActivityCitiesList.class);

        // the rider drags the last stop (Hawa Mahal) to the top, a row at a time
        for (int row = 4; row > 0; row--) stops.itemTouchOnMove(row, row - 1);
        // The four moves, 4 to 3 down to 1 to 0, carry the fifth stop to the top and leave the
        // rest in order; the button then takes that order.
        click(stops, R.id.btn_getsequnce);
        Activity screen = next(PackageCabBookingActivity.class);
        // PackageID and TourKilometer reach the booking screen as string extras.
        assertEquals("1", screen.getIntent().getStringExtra("PackageID"));
        assertTrue(Integer.parseInt(screen.getIntent().getStringExtra("TourKilometer")) > 0);

        chooseCities(screen, "Delhi", "Delhi");
        pickPlace(screen, R.id.card_pickup_location, "India", "Connaught Place");
        checkAvailableCar(screen, false);
        pickPlace(screen, R.id.card_drop_location, "Gate", "India Gate");
        Intent book = checkAvailableCar(screen, true);
        assertEquals("5", book.getStringExtra("TRIP_TYPE_NEW"));
        String reordered = "via:Hawa Mahal|via:Taj Mahal|via:Agra Fort|via:Fatehpur Sikri|via:Amber Fort";
        // Differing from the original order's distance shows the reordering reached the route the
        // intent carries.
        assertNotEquals(km(book, "via:Taj Mahal|via:Agra Fort|via:Fatehpur Sikri|via:Amber Fort|via:Hawa Mahal"), km(book, reordered));
        assertEquals(String.valueOf(km(book, reordered)), book.getStringExtra("total_distance"));
    }

    /** Whether a screen's wait dialog still shows. */
    private static boolean waiting() {
        // Any ProgressDialog still showing counts, whichever screen opened it.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Opens the screen while the server answers errors, then again with the server up, and chooses a
     *  source city once the server answers errors: each time the wait is taken down. */
    private Activity serverGone(Class<? extends Activity> type) throws IOException {
        Shared_Preferences.setPrefs(app, "PlacesListToStore", "[]"); // as the stop-order screen leaves it for a tour
        // With the server failing, this first screen's initial load errors and its wait must still
        // close.
        serverFails();
        Robolectric.buildActivity(type).setup();
        idleUntil(() -> !waiting());
        assertFalse(waiting());

        // hrcab.server is set to the test server's URL before the second screen is built, so its
        // lists can load.
        System.setProperty("hrcab.server", server.url());
        Activity screen = Robolectric.buildActivity(type).setup().get();
        Spinner source = screen.findViewById(R.id.spinner_from_location);
        idleUntil(() -> position(source, "Delhi") > 0 && !waiting());
        // The server fails again after the list loads, so the request that choosing a source
        // starts errors, and that wait must close too.
        serverFails();
        source.setSelection(position(source, "Delhi"));
        layOut();
        idleUntil(() -> !waiting());
        assertFalse(waiting());
        return screen;
    }

    @Test
    public void aServerErrorTakesTheWaitDown() throws Exception {
        serverGone(PackageCabBookingActivity.class);
        serverGone(ReturnWayCabBookingActivity.class);
        // a new date loads the one-way screen's time slots again
        Activity oneWay = serverGone(OneWayCabBookingActivity.class);
        // Confirming the picker with the date it opens on still counts as a new date and reloads
        // the time slots.
        click(oneWay, R.id.card_departure_date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !waiting());
        assertFalse(waiting());
    }

    /** Picks the date in the date card's picker, then its time of day in the time card's picker. */
    private static void pick(Activity screen, int dateCard, int timeCard, Calendar when) {
        // These screens have separate date and time cards, unlike the booking screen's single
        // field.
        click(screen, dateCard);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(screen, timeCard);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tomorrowTakesAnHourTooSoonForToday() {
        // tomorrow is the same clock time one day later.
        Calendar now = Calendar.getInstance(), tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The expected label is the current time in hh:mm a with the default locale.
        String shown = new SimpleDateFormat("hh:mm a").format(now.getTime());
        Shared_Preferences.setPrefs(app, "PlacesListToStore", "[]");
        for (Class<? extends Activity> type : List.of(OneWayCabBookingActivity.class, ReturnWayCabBookingActivity.class, PackageCabBookingActivity.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            pick(screen, R.id.card_departure_date, R.id.card_time_slot, now);
            // The current moment is refused for today, while the same clock time tomorrow is
            // accepted and shown.
            assertEquals("Cannot select a past time", ShadowToast.getTextOfLatestToast());
            pick(screen, R.id.card_departure_date, R.id.card_time_slot, tomorrow);
            assertEquals(shown, text(screen, R.id.tv_slot_from_time));
            if (type == OneWayCabBookingActivity.class) continue; // it has no return
            // The return is picked for the same moment as the pickup, and its label is checked
            // like the departure's.
            pick(screen, R.id.card_return_date, R.id.card_return_time, tomorrow);
            assertEquals(shown, text(screen, R.id.tv_return_time));
        }
    }
}
