package com.miriria.hrcab.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The parent of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
