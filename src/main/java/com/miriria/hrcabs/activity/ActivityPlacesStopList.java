/*
 * Shows a list of stop places in a RecyclerView that the user can reorder by dragging. Pressing
 * the sequence button serializes the current order to JSON, stores it in shared preferences under
 * "PlacesListToStore", and returns RESULT_OK to the caller. The list is set up only after a
 * connectivity check passes; otherwise an indefinite Snackbar offers a retry. The adapter, the
 * drag callback and the save button all share one list instance, so the order the user drags into
 * is the order that gets saved.
 */
package com.miriria.hrcabs.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miriria.hrcabs.R;
import com.miriria.hrcabs.adapter.AdapterPlacesStopList;
import com.miriria.hrcabs.model.StopPlaces;
import com.miriria.hrcabs.model.TourPlaces;
import com.miriria.hrcabs.my_lib.CallbackItemTouch;
import com.miriria.hrcabs.my_lib.CheckNetwork;
import com.miriria.hrcabs.my_lib.MyItemTouchHelperCallback;
import com.miriria.hrcabs.my_lib.Shared_Preferences;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Acts as the drag callback target through CallbackItemTouch and as the refresh listener, even
 * though pull to refresh is switched off in onCreate.
 */
public class ActivityPlacesStopList extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, CallbackItemTouch {
    private RecyclerView rv_stop_places_list;
    private Button btnRetry, btn_getsequnce;
    private LinearLayout noConnectionLayout, noRecordLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressView, progressBar_endless;
    /**
     * Paging counters that onRefresh resets to page 1 with no remaining items.
     */
    private int page_count = 1, remaining_products = 0;
    private AdapterPlacesStopList adapterPlacesStopList;
    /**
     * Single list instance handed to every adapter this class builds; drag moves and refresh clear
     * it in place, so the adapter sees changes without a new reference.
     */
    private ArrayList<StopPlaces> stopPlacesArrayList = new ArrayList<>();
    /**
     * Holds the JSON array most recently built by the save button.
     */
    private JSONArray jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_stop_list);
        // Entry animation; the back paths play the reverse pair left_right/right_left on exit.
        overridePendingTransition(R.animator.move_left, R.animator.move_right);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv_heading = toolbar.findViewById(R.id.toolbar_title);
        tv_heading.setText("Cities");

        /* Pull to refresh is disabled */
        swipeRefreshLayout = findViewById(R.id.refresh);
        // With the layout disabled the pull gesture does not start a refresh, so onRefresh runs
        // only if something calls it directly.
        swipeRefreshLayout.setEnabled(false);

        rv_stop_places_list = findViewById(R.id.rv_stop_places_list);

        btn_getsequnce = findViewById(R.id.btn_getsequnce);
        btn_getsequnce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs names in the current list order, which reflects any drag moves made so far.
                for (int i = 0; i < stopPlacesArrayList.size(); i++) {
                    Log.d("PlacesList", "onClick: " + stopPlacesArrayList.get(i).getName());
                }

                Gson gson = new Gson();
                // The anonymous TypeToken subclass captures the generic list type that Gson uses
                // to serialize the list.
                String listString = gson.toJson(stopPlacesArrayList, new TypeToken<ArrayList<TourPlaces>>() {
                }.getType());

                try {
                    // Parsing the string into a JSONArray checks that it is a JSON array before it
                    // is stored; on JSONException nothing is stored, but the activity still
                    // returns RESULT_OK below.
                    jsonArray = new JSONArray(listString);
                    Shared_Preferences.setPrefs(ActivityPlacesStopList.this, "PlacesListToStore", jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sends back the launching intent unchanged, so the caller has to read the new
                // order from shared preferences.
                Intent resultIntent = getIntent();
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        /* Implementation for checking internet connectivity*/
        check_connection();
    }

    /**
     * Method which will have logic to check whether internet connection available or not.
     * If internet available -> it will set up the list
     * Not available       -> Show message with a Retry action
     */
    public void check_connection() {
        // Retry calls this method again, so the check repeats until the network is available and
        // init runs.
        if (CheckNetwork.isInternetAvailable(ActivityPlacesStopList.this)) //returns true if internet available
        {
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
        // Toast showing how many places the list holds when it is set up.
        Toast.makeText(this, "" + stopPlacesArrayList.size(), Toast.LENGTH_SHORT).show();
        rv_stop_places_list.setLayoutManager(new LinearLayoutManager(this));
        adapterPlacesStopList = new AdapterPlacesStopList(ActivityPlacesStopList.this, stopPlacesArrayList, (AdapterPlacesStopList.DeleteLocation) ActivityPlacesStopList.this);
        rv_stop_places_list.setAdapter(adapterPlacesStopList);
        adapterPlacesStopList.notifyDataSetChanged();

        // The callback receives this activity, so drag gestures are delivered to itemTouchOnMove.
        ItemTouchHelper.Callback callback =
                new MyItemTouchHelperCallback(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rv_stop_places_list);
    }

    /**
     * Method which rebinds the list to a new adapter
     */
    public void getWalletTransactions() {
        // Builds a fresh layout manager and adapter over the same shared list each time it is
        // called.
        rv_stop_places_list.setLayoutManager(new LinearLayoutManager(this));
        adapterPlacesStopList = new AdapterPlacesStopList(ActivityPlacesStopList.this, stopPlacesArrayList, (AdapterPlacesStopList.DeleteLocation) ActivityPlacesStopList.this);
        rv_stop_places_list.setAdapter(adapterPlacesStopList);
        adapterPlacesStopList.notifyDataSetChanged();
    }

    @Override
    public void itemTouchOnMove(int oldPosition, int newPosition) {
        // Removes then reinserts the item; e.g. [A,B,C] moving 0→2 gives [B,C] after the remove
        // and [B,C,A] after the add, and notifyItemMoved animates it without a full rebind.
        stopPlacesArrayList.add(newPosition, stopPlacesArrayList.remove(oldPosition));
        adapterPlacesStopList.notifyItemMoved(oldPosition, newPosition);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        if (stopPlacesArrayList.size() != 0) {
            // A refresh only goes ahead when the first item is fully visible; if position 3 is the
            // first fully visible item, nothing changes.
            int firstVisibleItemPosition = ((LinearLayoutManager) rv_stop_places_list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (firstVisibleItemPosition == 0) {
                swipeRefreshLayout.setRefreshing(true);
                stopPlacesArrayList.clear();
                adapterPlacesStopList.notifyDataSetChanged();
                page_count = 1;
                remaining_products = 0;
                getWalletTransactions();
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            remaining_products = 0;
            page_count = 1;
            getWalletTransactions();
        }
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
        // Build.VERSION.SDK is a numeric string. Requiring repeat count 0 handles only the first
        // back event, so holding the key does not pop more screens.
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
     * Form-encoded POST that sends the page number as the "page" field.
     */
    private interface GetWalletTransactionAPI {
        @FormUrlEncoded
        @POST("/getRideLocations")
        Call<ResponseBody> walletTransactionList(@Field("page") String page);
    }
}
