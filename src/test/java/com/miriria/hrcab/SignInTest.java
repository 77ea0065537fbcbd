/*
 * Follows a rider from the splash screen through sign-in and back out through logout, using the
 * ServerScreens helpers. signIn types a name and email into a fresh ActivityLogin and returns the
 * intent it starts. The server's answer decides whether that intent leads to MainActivity for a
 * verified rider, OTPActivity for one still to verify, or RegisterActivity for an unknown one. The
 * OTP step then stores the session in Shared_Preferences. The last test runs the reverse and
 * checks that logout empties those keys and the local notification table.
 */
package com.miriria.hrcab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.miriria.hrcab.activity.DashboardActivity;
import com.miriria.hrcab.activity.MainActivity;
import com.miriria.hrcab.activity.start_activity.ActivityLogin;
import com.miriria.hrcab.activity.start_activity.OTPActivity;
import com.miriria.hrcab.activity.start_activity.RegisterActivity;
import com.miriria.hrcab.activity.start_activity.SplashActivity;
import com.miriria.hrcab.my_lib.DatabaseSqliteHandler;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start, sign-in (known, unverified, new rider) and logout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerScreens {

    /**
     * The splash hands off after a delay between 3900 and 4000 ms: nothing has started at 3900 ms,
     * and 100 ms more must both finish the splash and start the next screen. A delay outside that
     * window fails one of the two checks.
     */
    private Intent splashLandsOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds a fresh login screen on each call, so typed text never carries over; the result is
     * whatever nextScreen returns after the click.
     */
    private Intent signIn(String name, String email) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_login_name, name);
        type(login, R.id.et_login_email, email);
        click(login, R.id.btn_login);
        return nextScreen();
    }

    private static void assertScreen(Class<?> expected, Intent intent) {
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void splashOpensTheLoginWithoutARiderAndTheDashboardWithOne() {
        // With no reg_id stored, the splash sends the rider to log in; once reg_id is set, a
        // second splash goes straight to the dashboard.
        assertScreen(ActivityLogin.class, splashLandsOn());
        Shared_Preferences.setPrefs(app, "reg_id", "101");
        assertScreen(DashboardActivity.class, splashLandsOn());
    }

    @Test
    public void aVerifiedRiderIsSavedAndLandsInMain() {
        // For this rider the server's record fills reg_id, reg_fname and reg_mobile at sign-in,
        // with no code step.
        assertScreen(MainActivity.class, signIn("Asha Verma", "asha.verma@rider.example"));
        assertEquals("101", Shared_Preferences.getPrefs(app, "reg_id"));
        assertEquals("Asha", Shared_Preferences.getPrefs(app, "reg_fname"));
        assertEquals("9810000001", Shared_Preferences.getPrefs(app, "reg_mobile"));
    }

    @Test
    public void aServerErrorEndsTheWaitOnTheLogin() throws Exception {
        // With serverFails in force, the loading dialog must still be dismissed and the login
        // screen kept open so the rider can try again.
        serverFails();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_login_name, "Asha Verma");
        type(login, R.id.et_login_email, "asha.verma@rider.example");
        click(login, R.id.btn_login);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnythingIsSent() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_login_name, "Asha Verma");
        // Only the name is typed, so the email field gets an error. The second of idling gives any
        // request time to run, and still no screen is started.
        click(login, R.id.btn_login);
        assertNotNull(((EditText) login.findViewById(R.id.et_login_email)).getError());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUnverifiedRiderSignsInWithTheCodeSentToTheMobile() throws Exception {
        Intent next = signIn("Rohit Sharma", "rohit.sharma@rider.example");
        assertScreen(OTPActivity.class, next);
        // The mobile is stored as soon as the reply marks the rider unverified, before any code is
        // entered, and the OTP screen shows it.
        assertEquals("9810000002", Shared_Preferences.getPrefs(app, "reg_mobile"));
        OTPActivity otp = open(next);
        assertEquals("9810000002", text(otp, R.id.tv_otp_mobile));

        // A wrong code gives an Invalid OTP toast and leaves reg_id unset, so no session exists
        // until the code is verified.
        type(otp, R.id.et_otp, "0000");
        click(otp, R.id.btn_verify_otp);
        idleUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(Shared_Preferences.getPrefs(app, "reg_id"));

        // server.otpFor supplies the code issued for that mobile, and entering it signs the rider
        // in with id 102.
        type(otp, R.id.et_otp, server.otpFor("9810000002"));
        click(otp, R.id.btn_verify_otp);
        assertScreen(MainActivity.class, nextScreen());
        assertEquals("102", Shared_Preferences.getPrefs(app, "reg_id"));
        assertEquals("Sharma", Shared_Preferences.getPrefs(app, "reg_lname"));
    }

    @Test
    public void aNewRiderRegistersAndIsSignedInByTheCode() throws Exception {
        Intent next = signIn("Kiran Rao", "kiran.rao@rider.example");
        assertScreen(RegisterActivity.class, next);
        RegisterActivity register = open(next);
        // The register form is prefilled from the name and email typed at login, and only the
        // mobile is added.
        assertEquals("Kiran Rao", text(register, R.id.et_register_name));
        assertEquals("kiran.rao@rider.example", text(register, R.id.et_register_email));
        type(register, R.id.et_register_mobile, "9810000099");
        click(register, R.id.btn_register);

        next = nextScreen();
        assertScreen(OTPActivity.class, next);
        OTPActivity otp = open(next);
        type(otp, R.id.et_otp, server.otpFor("9810000099"));
        click(otp, R.id.btn_verify_otp);
        assertScreen(MainActivity.class, nextScreen());
        // reg_fname holds the first word of the name typed at login. The new reg_id is assigned by
        // the server, so only its presence is checked.
        assertEquals("Kiran", Shared_Preferences.getPrefs(app, "reg_fname"));
        assertEquals("kiran.rao@rider.example", Shared_Preferences.getPrefs(app, "reg_email"));
        assertNotNull(Shared_Preferences.getPrefs(app, "reg_id"));
    }

    @Test
    public void logoutFromMyAccountClearsTheSessionAndTheLocalTable() {
        Shared_Preferences.setPrefs(app, "reg_id", "101");
        Shared_Preferences.setPrefs(app, "reg_fname", "Asha");
        DatabaseSqliteHandler table = new DatabaseSqliteHandler(app);
        // A stored notification row, so the test can see logout empty the table.
        table.addNotification("Ride", "Your driver is on the way", "1", "{}");
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        drawer(dash, R.id.nav_my_account);
        click(dash, R.id.tv_my_profile_logout);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextScreen();
        assertScreen(ActivityLogin.class, next);
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so back cannot return to the
        // signed-in screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(Shared_Preferences.getPrefs(app, "reg_id"));
        assertNull(Shared_Preferences.getPrefs(app, "reg_fname"));
        // Confirming logout clears both the session keys and the local table.
        assertEquals(0, table.getNotifications().size());
    }
}
