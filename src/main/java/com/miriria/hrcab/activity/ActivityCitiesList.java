/*
 * Shows the tour places passed in through the launching intent as a list the user can drag into a
 * new order, then forwards that order to PackageCabBookingActivity. onCreate sets up the toolbar
 * and the sequence button, then check_connection calls init only when the network is up, offering
 * a retry snackbar otherwise. init binds the intent's list to AdapterCityList and attaches an
 * ItemTouchHelper built with this activity as its CallbackItemTouch, so moves arrive in
 * itemTouchOnMove. The button turns the current list into JSON, stores it in shared preferences
 * and passes it on with the package id and kilometre value.
 */
package com.miriria.hrcab.activity;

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
import com.miriria.hrcab.R;
import com.miriria.hrcab.adapter.AdapterCityList;
import com.miriria.hrcab.model.TourPlaces;
import com.miriria.hrcab.my_lib.CallbackItemTouch;
import com.miriria.hrcab.my_lib.CheckNetwork;
import com.miriria.hrcab.my_lib.MyItemTouchHelperCallback;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityCitiesList extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, CallbackItemTouch {

    private static final String TAG = ActivityCitiesList.class.getSimpleName();
    private RecyclerView rv_wallet_transaction_list;
    private int page_count = 1;
    private int remaining_products = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout noConnectionLayout, noRecordLayout;
    private Button btnRetry, btn_getsequnce;
    private ProgressBar progressView, progressBar_endless;
    /**
     * Starts empty and is replaced by the intent's PlacesList in init. itemTouchOnMove and the
     * sequence button both work on this field, so it holds the order the user has dragged the
     * places into.
     */
    private ArrayList<TourPlaces> tourPlacesArrayList = new ArrayList<>() ;
    private AdapterCityList adapterMyWalletList;
    private String packageId = "",WayPoints="";
private JSONArray jsonArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cities_list);
        overridePendingTransition(R.animator.move_left, R.animator.move_right);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv_title = toolbar.findViewById(R.id.toolbar_title);
        tv_title.setText("Cities");

        swipeRefreshLayout = findViewById(R.id.refresh);
        // The swipe gesture is turned off, so onRefresh does not run from a pull gesture here.
        swipeRefreshLayout.setEnabled(false);
        rv_wallet_transaction_list = findViewById(R.id.rv_wallet_transaction_list);
// The package id is read once from the intent and passed on unchanged to the booking screen.
packageId=getIntent().getStringExtra("PackageID");
btn_getsequnce=findViewById(R.id.btn_getsequnce);
btn_getsequnce.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

        for(int i=0;i<tourPlacesArrayList.size();i++){

            Log.d("PlacesList", "onClick: "+tourPlacesArrayList.get(i).getPlace());
        }
        // The TypeToken gives Gson the generic element type of the list, so the output is a JSON
        // array of TourPlaces in the current display order.
        String jsonStr = new Gson().toJson(tourPlacesArrayList, new TypeToken<ArrayList<TourPlaces>>() {
        }.getType());
        try {
            // The string is parsed back into a JSONArray before storing. If parsing throws, the
            // preference is not written, and the booking intent gets whatever value was stored
            // before.
            jsonArray = new JSONArray(jsonStr);
            Shared_Preferences.setPrefs(ActivityCitiesList.this, "PlacesListToStore", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent i = new Intent(ActivityCitiesList.this, PackageCabBookingActivity.class);
        i.putExtra("PackageID", packageId);
        i.putExtra("TourKilometer", getIntent().getStringExtra("TourKilometer"));
        // The stored preference is read back here instead of reusing jsonStr, so the next screen
        // receives exactly what was saved under PlacesListToStore.
        i.putExtra("UpdatedPlacesList", Shared_Preferences.getPrefs(ActivityCitiesList.this,"PlacesListToStore"));
        startActivity(i);
    }
});
        check_connection();

    }

    public void check_connection() {
        // Each retry from the snackbar runs this method again, so it either calls init or shows a
        // fresh indefinite snackbar until the network is available.
        if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            init();
        } else {
            Snackbar.make(findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            check_connection();

                        }
                    })
                    .show();
        }

    }

    private void init() {
        // Places the intent's list in the field before the adapter is built, so drag moves and the
        // button act on that list.
        tourPlacesArrayList=getIntent().getParcelableArrayListExtra("PlacesList");
        rv_wallet_transaction_list.setLayoutManager(new LinearLayoutManager(this));
        adapterMyWalletList = new AdapterCityList(this,  tourPlacesArrayList);
        rv_wallet_transaction_list.setAdapter(adapterMyWalletList);
        adapterMyWalletList.notifyDataSetChanged();
        // The callback receives this activity as its CallbackItemTouch, which is how drag moves
        // reach itemTouchOnMove.
        MyItemTouchHelperCallback callback =
                new MyItemTouchHelperCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv_wallet_transaction_list);
    }

    @Override
    public void onClick(View v) {

    }

    public void getWalletTransactions() {


        // Clears the current list and then reloads the intent's original order, so any reordering
        // done by dragging is discarded.
        tourPlacesArrayList.clear();
        tourPlacesArrayList=getIntent().getParcelableArrayListExtra("PlacesList");
        rv_wallet_transaction_list.setLayoutManager(new LinearLayoutManager(this));
        adapterMyWalletList = new AdapterCityList(this,  tourPlacesArrayList);
        rv_wallet_transaction_list.setAdapter(adapterMyWalletList);
        adapterMyWalletList.notifyDataSetChanged();



    }

    @Override
    public void itemTouchOnMove(int oldPosition, int newPosition) {
        // Removing first and then inserting shifts the items in between. For example, with [A,B,C]
        // and a move from 0 to 2, remove gives [B,C] and add at 2 gives [B,C,A], which matches
        // what notifyItemMoved animates.
        tourPlacesArrayList.add(newPosition, tourPlacesArrayList.remove(oldPosition));

        adapterMyWalletList.notifyItemMoved(oldPosition, newPosition);
    }

    /**
     * Reload the places list passed in the intent
     */
    @Override
    public void onRefresh() {

        // With items present, a reload happens only when the first item is fully visible (pos 0).
        // Otherwise nothing changes. An empty list stops the spinner and reloads at once.
        if (tourPlacesArrayList.size() != 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_wallet_transaction_list.getLayoutManager();
            int pos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (pos == 0) {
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
            case android.R.id.home: {
                onBackPressed();
                // The exit animation is set right after onBackPressed, so it applies to this
                // activity's closing transition.
                overridePendingTransition(R.animator.left_right, R.animator.right_left);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: go back with the slide-out animation
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        // Any other key, and repeated back events, fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }


}
