/*
 * Drives the signed-in side of the app under Robolectric, using helpers inherited from
 * ServerScreens such as drawer, click, text, nextScreen and idleUntil. Most tests build
 * DashboardActivity through dashboard(), which seeds a rider into Shared_Preferences and waits for
 * the server's notes to be stored. They then walk the drawer, the dashboard buttons and the
 * information screens, checking which fragment fills content_frame or which screen the next
 * started intent names. push() feeds data bundles straight into MyFirebaseMessagingService. The
 * last two tests follow those pushes into the home map, the notification list and the posted
 * notification.
 */
package com.miriria.hrcab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.miriria.hrcab.activity.AboutUs;
import com.miriria.hrcab.activity.ActivityBillReceipt;
import com.miriria.hrcab.activity.ActivityPackageList;
import com.miriria.hrcab.activity.ActivityRateCalculator;
import com.miriria.hrcab.activity.ContactUs;
import com.miriria.hrcab.activity.DashboardActivity;
import com.miriria.hrcab.activity.InformationActivity;
import com.miriria.hrcab.activity.MainActivity;
import com.miriria.hrcab.activity.OneWayCabBookingActivity;
import com.miriria.hrcab.activity.ReturnWayCabBookingActivity;
import com.miriria.hrcab.activity.RideTermsConditions;
import com.miriria.hrcab.fcm.MyFirebaseMessagingService;
import com.miriria.hrcab.fragment.DashboardFragment;
import com.miriria.hrcab.fragment.FragmentHome;
import com.miriria.hrcab.fragment.FragmentMyAccount;
import com.miriria.hrcab.fragment.FragmentMyRides;
import com.miriria.hrcab.fragment.FragmentWallet;
import com.miriria.hrcab.fragment.notification.FragmentNotification;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The drawer shell, the dashboard page, the information screens and the pushes. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends ServerScreens {

    /** The drawer screen of a signed-in rider, once getInformation has stored the server's notes. */
    private DashboardActivity dashboard(Intent intent) {
        // These three keys make the rider signed in; the drawer header joins reg_fname and
        // reg_lname with a space, as drawerOpensEachDestination checks.
        Shared_Preferences.setPrefs(app, "reg_id", "101");
        Shared_Preferences.setPrefs(app, "reg_fname", "Asha");
        Shared_Preferences.setPrefs(app, "reg_lname", "Verma");
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        // The server's notes arrive after setup() returns, so this waits until the LuggagePolicy
        // key is stored. Tests that later read stored notes such as ONEWAY_RIDE_NOTE, or open the
        // information screens, depend on this wait.
        idleUntil(() -> Shared_Preferences.getPrefs(app, "LuggagePolicy") != null);
        return dash;
    }

    /**
     * Same as dashboard(Intent) with a plain intent, so the activity opens on its default page,
     * DashboardFragment.
     */
    private DashboardActivity dashboard() {
        return dashboard(new Intent(app, DashboardActivity.class));
    }

    /**
     * Returns whatever fragment currently fills content_frame, or null if none has been added.
     */
    private static Fragment page(DashboardActivity dash) {
        return dash.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static NavigationView nav(DashboardActivity dash) {
        return dash.findViewById(R.id.nav_view);
    }

    /**
     * Compares the class name of the next started intent's component with the expected screen; an
     * intent without a component fails here with a NullPointerException rather than an assertion.
     */
    private void assertOpens(Class<?> screen) {
        Intent next = nextScreen();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void drawerOpensEachDestination() {
        DashboardActivity dash = dashboard();
        assertTrue(page(dash) instanceof DashboardFragment);
        // The header is index 0 of the NavigationView's header views, and clicking it is a
        // shortcut to the account page.
        View header = nav(dash).getHeaderView(0);
        assertEquals("Asha Verma", text(header, R.id.tv_my_profile_name));
        header.performClick();
        // The fragment transaction runs on the main looper, so the looper is idled before
        // page(dash) is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(dash) instanceof FragmentMyAccount);

        // Each row holds a menu id, the fragment class it must put in content_frame and the string
        // resource the toolbar title must show. The rows run in order, so each switch starts from
        // the previous row's page, and the last row leaves the home page on screen.
        Object[][] pages = {{R.id.nav_my_rides, FragmentMyRides.class, R.string.my_rides},
                {R.id.nav_wallet, FragmentWallet.class, R.string.wallet},
                {R.id.nav_notification, FragmentNotification.class, R.string.notifications},
                {R.id.nav_my_account, FragmentMyAccount.class, R.string.my_account},
                {R.id.nav_my_dash, DashboardFragment.class, R.string.home},
                {R.id.nav_home, FragmentHome.class, R.string.title_home}};
        for (Object[] item : pages) {
            drawer(dash, (Integer) item[0]);
            assertEquals(item[1], page(dash).getClass());
            assertEquals(dash.getString((Integer) item[2]), text(dash, R.id.toolbar_title));
        }

        // These items start another activity instead of swapping the page. Terms and privacy share
        // InformationActivity and the four ride notes share RideTermsConditions, so only the class
        // name is checked here; the content is checked in
        // theServersNotesReachTheInformationScreens.
        Object[][] screens = {{R.id.nav_about_us, AboutUs.class}, {R.id.nav_contact_us, ContactUs.class},
                {R.id.nav_terms, InformationActivity.class}, {R.id.nav_privacy, InformationActivity.class},
                {R.id.nav_ride_features, RideTermsConditions.class}, {R.id.nav_luggage_policy, RideTermsConditions.class},
                {R.id.nav_genral_rules, RideTermsConditions.class},
                {R.id.nav_booking_info_cancellation_policy, RideTermsConditions.class}};
        for (Object[] item : screens) {
            drawer(dash, (Integer) item[0]);
            assertOpens((Class<?>) item[1]);
        }

        // Logout only asks for confirmation here. No button is pressed, so the session is left as
        // it was; SignInTest's logout test presses the positive button.
        drawer(dash, R.id.nav_logout);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aCallerAskingForAPageLandsOnIt() {
        // The fragment_id extra names a drawer item by its menu id, and the activity opens that
        // page instead of the default one.
        DashboardActivity dash = dashboard(new Intent(app, DashboardActivity.class).putExtra("fragment_id", R.id.nav_my_rides));
        assertTrue(page(dash) instanceof FragmentMyRides);
        // Index 2 of the drawer menu must be the rides item, and it must be marked checked so the
        // drawer agrees with the page on screen.
        MenuItem checked = nav(dash).getMenu().getItem(2);
        assertEquals(R.id.nav_my_rides, checked.getItemId());
        assertTrue(checked.isChecked());

        // MainActivity takes the same extra, here for the wallet page.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragment_id", R.id.nav_wallet)).setup();
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentWallet);
        // the page the rider went on to stays over a rotation
        main.get().onNavigationItemSelected(new RoboMenuItem(R.id.nav_my_account));
        // Idling lets the account page's transaction commit before recreate(). The assertion after
        // recreate() passes only if the page the rider last chose is restored, not the one named
        // by fragment_id in the starting intent.
        shadowOf(Looper.getMainLooper()).idle();
        main.recreate();
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentMyAccount);
    }

    @Test
    public void theServersNotesReachTheInformationScreens() throws Exception {
        DashboardActivity dash = dashboard();

        // The luggage item opens RideTermsConditions with its own title and the stored policy
        // text.
        drawer(dash, R.id.nav_luggage_policy);
        RideTermsConditions rules = open(nextScreen());
        assertEquals("Luggage Policy", text(rules, R.id.toolbar_title));
        assertTrue(text(rules, R.id.tv_ride_rules).contains("Extra luggage is carried only if space allows."));

        drawer(dash, R.id.nav_contact_us);
        ContactUs contact = open(nextScreen());
        // Both breakdown numbers come from the notes the dashboard stored while dashboard()
        // waited.
        assertEquals("1800111222", text(contact, R.id.tv_breakdown_number_one));
        assertEquals("1800111333", text(contact, R.id.tv_breakdown_number_two));

        drawer(dash, R.id.nav_terms);
        InformationActivity terms = open(nextScreen());
        assertEquals(dash.getString(R.string.terms_conditions), text(terms, R.id.toolbar_title));
        // The terms screen loads a web page into its WebView instead of showing text, and the
        // shadow records the last URL passed to it.
        assertEquals("http://ride-app.example/Welcome/terms",
                shadowOf((WebView) terms.findViewById(R.id.wv_information)).getLastLoadedUrl());

        // the booking screens' ride note comes without a title
        RideTermsConditions note = Robolectric.buildActivity(RideTermsConditions.class, new Intent(app, RideTermsConditions.class)
                .putExtra("RideRules", Shared_Preferences.getPrefs(app, "ONEWAY_RIDE_NOTE"))).setup().get();
        // With no title extra, the toolbar keeps the terms_conditions string.
        assertEquals(dash.getString(R.string.terms_conditions), text(note, R.id.toolbar_title));
        // Only the opening sentence of the stored note is checked.
        assertTrue(text(note, R.id.tv_ride_rules).startsWith("One-way fares include the base kilometres shown."));
    }

    @Test
    public void dashboardPageOpensTheBookingsTheCalculatorAndTheTours() {
        DashboardActivity dash = dashboard();
        RecyclerView tours = dash.findViewById(R.id.rv_tour_categories);
        // The categories come from the server, so the list stays empty until a reply is bound; two
        // categories are expected.
        idleUntil(() -> tours.getChildCount() > 0);
        assertEquals(2, tours.getAdapter().getItemCount());
        ImageView image = tours.getChildAt(0).findViewById(R.id.iv_image);
        // The category image loads asynchronously, so the drawable is polled for before the
        // assertion.
        idleUntil(() -> image.getDrawable() != null);
        assertNotNull("the category's image loads from the server", image.getDrawable());
        tours.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent packages = nextScreen();
        assertEquals(ActivityPackageList.class.getName(), packages.getComponent().getClassName());
        // The first category's id travels to the package list as a String extra, "1" here.
        assertEquals("1", packages.getStringExtra("CategoryId"));

        // Each booking button starts its own screen, and each one is checked right after its own
        // click.
        click(dash, R.id.btn_one_way);
        assertOpens(OneWayCabBookingActivity.class);
        click(dash, R.id.btn_return_way);
        assertOpens(ReturnWayCabBookingActivity.class);
        click(dash, R.id.btn_rate_calculator);
        assertOpens(ActivityRateCalculator.class);
    }

    /**
     * Builds a data-only message whose message field is the title followed by a full stop; json
     * may be null, as for the offer push. setupService creates the service, and onMessageReceived
     * is then called directly, so Firebase delivery plays no part.
     */
    private static void push(String title, String dataType, String json) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("message", title + ".");
        data.putString("data_type", dataType);
        data.putString("json", json);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void aRidePushShowsInTheListAndOnTheHomeMap() {
        DashboardActivity dash = dashboard();
        // The home page must be on screen first, because the ride push is checked on its driver
        // card.
        drawer(dash, R.id.nav_home);
        // The payload uses single quotes and unquoted keys, so only a lenient JSON reader accepts
        // it; an empty driver_rating is part of the case covered.
        push("Driver assigned", "ride", "{driver_first_name:'Ravi',driver_last_name:'Kumar',vehicle_model:'Dzire',"
                + "vehicle_registrationno:'HR 26 AB 1234',driver_mobile:'9899000001',driver_rating:'',driver_prof_pic:'d.jpg'}");
        idleUntil(() -> shown(dash, R.id.card_driver_info));
        assertTrue(shown(dash, R.id.card_driver_info));
        assertEquals("Ravi Kumar", text(dash, R.id.tv_main_driverinfo_driver_name));
        assertEquals("HR 26 AB 1234", text(dash, R.id.tv_main_driverinfo_vehicle_no));

        // A second push with no json. The list is opened only after both pushes, so both must have
        // been stored, not just shown.
        push("Offer", "offer", null);
        drawer(dash, R.id.nav_notification);
        RecyclerView list = dash.findViewById(R.id.rv_notification_list);
        // The list shows newest first: the offer at index 0 and the ride push at index 1, with the
        // empty-list text hidden.
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Offer", text(list.getChildAt(0), R.id.tv_notification_title));
        assertEquals("Driver assigned", text(list.getChildAt(1), R.id.tv_notification_title));
        assertEquals(View.GONE, dash.findViewById(R.id.tv_no_notification).getVisibility());
    }

    @Test
    public void aBillPushOpensItsReceipt() throws Exception {
        // Only this bill push is sent, with no screen open. The receipt shows remaining_amount,
        // 700 out of a total_amount of 1200, and total_min arrives as a number rather than a
        // string.
        push("Ride completed", "bill", "{ride_id:'5001',driver_id:'7',driver_profile_pic:'d.jpg',driver_name:'Ravi Kumar',"
                + "total_amount:'1200',total_km:'42',remaining_amount:'700',total_min:95,advance_paid:[{ride_id:'5001'}]}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push posts a system notification. Its content intent is the way into the receipt, so
        // the test opens the intent the PendingIntent was built from.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        ActivityBillReceipt receipt = open(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("₹ 700", text(receipt, R.id.tv_receipt_total_remain_fare));
    }
}
