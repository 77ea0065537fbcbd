/*
 * Hosts a toolbar screen that places the home, rides, wallet, account or notification fragment in
 * content_frame, chosen by a fragment_id extra and defaulting to home. Navigation item selections
 * reuse setFragment, where the dashboard entry opens DashboardActivity and other entries open
 * information screens or the logout dialog. After the first fragment is set, check_connection
 * tests the network and keeps an indefinite retry snackbar up while it is unavailable. Back and
 * the up arrow both go through onBackPressed followed by a reverse slide, mirroring the slide
 * applied on entry.
 */
package com.miriria.hrcab.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.miriria.hrcab.R;
import com.miriria.hrcab.fragment.FragmentHome;
import com.miriria.hrcab.fragment.FragmentMyAccount;
import com.miriria.hrcab.fragment.FragmentMyRides;
import com.miriria.hrcab.fragment.FragmentWallet;
import com.miriria.hrcab.fragment.notification.FragmentNotification;
import com.miriria.hrcab.my_lib.CheckNetwork;
import com.miriria.hrcab.my_lib.Constants;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private View header;
    private ImageView iv_my_profile_pic;
    private TextView tv_my_profile_name;
    private Bundle bundle;
    private TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow();
        setContentView(R.layout.activity_main);
        // Entry slide; the back paths below apply left_right and right_left as the matching exit.
        overridePendingTransition(R.animator.move_left, R.animator.move_right);

        bundle = getIntent().getExtras();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // include toolbar
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A fresh launch without extras shows home. On recreation the fragment manager restores
        // content_frame itself, so a new fragment is placed only when that slot is empty; extras
        // then choose the screen by fragment_id, where a missing key gives 0, matching no case and
        // leaving the frame empty, and otherwise home is used.
        if (savedInstanceState == null && bundle==null) {
            setFragment(R.id.nav_home);
        }else if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            if (bundle!=null){
                setFragment(bundle.getInt("fragment_id"));
            }else {
                setFragment(R.id.nav_home);
            }
        }

        check_connection();

    }

    private void toolbar(){

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(R.string.contact_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void init(){
    }
    /**
     * Retry calls this method again, so the snackbar reappears after each failed check until the
     * network is available and init runs.
     */
    private void check_connection(){
        if (CheckNetwork.isInternetAvailable(MainActivity.this))
        {
            init();

        } else {
            Snackbar.make(findViewById(android.R.id.content),
                    R.string.internet_not_available,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            check_connection();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here, so the bar carries no options items.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        setFragment(item.getItemId());
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Same id mapping as DashboardActivity.setFragment but without checking menu items or closing
     * a drawer; nav_my_dash starts DashboardActivity over this screen instead of placing a
     * fragment, and the terms and privacy cases pass fixed page addresses rather than stored ones.
     */
    private void setFragment(int item) {

        Fragment fragment = null;
        String title = getString(R.string.app_name);

        Intent intent = new Intent(MainActivity.this, InformationActivity.class);

        switch (item) {
            case R.id.nav_home:
                fragment = FragmentHome.newInstance(this);
                title = getString(R.string.title_home);
                break;
            case R.id.nav_my_dash:
                Intent MyDash = new Intent(MainActivity.this, DashboardActivity.class);
                startActivity(MyDash);
                break;
            case R.id.nav_my_rides:
                fragment = new FragmentMyRides();
                title = getString(R.string.my_rides);
                break;
            case R.id.nav_wallet:
                fragment = new FragmentWallet();
                title = getString(R.string.wallet);
                break;
            case R.id.nav_my_account:
                fragment = new FragmentMyAccount();
                title = getString(R.string.my_account);
                break;
            case R.id.nav_notification:
                fragment = new FragmentNotification();
                title = getString(R.string.notifications);
                break;
            case R.id.nav_about_us:
                startActivity(new Intent(MainActivity.this, AboutUs.class));
                break;
            case R.id.nav_contact_us:
                startActivity(new Intent(MainActivity.this, ContactUs.class));
                break;
            case R.id.nav_terms:

                intent.putExtra("url","http://ride-app.example//Welcome/terms");
                intent.putExtra("title",""+getResources().getString(R.string.terms_conditions));
                startActivity(intent);
                break;
            case R.id.nav_privacy:
                intent.putExtra("url","http://ride-app.example//Welcome/privacy");
                intent.putExtra("title",""+getResources().getString(R.string.privacy_policy));
                startActivity(intent);
                break;
            case R.id.nav_logout:
                Constants.logout_dialog(MainActivity.this);
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("fragment_id",item);

        // Only fragment cases change content_frame and the title, and the fragment receives its
        // own menu id as fragment_id.
        if (fragment !=null) {
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            toolbar_title.setText(title);
        }
    }


    public void alertDialog() {
        Toast.makeText(this, "Hello Hello", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards results only to a FragmentHome currently in content_frame, before the default
        // dispatch.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentHome){
            getSupportFragmentManager().findFragmentById(R.id.content_frame).onActivityResult(requestCode,resultCode,data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // The up arrow acts like Back, then swaps in the reverse slide.
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.animator.left_right, R.animator.right_left);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // keyCode 4 is KEYCODE_BACK; the zero repeat count limits handling to the first event of a
        // held key, and the reverse slide is applied right after onBackPressed.
        int sdk = Integer.parseInt(Build.VERSION.SDK);
        if(sdk > 5 && keyCode == 4 && event.getRepeatCount() == 0)
        {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
