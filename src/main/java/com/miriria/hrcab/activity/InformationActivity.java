package com.miriria.hrcab.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miriria.hrcab.R;

/**
 * Shows a web page (terms, privacy policy): extras "url" and "title".
 */
public class InformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        setToolbar(getIntent().getStringExtra("title"));

        WebView wv_information = findViewById(R.id.wv_information);
        wv_information.setWebViewClient(new WebViewClient());
        // the url comes from the server's notes, and is null until they have been loaded
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            wv_information.loadUrl(url);
        }
    }
}
