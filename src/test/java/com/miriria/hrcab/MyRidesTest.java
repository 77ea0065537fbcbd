/*
 * Robolectric tests of the My rides list, a ride's details screen and the bill receipt, run as
 * rider 101 against the replacement server. ride() reads the server's /getMyRides reply directly
 * over HTTP, so tests both build the details screen's ride extra from it and read the server's
 * state back after an action. A status given to ride() changes only the local JSON, never the
 * server. Failure paths point the app at serverFails()' error server and then set the hrcab.server
 * property back to the replacement server before retrying on the same still-open dialog.
 */
package com.miriria.hrcab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.miriria.hrcab.activity.ActivityBillReceipt;
import com.miriria.hrcab.activity.ActivityMyRideDetails;
import com.miriria.hrcab.activity.ActivityRideNavigation;
import com.miriria.hrcab.activity.ContactUs;
import com.miriria.hrcab.activity.DashboardActivity;
import com.miriria.hrcab.model.MyRides;
import com.miriria.hrcab.my_lib.RatingBar;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** My rides, a ride's details (cancel, rate, receipt, track) and the bill receipt. */
@RunWith(RobolectricTestRunner.class)
public class MyRidesTest extends ServerScreens {

    /** The rider's ride as the server lists it, its state set to status when not null. */
    private MyRides ride(String rideId, String status) throws Exception {
        // execute() blocks the test thread until the server replies; user_id 101 is the same rider
        // that details() and the dashboard tests sign in as.
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/getMyRides")
                .post(new FormBody.Builder().add("user_id", "101").build()).build()).execute().body().string();
        JSONArray rides = new JSONObject(body).getJSONArray("my_rides");
        for (int i = 0; i < rides.length(); i++) {
            JSONObject ride = rides.getJSONObject(i);
            if (ride.getString("ride_request_id").equals(rideId)) {
                if (status != null) {
                    // Only the local JSON changes, so the details screen sees this state while the
                    // server keeps the ride's own.
                    ride.put("is_booked", status);
                }
                return new MyRides(ride);
            }
        }
        // A ride id the server does not list fails the test here rather than later with a null
        // ride.
        throw new AssertionError("no ride " + rideId);
    }

    private ActivityMyRideDetails details(MyRides ride) {
        // The details screen opens as rider 101, the same id ride() fetched with.
        Shared_Preferences.setPrefs(app, "reg_id", "101");
        Intent intent = new Intent(app, ActivityMyRideDetails.class).putExtra("my_ride", ride);
        return Robolectric.buildActivity(ActivityMyRideDetails.class, intent).setup().get();
    }

    /** The dialog that holds view id, once it shows. */
    private static Dialog dialogWith(int id) {
        // Waiting for a dialog that holds the view, not just any latest dialog, keeps a different
        // dialog shown first from being taken.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aBookedRideIsListedAndOpens() throws Exception {
        Shared_Preferences.setPrefs(app, "reg_id", "101");
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        drawer(dash, R.id.nav_my_rides);
        RecyclerView list = dash.findViewById(R.id.rv_my_rides);
        // Rider 101 has two rides, and the first row is the booked ride HRC5002.
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
        View booked = list.getChildAt(0);
        // endsWith, because the invoice text carries more than the id.
        assertTrue(text(booked, R.id.tv_adapter_invoice_id).endsWith("HRC5002"));
        assertFalse(shown(dash, R.id.tv_no_rides));

        booked.findViewById(R.id.card_view).performClick();
        Intent next = nextScreen();
        ActivityMyRideDetails ride = open(next);
        assertTrue(text(ride, R.id.tv_ride_detail_invoice_no).endsWith("HRC5002"));
        assertEquals("India Gate, Kartavya Path, New Delhi, Delhi 110001, India", text(ride, R.id.tv_ride_detail_source_location));
        assertEquals("₹  7613 (Approx.)", text(ride, R.id.tv_ride_detail_total_fare));
        assertTrue(shown(ride, R.id.ll_ride_detail_driver_info));
        assertTrue(shown(ride, R.id.tv_ride_details_cancel_ride));
        assertFalse(shown(ride, R.id.tv_ride_details_track_ride));
        click(ride, R.id.tv_ride_details_help);
        assertEquals(ContactUs.class.getName(), nextScreen().getComponent().getClassName());

        // a rider with no rides is told so
        Shared_Preferences.setPrefs(app, "reg_id", "103");
        DashboardActivity none = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        drawer(none, R.id.nav_my_rides);
        idleUntil(() -> shown(none, R.id.tv_no_rides));
        assertTrue(shown(none, R.id.tv_no_rides));
    }

    @Test
    public void cancellingWithAReasonCancelsTheRide() throws Exception {
        ActivityMyRideDetails details = details(ride("5002", null));
        click(details, R.id.tv_ride_details_cancel_ride);
        Dialog dialog = dialogWith(R.id.sp_cancel_ride);
        Spinner reasons = dialog.findViewById(R.id.sp_cancel_ride);
        // Position 2 of the spinner is "Plans changed"; setSelection uses the same index.
        assertEquals("Plans changed", reasons.getItemAtPosition(2));
        reasons.setSelection(2);
        ((EditText) dialog.findViewById(R.id.et_reason_desc)).setText("Going tomorrow");
        // tv_dismiss is the dialog's submit button; with a reason chosen the cancel goes to the
        // server.
        dialog.findViewById(R.id.tv_dismiss).performClick();

        Intent next = nextScreen();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.id.nav_my_rides, next.getIntExtra("fragment_id", 0));
        assertTrue(details.isFinishing());
        assertEquals("Ride cancelled; the advance was added to your wallet", toast());
        // Reading the ride back from the server shows is_booked "4" after the cancel.
        assertEquals("4", ride("5002", null).getIs_booked());
    }

    @Test
    public void cancellingWithoutAReasonIsRefused() throws Exception {
        ActivityMyRideDetails details = details(ride("5002", null));
        click(details, R.id.tv_ride_details_cancel_ride);
        Dialog dialog = dialogWith(R.id.sp_cancel_ride);
        dialog.findViewById(R.id.tv_dismiss).performClick();
        // One second of looper time gives any request the click might have sent time to finish, so
        // the assertions below prove none was made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(details.isFinishing());
        // The server still has is_booked "1", so the refused cancel changed nothing there.
        assertEquals("1", ride("5002", null).getIs_booked());
    }

    @Test
    public void ratingACompletedRideRatesTheDriver() throws Exception {
        ActivityMyRideDetails details = details(ride("5001", null));
        assertTrue(shown(details, R.id.tv_rate_driver));
        click(details, R.id.tv_rate_driver);
        Dialog dialog = dialogWith(R.id.ratingBar);
        ((EditText) dialog.findViewById(R.id.edt_review_title_text)).setText("Smooth ride");
        // no stars: refused
        dialog.findViewById(R.id.tv_submit_review).performClick();
        // With no stars the submit is refused locally with a toast and the dialog stays open.
        assertEquals("Please give a rating", toast());
        assertTrue(dialog.isShowing());

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        // a server error leaves the ride unrated
        serverFails();
        dialog.findViewById(R.id.tv_submit_review).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the error reply the rate button still shows, so the ride stays unrated on screen.
        assertTrue(shown(details, R.id.tv_rate_driver));

        // Pointing the app back at the replacement server lets the same open dialog resubmit its 4
        // stars.
        System.setProperty("hrcab.server", server.url());
        dialog.findViewById(R.id.tv_submit_review).performClick();
        idleUntil(() -> !shown(details, R.id.tv_rate_driver));
        assertFalse(shown(details, R.id.tv_rate_driver));
        assertEquals(4f, ((RatingBar) details.findViewById(R.id.rb_ride_detail_driver_rating)).getRating(), 0);
        assertEquals("Thank you for rating your driver", toast());
        // The server now holds the 4-star rating for ride 5001.
        assertEquals(4f, ride("5001", null).getDriver_rating(), 0);
    }

    @Test
    public void theReceiptShowsTheRideTotals() throws Exception {
        ActivityMyRideDetails details = details(ride("5001", null));
        click(details, R.id.tv_ride_details_bill_receipt);
        Intent next = nextScreen();
        // The details screen opens the receipt with data_type 2; the pushed receipt below uses 1
        // with its JSON inline.
        assertEquals(2, next.getIntExtra("data_type", 0));
        ActivityBillReceipt receipt = open(next);
        // Five seconds of looper time lets the receipt's server reply and any delayed work finish
        // before reading the totals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(shown(receipt, R.id.rl_receipt));
        assertEquals("1215", text(receipt, R.id.tv_receipt_total_fare));
        assertEquals("34", text(receipt, R.id.tv_receipt_total_distance));
        assertEquals("10 Jan 2024, 10:02 AM", text(receipt, R.id.tv_receipt_date));
        assertEquals("₹ 1215", text(receipt, R.id.tv_receipt_total_paid_amount));
        assertEquals("₹ 0", text(receipt, R.id.tv_receipt_total_remain_fare));
        assertFalse(shown(receipt, R.id.btn_receipt_give_rating));
    }

    @Test
    public void aPushedReceiptSplitsPaidFromRemainingAndTakesARating() throws Exception {
        Shared_Preferences.setPrefs(app, "reg_id", "101");
        // org.json accepts the unquoted keys and single-quoted strings used here.
        String json = "{ride_id:'5001', driver_id:'201', driver_profile_pic:'', driver_name:'Ravi', total_amount:'1215', total_km:'34',"
                + " remaining_amount:'851', total_min:57, advance_paid:[{ride_id:'5001'}]}";
        Intent intent = new Intent(app, ActivityBillReceipt.class).putExtra("data_type", 1).putExtra("json", json);
        ActivityBillReceipt receipt = Robolectric.buildActivity(ActivityBillReceipt.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("₹ 851", text(receipt, R.id.tv_receipt_total_remain_fare));
        // The paid amount is total minus remaining: 1215 − 851 = 364.
        assertEquals("₹ 364", text(receipt, R.id.tv_receipt_total_paid_amount));

        click(receipt, R.id.btn_receipt_give_rating);
        Dialog dialog = dialogWith(R.id.ratingBar);
        // The name is looked up through the dialog window's decor view.
        assertEquals("Ravi", text(dialog.getWindow().getDecorView(), R.id.tv_review_user_name));
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        ((EditText) dialog.findViewById(R.id.edt_review_title_text)).setText("Great");
        serverFails();
        dialog.findViewById(R.id.tv_submit_review).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the error reply the receipt stays open; the retry below against the replacement
        // server moves on to the dashboard.
        assertFalse("a server error keeps the receipt open", receipt.isFinishing());
        System.setProperty("hrcab.server", server.url());
        dialog.findViewById(R.id.tv_submit_review).performClick();
        Intent next = nextScreen();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5f, ride("5001", null).getDriver_rating(), 0);
    }

    @Test
    public void callingTheDriverDialsTheDriversNumber() throws Exception {
        // With CALL_PHONE granted, the screen starts an ACTION_CALL intent directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ActivityMyRideDetails details = details(ride("5002", null));
        click(details, R.id.iv_ride_detail_call_driver);
        Intent call = nextScreen();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500003", call.getDataString());
    }

    @Test
    public void trackingShowsTheRouteAndTheDriver() throws Exception {
        // Status "6" is set only on the local ride, and with it the details screen shows the track
        // button.
        ActivityMyRideDetails details = details(ride("5002", "6"));
        assertTrue(shown(details, R.id.tv_ride_details_track_ride));
        click(details, R.id.tv_ride_details_track_ride);
        Intent next = nextScreen();
        // Opening tracking also finishes the details screen.
        assertTrue(details.isFinishing());
        ActivityRideNavigation tracking = open(next);
        assertEquals("Mahesh Yadav", text(tracking, R.id.tv_navigation_driver_name));
        GoogleMap map = ((SupportMapFragment) tracking.getSupportFragmentManager().findFragmentById(R.id.frag_ride_navigation_map)).getMap();
        idleUntil(() -> !map.getPolylines().isEmpty());
        // The tracking map holds two markers.
        assertEquals(2, map.getMarkers().size());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // More than two points means a routed path was drawn, not just a straight line between the
        // ends.
        assertTrue(route.size() > 2);
        assertEquals(28.6129, route.get(0).latitude, 1e-6);
        assertEquals(27.1751, route.get(route.size() - 1).latitude, 1e-6);
    }
}
