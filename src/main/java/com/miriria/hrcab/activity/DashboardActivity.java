/*
 * Hosts the signed-in user's navigation drawer and swaps fragments into content_frame for the
 * dashboard, rides, wallet, account and notification screens, while other drawer entries launch
 * separate activities or the logout dialog. onCreate builds the toolbar and drawer, picks the
 * first screen from the launching intent's fragment_id extra, then init fills the drawer header
 * and starts getBasicInformation. That request stores ride notes, policy text and support numbers
 * in Shared_Preferences, and setFragment later reads the terms, privacy and rules entries back
 * from those same keys. Back closes the drawer first and otherwise needs two presses within two
 * seconds to leave.
 */
package com.miriria.hrcab.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.miriria.hrcab.R;
import com.miriria.hrcab.fragment.DashboardFragment;
import com.miriria.hrcab.fragment.FragmentHome;
import com.miriria.hrcab.fragment.FragmentMyAccount;
import com.miriria.hrcab.fragment.FragmentMyRides;
import com.miriria.hrcab.fragment.FragmentWallet;
import com.miriria.hrcab.fragment.notification.FragmentNotification;
import com.miriria.hrcab.my_lib.Constants;
import com.miriria.hrcab.my_lib.MyConfig;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class DashboardActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    private View header;
    private ImageView iv_my_profile_pic;
    private TextView tv_my_profile_name,toolbar_title;
    /**
     * Extras of the launching intent; the onCreate parameter with the same name is the saved
     * instance state, so the two are checked separately.
     */
    private Bundle bundle;
    private NavigationView navigationView;
    /**
     * Shared between getBasicInformation and its callback: each response path ends by dismissing
     * this dialog.
     */
    private ProgressDialog progressDialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dashboard);
        this.bundle = getIntent().getExtras();

        // Only the token's presence is logged, not its value.
        String TokenFB = FirebaseInstanceId.getInstance().getToken();
        Log.d("TokenFB", "onCreate: " + (TokenFB != null ? "token available" : "no token"));

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        header = navigationView.getHeaderView(0);

        // A fresh launch without extras opens the dashboard, and extras take priority over saved
        // state. For example, extras holding fragment_id = R.id.nav_wallet open the wallet, while
        // extras without that key give getInt's default 0, which matches no case, so no fragment
        // is placed and only the drawer closes. A restore with no extras falls back to the
        // dashboard.
        if (bundle == null && this.bundle==null) {
            setFragment(R.id.nav_my_dash);
        }else {
            if (this.bundle!=null){
                setFragment(this.bundle.getInt("fragment_id"));
            }else {
                setFragment(R.id.nav_my_dash);
            }
        }

        // init reads header, so it must run after header is assigned above.
        init();
    }
    private void toolbar(){
    }

    /**
     * Starts the info request first, then fills the header from values stored at sign-in: the file
     * name under reg_profile_pic is appended to the profile folder address with profile_icon
     * passed alongside, and the name shown is reg_fname and reg_lname joined by one space.
     */
    private void init(){
        getBasicInformation();

        iv_my_profile_pic = header.findViewById(R.id.iv_my_profile_pic);
        tv_my_profile_name = header.findViewById(R.id.tv_my_profile_name);
        Constants.load_image(this,
                "http://ride-app.example/files/userProfile/" + Shared_Preferences.getPrefs(this,"reg_profile_pic"),
               iv_my_profile_pic,
                R.drawable.profile_icon);
        tv_my_profile_name.setText(Shared_Preferences.getPrefs(this,"reg_fname")+" "+Shared_Preferences.getPrefs(this,"reg_lname"));
        // Tapping anywhere on the drawer header opens the account screen, the same as its menu
        // entry.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(R.id.nav_my_account);
            }
        });
    }

    /**
     * Maps a drawer menu id to an action: screen cases build a fragment and a title, the others
     * start an activity or show the logout dialog and leave fragment null. The id is handed to the
     * fragment as its fragment_id argument, and the drawer is closed for every id, unknown ones
     * included.
     */
    private void setFragment(int item) {

        Fragment fragment = null;
        String title = getString(R.string.app_name);

        // Built up front for the terms and privacy cases, which differ only in their url and title
        // extras.
        Intent intent = new Intent(this, InformationActivity.class);

        switch (item) {
            case R.id.nav_home:
                fragment = FragmentHome.newInstance(this);
                title = getString(R.string.title_home);
                break;
            case R.id.nav_my_dash:
                fragment = new DashboardFragment();
                title = getString(R.string.home);
                // getItem takes a position, not an id, so these indices follow the order of
                // entries in the drawer menu resource; moving an entry there means changing the
                // index in its case.
                navigationView.getMenu().getItem(1).setChecked(true);
                break;
            case R.id.nav_my_rides:
                fragment = new FragmentMyRides();
                title = getString(R.string.my_rides);
                navigationView.getMenu().getItem(2).setChecked(true);
                break;
            case R.id.nav_wallet:
                fragment = new FragmentWallet();
                title = getString(R.string.wallet);
                navigationView.getMenu().getItem(4).setChecked(true);
                break;
            case R.id.nav_my_account:
                fragment = new FragmentMyAccount();
                title = getString(R.string.my_account);
                navigationView.getMenu().getItem(3).setChecked(true);
                break;
            case R.id.nav_notification:
                fragment = new FragmentNotification();
                title = getString(R.string.notifications);
                navigationView.getMenu().getItem(5).setChecked(true);
                break;
            case R.id.nav_about_us:
                startActivity(new Intent(this, AboutUs.class));
                break;
            case R.id.nav_contact_us:
                startActivity(new Intent(this, ContactUs.class));
                break;
            case R.id.nav_terms:

                // The address is the value getBasicInformation stored; until a response has
                // written it, the extra carries whatever the preferences hold for that key.
                intent.putExtra("url",Shared_Preferences.getPrefs(this,"TERMS_CONDITION_URL"));
                intent.putExtra("title",""+getResources().getString(R.string.terms_conditions));
                startActivity(intent);
                break;
            case R.id.nav_privacy:
                intent.putExtra("url",Shared_Preferences.getPrefs(this,"PRIVACY_POLICY_URL"));
                intent.putExtra("title",""+getResources().getString(R.string.privacy_policy));
                startActivity(intent);
                break;
            case R.id.nav_ride_features:

                // The four rules cases send stored text under RideRules and a fixed English
                // heading under RideRulesTitle to the same RideTermsConditions screen.
                Intent intentRules = new Intent(this, RideTermsConditions.class);
                intentRules.putExtra("RideRules",Shared_Preferences.getPrefs(this,"RideFeatures"));
                intentRules.putExtra("RideRulesTitle","Ride Features");
                startActivity(intentRules);
                break;
            case R.id.nav_luggage_policy:

                Intent intentRules3 = new Intent(this, RideTermsConditions.class);
                intentRules3.putExtra("RideRules",Shared_Preferences.getPrefs(this,"LuggagePolicy"));
                intentRules3.putExtra("RideRulesTitle","Luggage Policy");
                startActivity(intentRules3);
                break;
            case R.id.nav_genral_rules:

                Intent intentRules1 = new Intent(this, RideTermsConditions.class);
                intentRules1.putExtra("RideRules",Shared_Preferences.getPrefs(this,"GeneralRulesForCabPassengers"));
                intentRules1.putExtra("RideRulesTitle","General Rules");
                startActivity(intentRules1);
                break;
            case R.id.nav_booking_info_cancellation_policy:

                Intent intentRules2 = new Intent(this, RideTermsConditions.class);
                intentRules2.putExtra("RideRules",Shared_Preferences.getPrefs(this,"BookingInfoAndCancellationPolicy"));
                intentRules2.putExtra("RideRulesTitle","Booking Info & Cancellation Policy");
                startActivity(intentRules2);
                break;
            case R.id.nav_logout:
                Constants.logout_dialog(this);
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("fragment_id",item);

        // Only fragment cases replace content_frame and retitle the toolbar; activity launches
        // leave the current screen in place beneath them.
        if (fragment !=null) {
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            toolbar_title.setText(title);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are forwarded by hand only to a FragmentHome in content_frame, before the
        // default handling runs.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentHome){
            getSupportFragmentManager().findFragmentById(R.id.content_frame).onActivityResult(requestCode,resultCode,data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        setFragment(item.getItemId());
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow closes this activity directly, skipping the double-press prompt in
        // onBackPressed.
        finish();
        return true;
    }


    /**
     * Posts reg_id as user_id to getInformation; when the JSON result is true each text field is
     * copied into Shared_Preferences under the key the rest of the app reads, and when false the
     * server's reason is shown as a toast.
     */
    private void getBasicInformation() {

        // Set non-cancelable, so the screen stays blocked until a response or failure dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();

        Retrofit retrofit = MyConfig.getRetrofit("https://ride-app.example/");
        CheckOTPAPI API = retrofit.create(CheckOTPAPI.class);
        Call<ResponseBody> call = API.getInformation(Shared_Preferences.getPrefs(this,"reg_id"));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A missing body, as with an error status, is routed to onFailure with the HTTP
                // code in the message so the dialog is still dismissed.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                String sresponse;
                boolean result;

                try {
                    sresponse = response.body().string();
                    Log.d("my_tag", "onResponse: " + sresponse);

                    JSONObject object = new JSONObject(sresponse);
                    result = object.getBoolean("result");
                    // reason is read before result is checked, so a reply lacking it throws
                    // JSONException even on success.
                    String reason = object.getString("reason");

                    // Each getString throws if its key is absent and the catch below ends the
                    // sequence there: keys saved before the missing one stay written, later keys
                    // keep their earlier values.
                    if (result) {
                        String share_ride_note = object.getString("share_ride_note");
                        Shared_Preferences.setPrefs(DashboardActivity.this, "SHARE_RIDE_NOTE", share_ride_note);
                        String oneway_ride_note = object.getString("oneway_ride_note");
                        Shared_Preferences.setPrefs(DashboardActivity.this, "ONEWAY_RIDE_NOTE", oneway_ride_note);
                        String round_ride_note = object.getString("round_ride_note");
                        Shared_Preferences.setPrefs(DashboardActivity.this, "RETURN_RIDE_NOTE", round_ride_note);
                        String dev_darshan_ride_note = object.getString("dev_darshan_ride_note");
                        Shared_Preferences.setPrefs(DashboardActivity.this, "TOUR_RIDE_NOTE", dev_darshan_ride_note);
                        String terms_condition = object.getString("terms_condition");
                        Shared_Preferences.setPrefs(DashboardActivity.this, "TERMS_CONDITION_URL", terms_condition);
                        String privacy_policy = object.getString("privacy_policy");
                        Shared_Preferences.setPrefs(DashboardActivity.this, "PRIVACY_POLICY_URL", privacy_policy);
                        String vehicle_breakdown_no_1 = object.getString("vehicle_breakdown_no_1");
                        Shared_Preferences.setPrefs(DashboardActivity.this, "VehicleBreakDownNumberOne", vehicle_breakdown_no_1);
                        String vehicle_breakdown_no_2 = object.getString("vehicle_breakdown_no_2");
                        Shared_Preferences.setPrefs(DashboardActivity.this, "VehicleBreakDownNumberTwo", vehicle_breakdown_no_2);

                        //getBookingInfoAndCancellationPolicy
                        String booking_info_and_cancellation_policy = object.getString("booking_info_and_cancellation_policy");
                        Shared_Preferences.setPrefs(DashboardActivity.this, "BookingInfoAndCancellationPolicy", booking_info_and_cancellation_policy);

                        //getGeneralRulesForCabPassengers
                        String general_rules_for_cab_passengers = object.getString("general_rules_for_cab_passengers");
                        Shared_Preferences.setPrefs(DashboardActivity.this, "GeneralRulesForCabPassengers", general_rules_for_cab_passengers);

                        //getRideFeatures
                        String ride_features = object.getString("ride_features");
                        Shared_Preferences.setPrefs(DashboardActivity.this, "RideFeatures", ride_features);

                        //getLuggagePolicy
                        String luggage_policy = object.getString("luggage_policy");
                        Shared_Preferences.setPrefs(DashboardActivity.this, "LuggagePolicy", luggage_policy);

                    } else {
                        Toast.makeText(DashboardActivity.this, reason, Toast.LENGTH_LONG).show();
                    }

                    // Success, JSON error, read error and failure each dismiss the dialog on their
                    // own path.
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * keyCode 4 is KeyEvent.KEYCODE_BACK, and Build.VERSION.SDK is the API level as a string,
     * parsed to compare with 5. Only the first event of a held key is handled, so holding Back
     * does not fire onBackPressed repeatedly and use up both presses of the exit prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        int sdk = Integer.parseInt(Build.VERSION.SDK);
        if(sdk > 5 && keyCode == 4 && event.getRepeatCount() == 0)
        {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Set by the first Back press and cleared by a delayed task two seconds later; a second press
     * while it is true leaves the app.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer consumes the press without touching the exit flag.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (doubleBackToExitPressedOnce) {

            // finishAffinity also finishes the activities below this one in the task; before API
            // 16 it is not available, so the process is ended instead.
            super.onBackPressed();
            if (Build.VERSION.SDK_INT >= 16) {
                finishAffinity();
            } else {
                System.exit(0);
            }
            return;

        }

        this.doubleBackToExitPressedOnce = true;

        Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();

        // Example: presses 1.5 s apart exit, while presses 2.5 s apart show the toast twice
        // because the flag was reset in between.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }


    /**
     * Retrofit interface for the form-encoded getInformation POST, resolved against the base
     * address given to MyConfig.getRetrofit.
     */
    private interface CheckOTPAPI {
        @FormUrlEncoded
        @POST("/getInformation")
        Call<ResponseBody> getInformation(@Field("user_id") String user_id);
    }
}
