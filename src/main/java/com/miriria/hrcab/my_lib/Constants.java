/*
 * Holds the string keys used for preferences and screen extras, plus static helpers that the rest
 * of the app calls without creating an instance. Reg_id and Reg_mobile read stored registration
 * values through Shared_Preferences and fall back to "0" when nothing is stored. logout_dialog
 * asks for confirmation, then clears preferences and the local table before restarting at
 * ActivityLogin. The remaining helpers parse numbers, add a circular reveal on touch to EditTexts,
 * load images through Glide with a placeholder fallback, and turn a minute count into readable
 * days, hours and minutes.
 */
package com.miriria.hrcab.my_lib;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.start_activity.ActivityLogin;

public class Constants {
    public static final int NOTIFICATION = 1, RIDE_DETAILS = 2;
    public static final String HINT_TEXT = "Hint Text";
    /**
     * Unicode U+20B9 followed by one space, so a number appended to it is separated from the
     * symbol.
     */
    public static final String rs = "\u20B9 ";

    public static final String FRAGMENT_ID = "fragment_id";
    public static final String IS_NEW_USER = "new_user";
    public static final String SMS_ORIGIN = "HRCABS";
    public static final String IS_VERIFIED = "is_verified";
    public static final String IS_VENDOR = "IS_VENDOR";
    /**
     * REG_ID and REG_MOBILE are the keys read by Reg_id and Reg_mobile below, so renaming their
     * values would make previously stored data unreachable.
     */
    public static final String REG_ID = "reg_id", REG_FNAME = "reg_fname", REG_LNAME = "reg_lname",
            REG_EMAIL = "reg_email", REG_PROFILE_PIC = "reg_profile_pic", REG_MOBILE = "reg_mobile";
    public static final String TERMS_CONDITION_URL = "TERMS_CONDITION_URL";
    public static final String PRIVACY_POLICY_URL = "PRIVACY_POLICY_URL";
    public static final String SHARE_RIDE_NOTE = "SHARE_RIDE_NOTE";
    public static final String TOURLIST = "TOURLIST";
    /**
     * Some stored key strings differ from the constant names: LOCATION_ADDRESS contains a space
     * and the JSR_ keys begin with "gsr_", so always go through these constants rather than
     * retyping the literals.
     */
    public static final String SOURCE_LOC = "source_location", SOURCE_LAT = "source_latitude",
            SOURCE_LON = "source_longitude", DEST_LOC = "destination_location",
            DEST_LAT = "destination_latitude", DEST_LON = "destination_longitude", SEGMENTS
            = "segments", TRIP_TYPE = "trip_type", RETURN_DATE = "return_date", PICKUP_DATE
            = "pickup_date", PICKUP_CITY = "pickup_city", DEST_CITY = "destination_city",
            TOTAL_DISTANCE = "total_distance", TOTAL_DURATION = "total_duration",
            BOOK_RIDE = "book_ride", RADIUS = "RADIUS", RADIUSFLAG = "RADIUSFLAG", LAT = "latitude",LNG = "longitude",
            LOCATION_ADDRESS = "location address",LOCATION_ADDRESS_FLAG = "LOCATION_ADDRESS_FLAG",LOCATION_ADDRESS_REAL = "LOCATION_ADDRESS_REAL",
            AmountToBeDeducted = "AmountToBeDeducted",
            APROX_DATETIME_KM = "apr_datetime_km",
            JSR_EST_NOTE = "gsr_est_note",
            JSR_FEATURE_NOTE = "gsr_feature_note",
            JSR_GEN_NOTE = "gsr_gen_note",
            OTP_DELIMITER = ": ",

    CategoryId = "CategoryId",Position = "Position",PackageID = "PackageID",TourKilometer = "TourKilometer",
            PlacesList = "PlacesList",StopPlacesList = "StopPlacesList",PlacesListToStore = "PlacesListToStore",
            UpdatedPlacesList = "UpdatedPlacesList",OrderID = "OrderID",Token = "Token",
            TRIP_TYPE_NEW = "TRIP_TYPE_NEW",
    Latitude = "Latitude",Longitude = "Longitude",ROUTE_ID = "ROUTE_ID",PAYMENT_TYPE = "payment_type";

    /**
     * Returns the stored registration id, or the string "0" when getPrefs gives null, so callers
     * never receive null from here.
     */
    public static String Reg_id(Context context) {
        String role_id = "0";
        // getPrefs is called twice: once for the null check and once more for the value.
        if (Shared_Preferences.getPrefs(context, REG_ID) != null) {
            role_id = Shared_Preferences.getPrefs(context, REG_ID);
        }
        return role_id;
    }

    /**
     * Same pattern as Reg_id: the stored mobile number, or "0" when none is saved.
     */
    public static String Reg_mobile(Context context) {
        String reg_mobile = "0";
        if (Shared_Preferences.getPrefs(context, REG_MOBILE) != null) {
            reg_mobile = Shared_Preferences.getPrefs(context, REG_MOBILE);
        }
        return reg_mobile;
    }

    /**
     * The context must be an Activity, because the last step casts it to Activity to change its
     * window; any other Context throws ClassCastException.
     */
    public static void logout_dialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set dialog message
        alertDialogBuilder.setMessage(context.getResources().getString(R.string.logout_message));
        // Not cancelable, so Back or a touch outside won't dismiss it; the user has to pick OK or
        // Cancel.
        alertDialogBuilder.setCancelable(false).setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // clear the session and start over at the login screen
                        Intent intent = new Intent(context, ActivityLogin.class);
                        // Preferences are cleared before the login screen starts, so Reg_id and
                        // Reg_mobile return "0" from then on.
                        Shared_Preferences.clearPref(context);
                        // NEW_TASK together with CLEAR_TASK finishes every activity in the current
                        // task, so Back from the login screen cannot return to signed-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        new DatabaseSqliteHandler(context).deleteTable();
                        context.startActivity(intent);
                        Toast.makeText(context, R.string.logout_sucessfully, Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton(R.string.cancel_caps,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        // The window exists once create() has run; setting windowAnimations before show() makes
        // the DialogTheme animation apply when the dialog appears.
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        // After showing, the host Activity's soft keyboard is set to stay hidden so it doesn't sit
        // over the dialog.
        alert.show();
        ((Activity) context).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Throws NumberFormatException on null or non-integer text, for example "12.5" or "".
     */
    public static int ParseInt(String value) {
        return Integer.parseInt(value);
    }

    /**
     * Throws NumberFormatException on non-numeric text and NullPointerException on null.
     */
    public static float ParseFloat(String value) {
        return Float.parseFloat(value);
    }

    /**
     * Replaces any touch listener already set on this EditText.
     */
    public static void EditTextAnim(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ViewAnimationUtils.createCircularReveal exists only from API 21, so older
                // devices skip the effect.
                if (event.getAction() == MotionEvent.ACTION_DOWN && Build.VERSION.SDK_INT >= 21) {
                    // The reveal runs only while the field is unfocused, so taps on a field
                    // already being edited don't replay it.
                    if (!editText.hasFocus()) {
                        // Centre is the top middle of the view and the radius grows from 0 to half
                        // the width; for a 400 px wide field the circle starts at (200, 1) and
                        // grows to 200 px.
                        Animator anim = ViewAnimationUtils.createCircularReveal(editText,
                                editText.getWidth() / 2, 1, 0, (editText.getWidth() / 2));
                        anim.start();
                    }
                }
                // Returning false leaves the touch unconsumed, so the EditText still takes focus,
                // moves the cursor and opens the keyboard.
                return false;
            }
        });
    }

    /**
     * The placeholder resource is shown while loading and is also shown if the load fails.
     */
    public static void load_image(final Context context, String path, final ImageView imageView, final int placeholder) {
        // DiskCacheStrategy.ALL keeps both the source and the resized result on disk, so a repeat
        // load of the same path can skip the network.
        Glide.with(context).load(path).crossFade().placeholder(placeholder).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                imageView.setImageResource(placeholder);
                return true;
            }
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning true stops Glide from delivering the drawable to the target itself, so
                // it is set on the ImageView directly here.
                imageView.setImageDrawable(resource);
                return true;
            }
        }).error(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * Splits a minute count into whole days, hours and minutes with singular or plural words; for
     * example 1501.5 gives days 1, hours (61.5 / 60) = 1 and minutes 1 (1501.5 % 60 = 1.5), so the
     * result is "1 Day 1 Hour 1 Minute".
     */
    public static String timeConvert(double FixedminsToDays) {
        int minuts = 0, hours = 0, days = 0;
        String hour_cal = "";

        days = (int) (FixedminsToDays / 1440.);

        hours = (int) ((FixedminsToDays % 1440.) / 60.);

        // Taking the total modulo 60 gives the same minutes as reducing by days and hours first,
        // because 1440 is a multiple of 60.
        minuts = (int) (FixedminsToDays % 60.);

        // Zero parts are left out, so 120 gives "2 Hours " with a trailing space, and any value
        // under one minute, or any negative value, gives an empty string.
        if (days > 0) {
            if (days < 2) {
                hour_cal += days + " Day ";
            } else {
                hour_cal += days + " Days ";
            }
        }
        if (hours > 0) {
            if (hours < 2) {
                hour_cal += hours + " Hour ";
            } else {
                hour_cal += hours + " Hours ";
            }
        }
        if (minuts > 0) {
            if (minuts < 2) {
                hour_cal += minuts + " Minute";
            } else {
                hour_cal += minuts + " Minutes";
            }
        }

        return hour_cal;
    }
}
