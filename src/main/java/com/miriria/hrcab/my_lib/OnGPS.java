package com.miriria.hrcab.my_lib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.miriria.hrcab.R;

/**
 * Tells whether GPS is on. When it is off, asks the rider to turn it on in the location settings,
 * opened for result with request code 123 on the activity, which hands the result to its fragment.
 */
public class OnGPS {
    public static final int REQUEST_GPS = 123;

    public boolean IsGpsOn(final Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.please_on_gps)
                .setCancelable(false)
                .setPositiveButton(R.string.turn_on_gps, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS);
                    }
                })
                .show();
        return false;
    }
}
