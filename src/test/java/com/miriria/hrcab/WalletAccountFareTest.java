/*
 * Covers the wallet, the account page and the fare calculator for a signed-in rider. signedIn
 * seeds the session keys and builds DashboardActivity without waiting for server replies. Each
 * test then moves through the drawer or the dashboard buttons and polls with idleUntil until the
 * server's data is bound. rows reads the wallet history's adapter count, and fareCalculator leads
 * up to a calculator with segment, trip type and minutes already chosen. The error tests check
 * what each screen shows once the server fails or the connection is gone.
 */
package com.miriria.hrcab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.miriria.hrcab.activity.ActivityRateCalculator;
import com.miriria.hrcab.activity.ActivityWalletTransaction;
import com.miriria.hrcab.activity.DashboardActivity;
import com.miriria.hrcab.activity.start_activity.ActivityUpdateProfile;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The wallet, my account and the fare calculator. */
@RunWith(RobolectricTestRunner.class)
public class WalletAccountFareTest extends ServerScreens {

    /**
     * Seeds the four keys the screens read for the rider and returns the dashboard as soon as
     * setup() completes; callers wait for server data themselves.
     */
    private DashboardActivity signedIn(String regId, String fname, String lname, String email) {
        Shared_Preferences.setPrefs(app, "reg_id", regId);
        Shared_Preferences.setPrefs(app, "reg_fname", fname);
        Shared_Preferences.setPrefs(app, "reg_lname", lname);
        Shared_Preferences.setPrefs(app, "reg_email", email);
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /**
     * Returns 0 while no adapter is set, so idleUntil can poll before the first reply arrives
     * without a NullPointerException.
     */
    private static int rows(ActivityWalletTransaction history) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) history.findViewById(R.id.rv_wallet_transaction_list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void walletShowsTheBalanceAndTermsAndPagesTheHistory() throws Exception {
        DashboardActivity dash = signedIn("101", "Asha", "Verma", "asha.verma@rider.example");
        drawer(dash, R.id.nav_wallet);
        idleUntil(() -> !text(dash, R.id.tv_wallet_amount).isEmpty());
        // The amount is shown with two spaces after the rupee sign.
        assertEquals("₹  1650", text(dash, R.id.tv_wallet_amount));
        assertTrue(text(dash, R.id.tv_wallet_terms_condition).contains(" 3. Cashback expires one year after it is added."));

        click(dash, R.id.card_view);
        Intent next = nextScreen();
        assertEquals(ActivityWalletTransaction.class.getName(), next.getComponent().getClassName());
        final ActivityWalletTransaction history = open(next);
        // The first page of the history holds 10 rows.
        idleUntil(() -> rows(history) == 10);
        assertEquals(10, rows(history));
        RecyclerView list = history.findViewById(R.id.rv_wallet_transaction_list);
        View newest = list.getChildAt(0);
        // Rows run newest first. Row 0 is a deduction, and its ride block is GONE; row 1 is an
        // addition.
        assertEquals(app.getString(R.string.deducted), text(newest, R.id.tv_ride_status));
        assertEquals("10 Apr 2024, 04:20 PM", text(newest, R.id.tv_ride_book_date));
        assertEquals(View.GONE, newest.findViewById(R.id.ll_ride).getVisibility());
        assertEquals(app.getString(R.string.added), text(list.getChildAt(1), R.id.tv_ride_status));
        // Scrolling to position 9, the last row of the first page, asks for the next page. The
        // list grows from 10 to 12 rows, so the second page holds 2 rows.
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> rows(history) == 12);
        assertEquals(12, rows(history));
        list.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 6 carries a ride, so its ride block is visible with the pickup address.
        // findViewHolderForAdapterPosition needs the row laid out, which is why the list is
        // scrolled and idled first.
        View rideAdvance = list.findViewHolderForAdapterPosition(6).itemView;
        assertEquals(View.VISIBLE, rideAdvance.findViewById(R.id.ll_ride).getVisibility());
        assertEquals("India Gate, Kartavya Path, New Delhi, Delhi 110001, India", text(rideAdvance, R.id.tv_ride_source_location));
        // The endless-scroll spinner is hidden once the last page has loaded.
        assertFalse(shown(history, R.id.progressBar_endless));
    }

    @Test
    public void aServerErrorLeavesNoScreenWaitingAndOffersARetry() throws Exception {
        serverFails();
        DashboardActivity dash = signedIn("101", "Asha", "Verma", "asha.verma@rider.example");
        // Even with the server failing, the dashboard's loading dialog must close.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse("the dashboard's loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());

        drawer(dash, R.id.nav_wallet);
        // The wallet page offers a retry dialog with the data_not_loaded_retry message.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.data_not_loaded_retry), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ActivityWalletTransaction history = Robolectric.buildActivity(ActivityWalletTransaction.class).setup().get();
        // The history screen must not be left with its progress view showing.
        idleUntil(() -> !shown(history, R.id.progress_view));
        assertFalse(shown(history, R.id.progress_view));

        ActivityRateCalculator calculator = Robolectric.buildActivity(ActivityRateCalculator.class).setup().get();
        // The calculator reports the same message in a Snackbar, whose text view has the Material
        // library's snackbar_text id.
        idleUntil(() -> calculator.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(app.getString(R.string.data_not_loaded_retry), text(calculator, com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void walletHistoryRetryChecksTheConnectionAgain() throws Exception {
        Shared_Preferences.setPrefs(app, "reg_id", "101");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the offline start.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final ActivityWalletTransaction history = Robolectric.buildActivity(ActivityWalletTransaction.class).setup().get();
        // With no active network, the screen shows its no-connection layout instead of loading.
        assertTrue(shown(history, R.id.noConnectionLayout));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Retry checks the connection again and, now that it is back, loads the first 10 rows and
        // hides the layout.
        click(history, R.id.btnRetry);
        idleUntil(() -> rows(history) == 10);
        assertEquals(10, rows(history));
        assertFalse(shown(history, R.id.noConnectionLayout));
    }

    @Test
    public void aProfileChangeShowsInMyAccountAndTheDrawerHeader() throws Exception {
        DashboardActivity dash = signedIn("103", "Neha", "Gupta", "neha.gupta@rider.example");
        drawer(dash, R.id.nav_my_account);
        // The account page fills content_frame, and its name line joins reg_fname and reg_lname.
        assertEquals("Neha Gupta", text(dash.findViewById(R.id.content_frame), R.id.tv_my_profile_name));

        click(dash, R.id.tv_my_profile_update_profile);
        Intent next = nextScreen();
        assertEquals(ActivityUpdateProfile.class.getName(), next.getComponent().getClassName());
        ActivityUpdateProfile update = open(next);
        assertEquals("Gupta", text(update, R.id.et_update_lname));
        type(update, R.id.et_update_lname, "Malhotra");
        type(update, R.id.et_update_email, "neha.malhotra@rider.example");
        // After saving, the update screen starts DashboardActivity again. The new dashboard opens
        // on the account page, and after idling, both the drawer header and that page show the
        // changed last name and the new email.
        click(update, R.id.btn_update_profile);

        next = nextScreen();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        DashboardActivity again = open(next);
        shadowOf(Looper.getMainLooper()).idle();
        View header = ((NavigationView) again.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Neha Malhotra", text(header, R.id.tv_my_profile_name));
        View account = again.findViewById(R.id.content_frame);
        assertEquals("Neha Malhotra", text(account, R.id.tv_my_profile_name));
        assertEquals("neha.malhotra@rider.example", text(account, R.id.tv_my_profile_email));
    }

    /**
     * Reaches the calculator from the dashboard button, as a rider does. It then picks index 1 of
     * each spinner, Hatchback and One Way, and types 120 minutes. The segment list comes from the
     * server, so its adapter is polled for first. The km field is left to the caller.
     */
    private ActivityRateCalculator fareCalculator() throws Exception {
        DashboardActivity dash = signedIn("101", "Asha", "Verma", "asha.verma@rider.example");
        shadowOf(Looper.getMainLooper()).idle();
        click(dash, R.id.btn_rate_calculator);
        Intent next = nextScreen();
        assertEquals(ActivityRateCalculator.class.getName(), next.getComponent().getClassName());
        final ActivityRateCalculator calculator = open(next);
        final Spinner segment = calculator.findViewById(R.id.sp_rate_chart_segment);
        idleUntil(() -> segment.getAdapter() != null);
        assertEquals("Hatchback", segment.getAdapter().getItem(1));
        segment.setSelection(1);
        Spinner tripType = calculator.findViewById(R.id.sp_rate_chart_trip_type);
        assertEquals("One Way", tripType.getAdapter().getItem(1));
        tripType.setSelection(1);
        type(calculator, R.id.et_rate_chart_minutes, "120");
        return calculator;
    }

    @Test
    public void theFareCalculatorBillsASegmentTripTypeKmAndMinutes() throws Exception {
        final ActivityRateCalculator calculator = fareCalculator();
        type(calculator, R.id.et_rate_chart_km, "100");
        click(calculator, R.id.btn_rate_chart_getRate);
        idleUntil(() -> shown(calculator, R.id.ll_rate_chart_bill));
        // Hatchback one way: 100 + 80 km x 10 + 20 km x 12 + 120 min x 1 + 200 allowance, GST 5 %
        assertEquals("₹ 100", text(calculator, R.id.tv_rate_chart_base_fare));
        // Traced: 100 + 800 + 240 + 120 + 200 = 1460; 5 % of 1460 is 73, and 1460 + 73 = 1533.
        assertEquals("₹ 1460", text(calculator, R.id.tv_rate_chart_total));
        assertEquals("₹ 73", text(calculator, R.id.tv_rate_chart_gst));
        assertEquals("₹ 1533", text(calculator, R.id.tv_rate_chart_grand_total));
    }

    @Test
    public void theFareCalculatorRefusesAnEmptyKmField() throws Exception {
        ActivityRateCalculator calculator = fareCalculator();
        // The km field is left empty, so the click sets an error on it. After a second of idling,
        // no bill is shown and the grand total stays blank.
        click(calculator, R.id.btn_rate_chart_getRate);
        assertNotNull(((EditText) calculator.findViewById(R.id.et_rate_chart_km)).getError());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shown(calculator, R.id.ll_rate_chart_bill));
        assertEquals("", text(calculator, R.id.tv_rate_chart_grand_total));
    }
}
