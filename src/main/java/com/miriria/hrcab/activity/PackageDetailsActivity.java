/*
 * Shows the days, nights, kilometres and description of the tour package at index Position in the
 * TOURLIST list. The book button hands the package's places, id and kilometres to
 * ActivityCitiesList as PlacesList, PackageID and TourKilometer.
 */
package com.miriria.hrcab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.model.TourPackage;

import java.util.ArrayList;

/**
 * One tour package (extras "TOURLIST" and "Position"); its button goes on to the order of its
 * stops (ActivityCitiesList).
 */
public class PackageDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);
        ArrayList<TourPackage> tourPackageArrayList = getIntent().getParcelableArrayListExtra("TOURLIST");
        // Position defaults to 0, the first package; an index outside the list throws
        // IndexOutOfBoundsException.
        final TourPackage tourPackage = tourPackageArrayList.get(getIntent().getIntExtra("Position", 0));

        setToolbar(tourPackage.getTitle());
        ((TextView) findViewById(R.id.tv_package_days)).setText(tourPackage.getDays() + " Days / " + tourPackage.getNights() + " Nights, " + tourPackage.getKm() + " Kms");
        ((TextView) findViewById(R.id.tv_package_description)).setText(tourPackage.getDescription());

        findViewById(R.id.btn_book_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PackageDetailsActivity.this, ActivityCitiesList.class);
                intent.putParcelableArrayListExtra("PlacesList", tourPackage.getTourPlacesArrayList());
                intent.putExtra("PackageID", tourPackage.getTour_id());
                intent.putExtra("TourKilometer", tourPackage.getKm());
                startActivity(intent);
            }
        });
    }
}
