/*
 * Shows a fare calculator screen. Once a connectivity check passes, it loads segment and trip-type
 * choices from the server into two spinners. On a button press it posts the chosen ids with
 * kilometres and minutes, then shows the returned fare lines rounded to whole rupees. getData
 * fills the four backing lists, and calRate reads the POJO at each spinner's selected position.
 * Both requests go through the Retrofit interface at the end, each shows a progress dialog that
 * its callback dismisses, and connection problems show an indefinite snackbar whose retry reruns
 * the connection check and therefore init.
 */
package com.miriria.hrcab.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.miriria.hrcab.R;
import com.miriria.hrcab.model.SegmentsPOJO;
import com.miriria.hrcab.model.TripTypePOJO;
import com.miriria.hrcab.my_lib.CheckNetwork;
import com.miriria.hrcab.my_lib.MyConfig;
import com.miriria.hrcab.my_lib.MyValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ActivityRateCalculator extends BaseActivity {

    private Spinner sp_rate_chart_segment, sp_rate_chart_trip_type;
    private EditText et_rate_chart_km, et_rate_chart_minutes;
    private Button btn_rate_chart_getRate;
    private TextView tv_rate_chart_base_fare;
    private TextView tv_rate_chart_gst;
    private TextView tv_rate_chart_total;
    private TextView tv_rate_chart_grand_total;
    private LinearLayout ll_rate_chart_bill;
    /**
     * Holds the trip_type string from the last rate response; it starts as "0" and is overwritten
     * in calRate's callback.
     */
    private String trip_type = "0";

    /**
     * segment_data and segment_data_sp are filled side by side: the POJO list supplies ids for the
     * request and the string list feeds the spinner adapter. The trip-type pair below works the
     * same way.
     */
    private List<SegmentsPOJO> segment_data = new ArrayList<>();
    private List<String> segment_data_sp = new ArrayList<>();
    private List<TripTypePOJO> trip_type_data = new ArrayList<>();
    private List<String> trip_type_data_sp = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_calculator);
        overridePendingTransition(R.animator.move_left, R.animator.move_right);
        // Views are looked up only inside init, so nothing on screen is wired until this check
        // passes.
        check_connection();
    }

    private void check_connection() {
        if (CheckNetwork.isInternetAvailable(ActivityRateCalculator.this)) {
            init();
        } else {
            // The snackbar stays until its action is used. Retry calls this method again, which
            // either runs init or shows a new snackbar.
            Snackbar.make(findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check_connection();
                }
            }).show();
        }
    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.fare_calculator);

        sp_rate_chart_segment = findViewById(R.id.sp_rate_chart_segment);
        sp_rate_chart_trip_type = findViewById(R.id.sp_rate_chart_trip_type);
        et_rate_chart_km = findViewById(R.id.et_rate_chart_km);
        et_rate_chart_minutes = findViewById(R.id.et_rate_chart_minutes);
        btn_rate_chart_getRate = findViewById(R.id.btn_rate_chart_getRate);
        tv_rate_chart_base_fare = findViewById(R.id.tv_rate_chart_base_fare);
        tv_rate_chart_gst = findViewById(R.id.tv_rate_chart_gst);
        tv_rate_chart_total = findViewById(R.id.tv_rate_chart_total);
        tv_rate_chart_grand_total = findViewById(R.id.tv_rate_chart_grand_total);
        ll_rate_chart_bill = findViewById(R.id.ll_rate_chart_bill);

        // getData returns at once; the spinners receive their adapters only inside its callback.
        getData();
        btn_rate_chart_getRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every check in validateFields runs even after one fails, so all four inputs are
                // validated on each press.
                if (validateFields()) {
                    // Old fare lines are hidden and blanked before a new request, so a failed call
                    // leaves no previous figures showing.
                    ll_rate_chart_bill.setVisibility(View.GONE);
                    clearData();
                    if (CheckNetwork.isInternetAvailable(ActivityRateCalculator.this)) {
                        calRate();
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry here goes through check_connection, which runs init again
                                // and so reloads the spinner data rather than resending the rate
                                // request.
                                check_connection();
                            }
                        }).show();
                    }
                }
                // This runs whether or not validation passed: it hides the soft keyboard from
                // whichever view holds focus, if there is one.
                View view2 = ActivityRateCalculator.this.getCurrentFocus();
                if (view2 != null) {
                    InputMethodManager imm = (InputMethodManager) ActivityRateCalculator.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                }
            }
        });

        clearData();
    }

    private void clearData() {
        tv_rate_chart_base_fare.setText("");
        tv_rate_chart_grand_total.setText("");
        tv_rate_chart_gst.setText("");
        tv_rate_chart_total.setText("");
    }

    /**
     * Returns true only if all four checks pass; each check is evaluated even after an earlier one
     * fails.
     */
    private boolean validateFields() {
        boolean result = true;
        if (!MyValidator.isValidField(et_rate_chart_km)) {
            result = false;
        }
        if (!MyValidator.isValidField(et_rate_chart_minutes)) {
            result = false;
        }
        if (!MyValidator.isValidSpinner(sp_rate_chart_segment)) {
            result = false;
        }
        if (!MyValidator.isValidSpinner(sp_rate_chart_trip_type)) {
            result = false;
        }
        return result;
    }

    /**
     * Posts a form with segment_id, trip_type, total_km and total_min. The ids come from the POJO
     * lists at the spinners' selected positions, which line up because getData puts a placeholder
     * at index 0 of both the POJO and text lists.
     */
    public void calRate() {
        final ProgressDialog dialogseg = new ProgressDialog(ActivityRateCalculator.this);
        dialogseg.setMessage(getResources().getString(R.string.dialog_message_calculating_rates));
        dialogseg.show();
        String BASE_URL = "https://taxi-service.example/";
        RateChartAPI api = MyConfig.getRetrofit(BASE_URL).create(RateChartAPI.class);

        Map<String, String> extra = new HashMap<>();
        // The "" + concatenation turns whatever getSegmentId returns into a String for the form
        // map.
        extra.put("segment_id", "" + segment_data.get(sp_rate_chart_segment.getSelectedItemPosition()).getSegmentId());
        extra.put("trip_type", trip_type_data.get(sp_rate_chart_trip_type.getSelectedItemPosition()).getTrip_id());
        extra.put("total_km", "" + et_rate_chart_km.getText().toString());
        extra.put("total_min", "" + et_rate_chart_minutes.getText().toString());
        api.calRate(extra).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialogseg.dismiss();
                try {
                    // Retrofit gives a null body for a non-2xx response; the resulting exception
                    // lands in the outer catch, so the bill layout stays hidden.
                    String temp_data_base = response.body().string();
                    try {
                        // A missing or non-boolean "reason" throws into the inner catch and is
                        // ignored. When reason is false, the server's "result" text is toasted,
                        // and parsing of the fare fields below continues either way.
                        boolean reason = new JSONObject(temp_data_base).getBoolean("reason");
                        if (reason == true) {
                        } else {
                            Toast.makeText(ActivityRateCalculator.this, "" + new JSONObject(temp_data_base).getString("result"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                    // The bill is made visible before the fare fields are read, so if a field is
                    // missing the layout shows with the lines left blank by clearData.
                    ll_rate_chart_bill.setVisibility(View.VISIBLE);
                    JSONObject result = new JSONObject(temp_data_base);
                    trip_type=""+result.getString("trip_type");
                    // Each amount arrives as a string, is parsed to double and rounded to the
                    // nearest whole number. For example "236.5" becomes 237 and shows as "₹ 237".
                    // A non-numeric value throws and stops the remaining lines.
                    tv_rate_chart_total.setText("₹ " + Math.round(Double.parseDouble(result.getString("total"))));
                    tv_rate_chart_base_fare.setText("₹ " + Math.round(Double.parseDouble(result.getString("base_charges"))));
                    tv_rate_chart_gst.setText("₹ " + Math.round(Double.parseDouble(result.getString("gst"))));
                    tv_rate_chart_grand_total.setText("₹ " + Math.round(Double.parseDouble(result.getString("grand_total"))));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the dialog is dismissed; the bill stays hidden and
                // blank.
                dialogseg.dismiss();
                t.printStackTrace();

            }
        });
    }

    /**
     * Fetches segments and trip types and rebuilds both spinners. All four lists are cleared at
     * the start of every response, before parsing, so a reload through retry does not duplicate
     * entries.
     */
    public void getData() {
        final ProgressDialog dialogseg = new ProgressDialog(ActivityRateCalculator.this);
        dialogseg.setMessage(getResources().getString(R.string.loading_please_wait_dialog_message));
        dialogseg.show();
        String BASE_URL = "https://taxi-service.example/";
        RateChartAPI api = MyConfig.getRetrofit(BASE_URL).create(RateChartAPI.class);
        api.getData().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                segment_data.clear();
                segment_data_sp.clear();
                trip_type_data.clear();
                trip_type_data_sp.clear();
                dialogseg.dismiss();
                try {
                    String temp_data_base = response.body().string();
                    JSONObject result = new JSONObject(temp_data_base);

                    // The spinners are repopulated only when "result" is true; otherwise the lists
                    // stay empty, no adapter is set and no message is shown.
                    if (result.getBoolean("result") == true) {
                        JSONArray jsonArray_segment = result.getJSONArray("segment");
                        JSONArray jsonArray_trip_type = result.getJSONArray("tripType");
                        // The placeholder at position 0 with id "0" keeps spinner positions
                        // aligned with segment_data.
                        segment_data.add(new SegmentsPOJO("0", getResources().getString(R.string.select_segment_dash), "", "", ""));
                        segment_data_sp.add(getResources().getString(R.string.select_segment_dash));
                        for (int i = 0; i < jsonArray_segment.length(); i++) {
                            try {
                                JSONObject obj = jsonArray_segment.getJSONObject(i);
                                // The name is read before the POJO is built, and both additions
                                // sit in the same try, so an element missing segment_name is
                                // skipped in both lists.
                                segment_data_sp.add(obj.getString("segment_name"));
                                segment_data.add(new SegmentsPOJO(obj));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ArrayAdapter<String> segment_adapter = new ArrayAdapter<>(ActivityRateCalculator.this,
                                R.layout.spinner_item, segment_data_sp);
                        sp_rate_chart_segment.setAdapter(segment_adapter);
                        // Same placeholder scheme as the segments: position 0 in both trip-type
                        // lists has id "0".
                        trip_type_data.add(new TripTypePOJO("0", "" + getResources().getString(R.string.select_trip_type_dash)));
                        trip_type_data_sp.add("" + getResources().getString(R.string.select_trip_type_dash));
                        for (int i = 0; i < jsonArray_trip_type.length(); i++) {
                            try {
                                JSONObject object = jsonArray_trip_type.getJSONObject(i);
                                trip_type_data_sp.add(object.getString("trip_type"));
                                trip_type_data.add(new TripTypePOJO(object));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter<String> trip_type_adapter = new ArrayAdapter<>(ActivityRateCalculator.this,
                                R.layout.spinner_item, trip_type_data_sp);
                        sp_rate_chart_trip_type.setAdapter(trip_type_adapter);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error, including a null body, is routed to onFailure, so the user
                    // gets the retry snackbar.
                    onFailure(call, e);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialogseg.dismiss();
                // Retry reruns check_connection and so init, which rebinds the views and the
                // button listener and calls getData again.
                Snackbar.make(findViewById(android.R.id.content), R.string.data_not_loaded_retry, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        check_connection();
                    }
                }).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                // Plays the reverse transition after leaving, pairing with the enter animation set
                // in onCreate.
                overridePendingTransition(R.animator.left_right, R.animator.right_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Build.VERSION.SDK is the API level as a string. The repeat-count test acts only on the
        // first Back event, not on repeats from a held key. Returning true consumes the event.
        if ((Integer.parseInt(Build.VERSION.SDK) > 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * calRate sends the map entries as form fields, and getData posts with no fields. Both paths
     * start with "/", so Retrofit resolves them against the base URL's host.
     */
    public interface RateChartAPI {
        @FormUrlEncoded
        @POST("/rateChart")
        Call<ResponseBody> calRate(@FieldMap Map<String, String> param);

        @POST("/getAllSegmentFuelTripTypes")
        Call<ResponseBody> getData();
    }
}
