/*
 * Shows the static about-us layout under a toolbar titled from the about_us string, with an Up
 * button that goes back.
 */
package com.miriria.hrcab.activity;

import android.os.Bundle;

import com.miriria.hrcab.R;

/**
 * A few words about the service.
 */
public class AboutUs extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        setToolbar(getString(R.string.about_us));
    }
}
