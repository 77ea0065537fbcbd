/*
 * Shows two vehicle breakdown numbers read from shared preferences under VehicleBreakDownNumberOne
 * and VehicleBreakDownNumberTwo, under a Contact Us toolbar. The values are read once in onCreate,
 * so the screen shows whatever was saved before it opened.
 */
package com.miriria.hrcab.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.my_lib.Shared_Preferences;

/**
 * Shows the vehicle breakdown numbers that DashboardActivity's getInformation stores.
 */
public class ContactUs extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        setToolbar(getString(R.string.contact_us));

        TextView tv_breakdown_number_one = findViewById(R.id.tv_breakdown_number_one);
        TextView tv_breakdown_number_two = findViewById(R.id.tv_breakdown_number_two);
        tv_breakdown_number_one.setText(Shared_Preferences.getPrefs(this, "VehicleBreakDownNumberOne"));
        tv_breakdown_number_two.setText(Shared_Preferences.getPrefs(this, "VehicleBreakDownNumberTwo"));
    }
}
