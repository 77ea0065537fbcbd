/*
 * Drives ActivityBookRide, the confirmation and the payment screens under Robolectric, checking
 * what they show and store against answers read straight from the test server. bookRide starts the
 * booking screen with a Delhi-to-Agra trip and waits for its route and fares; confirm and pay then
 * walk on, handing each activity result back by hand. The @Before step stores reg_id 101, and the
 * rides stored for user 101 are read back to see what a booking left. The h2000dp qualifier gives
 * a tall screen, so every fare row is laid out and counted by getChildCount.
 */
package com.miriria.hrcab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.activity.ActivityBookRide;
import com.miriria.hrcab.activity.ActivityBookingConfirm;
import com.miriria.hrcab.activity.DashboardActivity;
import com.miriria.hrcab.my_lib.DateTimeFormat;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;

/** Book a ride (vehicle classes and fares, pickup and return times), confirm, pay, request it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookRideTest extends ServerScreens {
    /**
     * These are the same coordinates bookRide passes as extras, so routeMinutes asks for the route
     * the screen itself fetched.
     */
    private static final String FROM = "28.6315,77.2167", TO = "27.1751,78.0421";

    @Before
    public void signedIn() {
        // 101 matches the user_id later sent to getMyRides, so the rides read there belong to this
        // rider.
        Shared_Preferences.setPrefs(app, "reg_id", "101");
    }

    /** Asks the replacement server directly (a POST when form is given). */
    private JSONObject ask(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // Setting doOutput makes HttpURLConnection send a POST; the form is written as given, so
        // callers pass plain key=value pairs.
        if (form != null) {
            http.setDoOutput(true);
            http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream sends the request and throws on an error status, which fails the test
        // instead of parsing an error body.
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The route's whole minutes, as the booking screen reads them from the directions answer. */
    private int routeMinutes() throws Exception {
        // The duration value is in seconds and integer division drops the partial minute, e.g.
        // 11130 s gives 185, the total_min the fare request must send to match the screen.
        return ask("/maps/api/directions/json?origin=" + FROM + "&destination=" + TO + "&key=k", null).getJSONArray("routes")
                .getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONObject("duration").getInt("value") / 60;
    }

    /** Opens the booking screen for a trip, as the booking screens do, and waits for the route and the fares. */
    private ActivityBookRide bookRide(String tripType) {
        // Coordinates, distance and duration travel as strings; TRIP_TYPE_NEW chooses the fare
        // set, "1" for one way and "3" for the round trip tested below.
        Intent trip = new Intent(app, ActivityBookRide.class)
                .putExtra("source_location", "Connaught Place, Delhi").putExtra("destination_location", "Taj Mahal, Agra")
                .putExtra("source_latitude", "28.6315").putExtra("source_longitude", "77.2167")
                .putExtra("destination_latitude", "27.1751").putExtra("destination_longitude", "78.0421")
                .putExtra("pickup_city", "Delhi").putExtra("destination_city", "Agra")
                .putExtra("TRIP_TYPE_NEW", tripType).putExtra("total_distance", "230").putExtra("total_duration", "300");
        // setup() runs create, start and resume, so the screen starts its route and fare requests
        // here.
        ActivityBookRide screen = Robolectric.buildActivity(ActivityBookRide.class, trip).setup().get();
        // The dialog shown during setup is kept now, before a later dialog becomes the latest.
        Dialog routeWait = ShadowDialog.getLatestDialog();
        // Both the dialog and the progress bar must be gone before the fares are read, as one can
        // clear while the other is still pending.
        idleUntil(() -> !routeWait.isShowing() && !shown(screen, R.id.progress_bar));
        // Another 100 ms of looper time lets the RecyclerView lay out the rows that arrived, so
        // getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    private static RecyclerView fares(Activity screen) {
        return screen.findViewById(R.id.rv_book_segment_list);
    }

    /** Picks a date, then a time, in the screen's pickers, as the rider does. */
    private static void pick(Activity screen, int field, Calendar when) {
        click(screen, field);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based like DatePickerDialog's, so the month passes through
        // unchanged.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The time picker only opens once the date is confirmed and the looper has run the click's
        // posted work.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Books the selected vehicle class and opens the confirmation. */
    private ActivityBookingConfirm confirm(ActivityBookRide screen) throws Exception {
        click(screen, R.id.btn_book_ride);
        return open(nextScreen());
    }

    /**
     * Confirms, proceeds with the advance the dialog holds and runs the payment screen. The gateway's answer is the
     * stand-in checkout's own (always unpaid), or, when paid, a success answer that only this test builds. Returns
     * what the payment screen was started with; with bookingFails the server fails from the gateway's answer on.
     */
    private Intent pay(ActivityBookingConfirm confirm, boolean paid, boolean bookingFails) throws Exception {
        click(confirm, R.id.btn_confirm_book_ride);
        // The proceed button lives in the advance dialog that confirming shows; clicking it starts
        // the payment screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_proceed).performClick();
        Intent started = nextScreen();
        Activity payment = open(started);
        // Opening the payment screen starts the checkout, whose intent carries the orderId and
        // orderAmount a paid answer must repeat.
        Intent checkout = nextScreen();
        Intent answer = paid
                ? new Intent().putExtra("orderId", checkout.getStringExtra("orderId")).putExtra("orderAmount", checkout.getStringExtra("orderAmount"))
                        .putExtra("referenceId", "REF1").putExtra("paymentMode", "UPI").putExtra("txStatus", "SUCCESS")
                        .putExtra("txMsg", "Transaction successful").putExtra("txTime", "2026-12-17 10:00:00")
                : shadowOf((Activity) open(checkout)).getResultIntent();
        // Failing the server only now lets every earlier step succeed and everything after the
        // gateway's answer fail.
        if (bookingFails) {
            serverFails();
        }
        // Results are delivered by hand, checkout to payment, then payment's own result to the
        // confirm screen, since Robolectric does not pass them between activities.
        shadowOf(payment).receiveResult(checkout, Activity.RESULT_OK, answer);
        shadowOf(confirm).receiveResult(started, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        return started;
    }

    @Test
    public void aOneWayTripListsTheVehicleClassesWithTheServersFares() throws Exception {
        ActivityBookRide screen = bookRide("1");

        // Trip type, 230 km and the route's minutes repeat what the screen sent, so the server
        // returns the list the screen shows.
        JSONArray expected = ask("/getAvailableSegments", "trip_type=1&total_km=230&total_min=" + routeMinutes()).getJSONArray("segments");
        // More than one class is needed for the row-by-row check to mean something and for a later
        // test that chooses row 1.
        assertTrue(expected.length() > 1);
        assertEquals(expected.length(), fares(screen).getChildCount());
        for (int i = 0; i < expected.length(); i++) {
            JSONObject fare = expected.getJSONObject(i);
            assertEquals(fare.getString("segment_name"), text(fares(screen).getChildAt(i), R.id.tv_adapter_segment_name));
            // getLong drops any fraction of estimate_cost, since the screen shows whole rupees.
            assertEquals("Approx Amount: \u20b9 " + fare.getLong("estimate_cost"), text(fares(screen).getChildAt(i), R.id.tv_adapter_segment_cost));
        }
        // The distance label takes base_km from the first class and keeps a trailing space.
        assertEquals("Approx. Distance is " + expected.getJSONObject(0).getString("base_km") + " Km ", text(screen, R.id.tv_book_segment_distkm));
        assertTrue(screen.findViewById(R.id.btn_book_ride).isEnabled());
    }

    @Test
    public void aPickupTooSoonAndAReturnTooEarlyAreRefused() throws Exception {
        // Trip type 3 has a return field, which the return checks below need.
        ActivityBookRide screen = bookRide("3");
        String pickupShown = text(screen, R.id.tv_book_pickup_date);

        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 10);
        pick(screen, R.id.tv_book_pickup_date, soon);
        // Ten minutes ahead is refused: the toast, the unchanged label and the reopened date
        // picker show the time was never taken.
        assertEquals(app.getString(R.string.select_proper_time), ShadowToast.getTextOfLatestToast());
        assertEquals(pickupShown, text(screen, R.id.tv_book_pickup_date));
        assertTrue("the picker opens again", ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Booking now sends the pickup in the server format; formatted for the screen it must
        // equal the label from before the refused pick.
        click(screen, R.id.btn_book_ride);
        String pickupSent = nextScreen().getStringExtra("pickup_date");
        assertEquals("a refused time is not booked", pickupShown, DateTimeFormat.shownDateTimeFormat.format(DateTimeFormat.serverDateTimeFormat.parse(pickupSent)));

        // Two days ahead at 10:00 clears the minimum lead time whenever the test runs.
        Calendar pickup = Calendar.getInstance();
        pickup.add(Calendar.DAY_OF_MONTH, 2);
        pickup.set(Calendar.HOUR_OF_DAY, 10);
        pickup.set(Calendar.MINUTE, 0);
        pick(screen, R.id.tv_book_pickup_date, pickup);
        assertEquals(DateTimeFormat.shownDateTimeFormat.format(pickup.getTime()), text(screen, R.id.tv_book_pickup_date));
        // a round trip keeps its twelve hours out
        Calendar back = (Calendar) pickup.clone();
        back.add(Calendar.HOUR_OF_DAY, 12);
        assertEquals(DateTimeFormat.shownDateTimeFormat.format(back.getTime()), text(screen, R.id.tv_book_return_date));

        Calendar early = (Calendar) pickup.clone();
        // Eleven hours after pickup is under the twelve-hour minimum, so it is refused and the
        // return set automatically stays.
        early.add(Calendar.HOUR_OF_DAY, 11);
        pick(screen, R.id.tv_book_return_date, early);
        assertEquals(app.getString(R.string.select_min_time), ShadowToast.getTextOfLatestToast());
        assertEquals(DateTimeFormat.shownDateTimeFormat.format(back.getTime()), text(screen, R.id.tv_book_return_date));
        ShadowDialog.getLatestDialog().dismiss();

        Calendar late = (Calendar) pickup.clone();
        // 12 * 60 + 30 = 750 minutes, twelve and a half hours after pickup, so it is accepted.
        late.add(Calendar.MINUTE, 12 * 60 + 30);
        pick(screen, R.id.tv_book_return_date, late);
        assertEquals(DateTimeFormat.shownDateTimeFormat.format(late.getTime()), text(screen, R.id.tv_book_return_date));
        // A new return loads the fares again; the book button is checked once they are back.
        idleUntil(() -> fares(screen).getAdapter().getItemCount() > 0);
        assertTrue(screen.findViewById(R.id.btn_book_ride).isEnabled());
    }

    @Test
    public void anUnpaidAdvanceBooksNothing() throws Exception {
        // The count of stored rides before booking, compared after the unpaid attempt.
        int before = ask("/getMyRides", "user_id=101").getJSONArray("my_rides").length();
        ActivityBookingConfirm confirm = confirm(bookRide("1"));
        // The total shows as the rupee sign, a space and a whole number, so stripping that prefix
        // leaves a long.
        long fare = Long.parseLong(text(confirm, R.id.tv_confirm_book_total_fare).replace("\u20b9 ", ""));
        Intent payment = pay(confirm, false, false);
        // A fare of 4599 gives 1379.7, which Math.round makes 1380.
        assertEquals("the 30 % charged is the rounded amount shown", String.valueOf(Math.round(fare * 0.3)), payment.getStringExtra("AmountToBeDeducted"));

        Dialog refused = ShadowDialog.getLatestDialog();
        // The AppCompat alert shows its title in alertTitle, so that view holds the dialog's title
        // text.
        assertEquals("Payment Unsuccessful", ((TextView) refused.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(before, ask("/getMyRides", "user_id=101").getJSONArray("my_rides").length());
        // Unlike after a paid booking, the confirm screen is not finishing.
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void aPaidFullAdvanceStoresTheRideAndOpensMyRides() throws Exception {
        ActivityBookRide screen = bookRide("1");
        // Paying the whole amount online makes the advance equal the fare, as the last assertion
        // checks.
        click(screen, R.id.rb_online_total_amount);
        // Choosing row 1 instead of the first row shows the stored segment_name follows the
        // rider's choice.
        fares(screen).getChildAt(1).performClick();
        String vehicle = text(fares(screen).getChildAt(1), R.id.tv_adapter_segment_name);
        ActivityBookingConfirm confirm = confirm(screen);
        String fare = text(confirm, R.id.tv_confirm_book_total_fare);
        pay(confirm, true, false);

        // The confirmation dialog comes only after the booking request returns, so the wait ends
        // when the latest dialog has the submit button.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_submit) != null);
        Dialog booked = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.booking_confirmed), ((TextView) booked.findViewById(R.id.tv_dialog_title)).getText().toString());
        booked.findViewById(R.id.btn_dialog_submit).performClick();
        Intent next = nextScreen();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // fragment_id tells the dashboard which page to open.
        assertEquals(R.id.nav_my_rides, next.getIntExtra("fragment_id", 0));
        assertTrue(confirm.isFinishing());

        // The first ride in the list is taken as the one just booked.
        JSONObject ride = ask("/getMyRides", "user_id=101").getJSONArray("my_rides").getJSONObject(0);
        assertEquals(vehicle, ride.getString("segment_name"));
        assertEquals(fare, "\u20b9 " + ride.getLong("approximate_total_amount"));
        // With the full amount paid online, the one advance recorded equals the total fare.
        assertEquals(ride.getLong("approximate_total_amount"), ride.getJSONArray("advance_detail").getJSONObject(0).getLong("advance_amount"));
    }

    @Test
    public void aBookingThatFailsAfterPaymentEndsTheWaitAndSaysSo() throws Exception {
        ActivityBookRide screen = bookRide("1");
        click(screen, R.id.rb_online_total_amount);
        ActivityBookingConfirm confirm = confirm(screen);
        // The payment succeeds and the booking request that follows errors.
        pay(confirm, true, true);
        // The toast text ends with a space and is matched exactly.
        idleUntil(() -> "Error occurred! ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Error occurred! ", ShadowToast.getTextOfLatestToast());
        // The latest dialog, the booking wait, must have been taken down.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
