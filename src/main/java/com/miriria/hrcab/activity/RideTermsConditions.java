package com.miriria.hrcab.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.miriria.hrcab.R;

/**
 * Shows a rule text of the server's notes: extras "RideRules" (HTML, null until the notes have
 * been loaded) and "RideRulesTitle" (a default title when absent).
 */
public class RideTermsConditions extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_terms_conditions);

        String title = getIntent().getStringExtra("RideRulesTitle");
        setToolbar(title != null ? title : getString(R.string.terms_conditions));

        String rules = getIntent().getStringExtra("RideRules");
        TextView tv_ride_rules = findViewById(R.id.tv_ride_rules);
        tv_ride_rules.setText(Html.fromHtml(rules != null ? rules : ""));
    }
}
