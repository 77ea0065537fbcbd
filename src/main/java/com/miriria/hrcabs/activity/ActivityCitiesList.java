/*
 * Shows the tour places passed in the intent as "PlacesList" and lets the user drag them into a
 * new order. After a connectivity check, init binds the list to AdapterCityList and attaches an
 * ItemTouchHelper, handing this activity to MyItemTouchHelperCallback as the CallbackItemTouch
 * that receives moves. itemTouchOnMove then reorders the shared list. The sequence button
 * serializes the current order with Gson, stores it under the PlacesListToStore preference and
 * opens PackageCabBookingActivity with that string and the package id.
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miriria.hrcabs.R;
import com.miriria.hrcabs.adapter.AdapterCityList;
import com.miriria.hrcabs.model.TourPlaces;
import com.miriria.hrcabs.my_lib.CallbackItemTouch;
import com.miriria.hrcabs.my_lib.CheckNetwork;
import com.miriria.hrcabs.my_lib.MyItemTouchHelperCallback;
import com.miriria.hrcabs.my_lib.Shared_Preferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityCitiesList extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, CallbackItemTouch {

    private static final String TAG = "ActivityCitiesList";

    private ProgressBar progressView, progressBar_endless;
    private LinearLayout noRecordLayout, noConnectionLayout;

    private SwipeRefreshLayout swipeRefreshLayout;
    private Button btnRetry;
    private int page_count = 1;
    private int remaining_products = 0;

    /**
     * Starts empty and is replaced in init by the intent's list; drag moves and the sequence
     * button both work on whichever list this field holds.
     */
    private ArrayList<TourPlaces> tourPlacesArrayList = new ArrayList<>();

    private AdapterCityList adapterMyWalletList;
    private RecyclerView rv_wallet_transaction_list;
    private Button btn_getsequnce;

    /**
     * Holds the PackageID extra, forwarded unchanged to the booking screen; null if the extra is
     * absent.
     */
    private String packageId="";
    private String WayPoints="";

    private JSONArray jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cities_list);
        overridePendingTransition(R.animator.move_left, R.animator.move_right);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Cities");



        swipeRefreshLayout = findViewById(R.id.refresh);
        // The swipe gesture is disabled, so pulling the list does not start a refresh.
        swipeRefreshLayout.setEnabled(false);
        rv_wallet_transaction_list = findViewById(R.id.rv_wallet_transaction_list);

        packageId=getIntent().getStringExtra("PackageID");

        btn_getsequnce =  findViewById(R.id.btn_getsequnce);

        btn_getsequnce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs each place in its current, possibly reordered, position.
                for (int i=0;i<tourPlacesArrayList.size();i++){
                    Log.d("PlacesList", "onClick: "+tourPlacesArrayList.get(i).getPlace());
                }

                // The TypeToken gives Gson the element type, so each TourPlaces is written as a
                // JSON object; the string is parsed back into a JSONArray before storing. Before
                // init has run the list is empty and "[]" is stored.
                Gson gson = new Gson();
                String listString = gson.toJson(
                        tourPlacesArrayList,
                        new TypeToken<ArrayList<TourPlaces>>() {
                        }.getType());
                try {
                    jsonArray=new JSONArray(listString);
                    Shared_Preferences.setPrefs(ActivityCitiesList.this,"PlacesListToStore",jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent=new Intent(ActivityCitiesList.this, PackageCabBookingActivity.class);
                intent.putExtra("PackageID",packageId);
                // The extra is read back from the preference, so after a JSONException above it
                // carries whatever string was stored there before instead of the new order.
                intent.putExtra("UpdatedPlacesList",Shared_Preferences.getPrefs(ActivityCitiesList.this,"PlacesListToStore"));
                startActivity(intent);
            }
        });

        // init runs only once the device is online; until then the list and drag handling are not
        // set up.
        check_connection();

    }

    public void check_connection() {

        if (CheckNetwork.isInternetAvailable(this)) {

            init();
        } else {
            // The indefinite snackbar's retry re-runs this check, posting a new snackbar each time
            // it still finds no connection.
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

        // The same list instance goes to the adapter and is edited by itemTouchOnMove.
        tourPlacesArrayList = getIntent().getParcelableArrayListExtra("PlacesList");

        rv_wallet_transaction_list.setLayoutManager(new LinearLayoutManager(this));
        adapterMyWalletList = new AdapterCityList(this, tourPlacesArrayList);
        rv_wallet_transaction_list.setAdapter(adapterMyWalletList);
        adapterMyWalletList.notifyDataSetChanged();

        ItemTouchHelper.Callback callback = new MyItemTouchHelperCallback(this);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv_wallet_transaction_list);
    }

    /**
     * Rebinds a new adapter to the PlacesList extra read from the intent again, replacing the list
     * the field held.
     */
    public void getWalletTransactions() {

        tourPlacesArrayList.clear();
        tourPlacesArrayList = getIntent().getParcelableArrayListExtra("PlacesList");

        rv_wallet_transaction_list.setLayoutManager(new LinearLayoutManager(this));
        adapterMyWalletList = new AdapterCityList(this, tourPlacesArrayList);
        rv_wallet_transaction_list.setAdapter(adapterMyWalletList);
        adapterMyWalletList.notifyDataSetChanged();

    }

    @Override
    public void itemTouchOnMove(int oldPosition, int newPosition) {
        // Removing then inserting keeps the list in step with the drag: [A, B, C] moved from 0 to
        // 2 becomes [B, C], then [B, C, A].
        tourPlacesArrayList.add(newPosition, tourPlacesArrayList.remove(oldPosition));
        adapterMyWalletList.notifyItemMoved(oldPosition, newPosition);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

        // With places listed, a reload happens only when the first item is fully visible at the
        // top; otherwise the call does nothing. With an empty list the spinner is stopped and the
        // list reloaded at once.
        if (tourPlacesArrayList.size() != 0) {

            final LinearLayoutManager layoutMangaer = (LinearLayoutManager) rv_wallet_transaction_list.getLayoutManager();
            int firstVisibleItemIndex = layoutMangaer.findFirstCompletelyVisibleItemPosition();

            if (firstVisibleItemIndex == 0) {

                swipeRefreshLayout.setRefreshing(true);

                tourPlacesArrayList.clear();
                adapterMyWalletList.notifyDataSetChanged();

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
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the back key goes back with the reverse slide transition; held-key
        // repeats fall through to the default handling.
        if(Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
