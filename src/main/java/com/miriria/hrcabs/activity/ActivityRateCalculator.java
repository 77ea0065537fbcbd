/*
 * A fare calculator screen. After a connectivity check, init binds the views and calls getData,
 * which fetches segments and trip types in one POST and fills two spinners. The button validates
 * the distance, minutes and both spinners, hides and clears the bill, then calRate posts the
 * selected IDs with km and minutes and shows four amounts rounded to whole units. Each spinner's
 * string list is kept index-aligned with its POJO list, with a placeholder at index 0, so a
 * spinner position indexes straight into the matching POJO list. Both requests run asynchronously
 * through enqueue, with a ProgressDialog shown until a response or failure arrives.
 */
package com.miriria.hrcabs.activity;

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
import com.miriria.hrcabs.R;
import com.miriria.hrcabs.model.SegmentsPOJO;
import com.miriria.hrcabs.model.TripTypePOJO;
import com.miriria.hrcabs.my_lib.CheckNetwork;
import com.miriria.hrcabs.my_lib.MyConfig;
import com.miriria.hrcabs.my_lib.MyValidator;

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
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ActivityRateCalculator extends BaseActivity {

    private Spinner sp_rate_chart_segment, sp_rate_chart_trip_type;
    private EditText et_rate_chart_km, et_rate_chart_minutes;
    private Button btn_rate_chart_getRate;
    private TextView tv_rate_chart_base_fare, tv_rate_chart_gst, tv_rate_chart_total, tv_rate_chart_grand_total;
    /**
     * Set from the "trip_type" value in each calRate response; starts as "0".
     */
    private String trip_type = "0";
    private LinearLayout ll_rate_chart_bill;


    /**
     * Segment POJOs, index-aligned with segment_data_sp below, which holds the spinner labels.
     */
    private List<SegmentsPOJO> segment_data = new ArrayList<>();
    private List<String> segment_data_sp = new ArrayList<>();
    /**
     * Trip type POJOs, index-aligned with trip_type_data_sp, which holds the spinner labels.
     */
    private List<TripTypePOJO> trip_type_data = new ArrayList<>();
    private List<String> trip_type_data_sp = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_calculator);
        overridePendingTransition(R.animator.move_left, R.animator.move_right);
        /* Implementation for checking internet connectivity*/
        check_connection();
    }

    private void check_connection() {
        if (CheckNetwork.isInternetAvailable(ActivityRateCalculator.this)) //returns true if internet available
        {
            // Toolbar and view binding happen inside init, so while offline the screen has no
            // toolbar set up and no bound views.
            init();
        } else {
            Snackbar.make(findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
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
        TextView tv_heading = toolbar.findViewById(R.id.toolbar_title);
        tv_heading.setText(R.string.fare_calculator);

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

        // Runs asynchronously; the spinners stay empty until the response arrives, even though the
        // button listener below is already active.
        getData();

        btn_rate_chart_getRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields()) {

                    // Hides and blanks the previous bill so old figures are never shown beside a
                    // new request.
                    ll_rate_chart_bill.setVisibility(View.GONE);

                    clearData();

                    if (CheckNetwork.isInternetAvailable(ActivityRateCalculator.this)) //returns true if internet available
                    {
                        calRate();
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry runs check_connection, which repeats all of init,
                                        // including rebinding views and fetching spinner data
                                        // again.
                                        check_connection();
                                    }
                                }).show();
                    }
                }

                // The keyboard is hidden after every press, whether validation passed or not.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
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
     * All four checks run even after one fails, and the result is true only if every one passes.
     */
    private boolean validateFields() {

        boolean fieldCheck = true;
        if (!MyValidator.isValidField(et_rate_chart_km)) {
            fieldCheck = false;
        }

        if (!MyValidator.isValidField(et_rate_chart_minutes)) {
            fieldCheck = false;
        }

        if (!MyValidator.isValidSpinner(sp_rate_chart_segment)) {
            fieldCheck = false;
        }

        if (!MyValidator.isValidSpinner(sp_rate_chart_trip_type)) {
            fieldCheck = false;
        }

        return fieldCheck;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.animator.left_right, R.animator.right_left);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * calRate sends a form-encoded field map; getData is a POST with no parameters.
     */
    public interface RateChartAPI {
        @POST("/rateChart")
        @FormUrlEncoded
        Call<ResponseBody> calRate(@FieldMap Map<String, String> params);

        @POST("/getAllSegmentFuelTripTypes")
        Call<ResponseBody> getData();
    }

    public void calRate() {

        final ProgressDialog dialogseg = new ProgressDialog(ActivityRateCalculator.this);
        dialogseg.setMessage(getResources().getString(R.string.dialog_message_calculating_rates));
        dialogseg.show();

        // Each request builds a Retrofit instance with this base URL and creates the API from it.
        Retrofit adapter = MyConfig.getRetrofit("https://api.example/");

        RateChartAPI api = adapter.create(RateChartAPI.class);

        Map<String, String> params = new HashMap<>();
        // The selected spinner position indexes straight into segment_data because the lists are
        // aligned; position 0 is the placeholder entry.
        params.put("segment_id", "" + segment_data.get(sp_rate_chart_segment.getSelectedItemPosition()).getSegmentId());
        params.put("trip_type", trip_type_data.get(sp_rate_chart_trip_type.getSelectedItemPosition()).getTrip_id());
        params.put("total_km", "" + et_rate_chart_km.getText().toString());
        params.put("total_min", "" + et_rate_chart_minutes.getText().toString());

        Call<ResponseBody> result = api.calRate(params);

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                dialogseg.dismiss();
                String output;
                try {
                    // Retrofit's body() is null for an unsuccessful HTTP response, so string()
                    // then throws and the outer catch logs it, leaving the bill hidden.
                    output = response.body().string();
                    try {
                        // When "reason" is false the server's "result" text is shown as a toast; a
                        // missing key is swallowed, and the amounts are still parsed below.
                        boolean res = new JSONObject(output).getBoolean("reason");
                        if (!res) {
                            Toast.makeText(ActivityRateCalculator.this, "" + new JSONObject(output).getString("result"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }

                    // The bill is made visible before parsing, so if a later field fails, the
                    // earlier fields stay filled and the rest stay blank from clearData.
                    ll_rate_chart_bill.setVisibility(View.VISIBLE);

                    JSONObject jsonObject = new JSONObject(output);

                    trip_type = "" + jsonObject.getString("trip_type");

                    // Each amount is parsed as a double and rounded to the nearest whole number,
                    // e.g. "123.5" → 124 and "99.49" → 99.
                    tv_rate_chart_total.setText("₹ " + Math.round(Double.parseDouble(jsonObject.getString("total"))));
                    tv_rate_chart_base_fare.setText("₹ " + Math.round(Double.parseDouble(jsonObject.getString("base_charges"))));
                    tv_rate_chart_gst.setText("₹ " + Math.round(Double.parseDouble(jsonObject.getString("gst"))));
                    tv_rate_chart_grand_total.setText("₹ " + Math.round(Double.parseDouble(jsonObject.getString("grand_total"))));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the dialog is closed, and the bill stays hidden from
                // the earlier click.
                dialogseg.dismiss();
                t.printStackTrace();
            }
        });
    }

    public void getData() {

        final ProgressDialog dialogseg = new ProgressDialog(ActivityRateCalculator.this);
        dialogseg.setMessage(getResources().getString(R.string.loading_please_wait_dialog_message));
        dialogseg.show();

        Retrofit adapter = MyConfig.getRetrofit("https://api.example/");

        RateChartAPI api = adapter.create(RateChartAPI.class);

        Call<ResponseBody> result = api.getData();

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Cleared before rebuilding so repeated calls, such as a retry re-running init, do
                // not duplicate entries.
                segment_data.clear();
                segment_data_sp.clear();
                trip_type_data.clear();
                trip_type_data_sp.clear();

                dialogseg.dismiss();
                String output;
                try {
                    output = response.body().string();
                    JSONObject jsonObject = new JSONObject(output);

                    // When "result" is false nothing is added and the spinners keep whatever
                    // adapter they had.
                    boolean res = jsonObject.getBoolean("result");

                    if (res) {

                        JSONArray jsonArray = jsonObject.getJSONArray("segment");
                        JSONArray jsonArray1 = jsonObject.getJSONArray("tripType");

                        /************************ Segment ****************************/

                        segment_data.add(new SegmentsPOJO("0", getResources().getString(R.string.select_segment_dash), "", "", ""));
                        // Both lists get the placeholder at index 0, keeping server entries at the
                        // same positions in the labels and the POJOs.
                        segment_data_sp.add(getResources().getString(R.string.select_segment_dash));

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // A malformed entry is logged and skipped, and the loop continues with
                            // the next one.
                            try {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                segment_data_sp.add(obj.getString("segment_name"));
                                segment_data.add(new SegmentsPOJO(obj));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Each spinner gets a new adapter over the label list built just above.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityRateCalculator.this, R.layout.spinner_item, segment_data_sp);
                        sp_rate_chart_segment.setAdapter(adapter);

                        /************************ Trip Type ****************************/

                        trip_type_data.add(new TripTypePOJO("0", "" + getResources().getString(R.string.select_trip_type_dash)));
                        // The trip type lists get their own placeholder at index 0, matching the
                        // segment lists.
                        trip_type_data_sp.add("" + getResources().getString(R.string.select_trip_type_dash));

                        for (int i = 0; i < jsonArray1.length(); i++) {

                            try {
                                JSONObject obj = jsonArray1.getJSONObject(i);
                                trip_type_data_sp.add(obj.getString("trip_type"));
                                trip_type_data.add(new TripTypePOJO(obj));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Binding happens only inside the result-true branch, after both lists are
                        // complete.
                        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ActivityRateCalculator.this, R.layout.spinner_item, trip_type_data_sp);
                        sp_rate_chart_trip_type.setAdapter(adapter1);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure only the dialog is closed; the lists cleared earlier are not touched,
                // since onResponse never ran.
                dialogseg.dismiss();
            }
        });
    }
}
