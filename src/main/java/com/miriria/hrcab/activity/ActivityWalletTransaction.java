/*
 * Lists the user's wallet transactions in a RecyclerView, fetched page by page from the server and
 * appended to one shared list. After a connectivity check, init attaches the adapter and a scroll
 * listener, then loads page 1. Reaching the bottom requests the next page while the server reports
 * items remaining, and pull-to-refresh clears the list and starts again from page 1. page_count
 * and remaining_products are shared by the scroll listener, onRefresh and the response callback,
 * and a failed load rolls page_count back.
 */
package com.miriria.hrcab.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.miriria.hrcab.R;
import com.miriria.hrcab.adapter.AdapterMyWalletList;
import com.miriria.hrcab.model.WalletPOJO;
import com.miriria.hrcab.my_lib.CheckNetwork;
import com.miriria.hrcab.my_lib.MyConfig;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ActivityWalletTransaction extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rv_wallet_transaction_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout noRecordLayout,noConnectionLayout;
    private Button btnRetry;
    /**
     * The page requested next. It starts at 1, is advanced by the scroll listener and is reset by
     * onRefresh.
     */
    private int page_count = 1;
    /**
     * Number of items the server reports as left after the last page received; next-page loading
     * stops when it is 0.
     */
    private int remaining_products = 0;
    /**
     * progressView covers the first load. progressBar_endless marks a next-page request and also
     * keeps a second one from starting while it shows.
     */
    private ProgressBar progressView, progressBar_endless;
    private List<WalletPOJO> data_wallet=new ArrayList<>();
    private AdapterMyWalletList adapterMyWalletList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transaction);
        overridePendingTransition(R.animator.move_left, R.animator.move_right);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.wallet_transactions);

        rv_wallet_transaction_list = findViewById(R.id.rv_wallet_transaction_list);
        noRecordLayout = findViewById(R.id.noRecordLayout);
        noConnectionLayout = findViewById(R.id.noConnectionLayout);
        btnRetry = findViewById(R.id.btnRetry);
        // The retry button and the snackbar action both route to check_connection.
        btnRetry.setOnClickListener(this);
        swipeRefreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeRefreshLayout.setOnRefreshListener(this);
        progressView = findViewById(R.id.progress_view);
        progressBar_endless = findViewById(R.id.progressBar_endless);

        check_connection();
    }

    @Override
    public void onClick(View v) {
        check_connection();
    }

    public void check_connection() {
        if (CheckNetwork.isInternetAvailable(ActivityWalletTransaction.this)) {
            noConnectionLayout.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.GONE);
            // init runs on each successful check, creating a new adapter over the same data_wallet
            // list and a new scroll listener.
            init();
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
            Snackbar.make(findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check_connection();
                }
            }).show();
        }
    }

    private void init() {

        rv_wallet_transaction_list.setLayoutManager(new LinearLayoutManager(ActivityWalletTransaction.this));

        adapterMyWalletList = new AdapterMyWalletList(ActivityWalletTransaction.this, data_wallet);
        rv_wallet_transaction_list.setAdapter(adapterMyWalletList);
        // setOnScrollListener replaces any listener set by an earlier init call instead of adding
        // another.
        rv_wallet_transaction_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(recyclerView.getAdapter().getItemCount()!=0){
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Fires when the last item is fully on screen; for example, with 10 items
                    // loaded, position 9 fully visible passes. NO_POSITION, returned when no item
                    // is fully visible, is excluded.
                    if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition >= recyclerView.getAdapter().getItemCount() - 1) {
                        // A next page is requested only with more than three items loaded, at
                        // least one remaining on the server, and no next-page request already
                        // showing its bar.
                        if (data_wallet.size() > 3) {
                            if (remaining_products > 0 && progressBar_endless.getVisibility() != View.VISIBLE) {
                                // page_count is advanced before the call, and onFailure undoes
                                // this.
                                page_count++;
                                progressBar_endless.setVisibility(View.VISIBLE);
                                getWalletTransactions();
                            }
                        }
                    }
                }
            }
        });
        progressView.setVisibility(View.VISIBLE);
        getWalletTransactions();

    }

    public void getWalletTransactions() {
        GetWalletTransactionAPI api=MyConfig.getRetrofit("https://taxi-service.example/").create(GetWalletTransactionAPI.class);
        // Sends the page number and the stored reg_id as user_id.
        api.walletTransactionList(page_count,Shared_Preferences.getPrefs(this,"reg_id")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String response_data=response.body().string();
                    JSONObject result=new JSONObject(response_data);
                    if(result.getBoolean("result")){
                        // remainingCount arrives as a string; a non-integer value throws and goes
                        // to onFailure.
                        remaining_products = Integer.parseInt(result.getString("remainingCount"));
                        JSONArray walletTransactions=result.getJSONArray("walletTransactions");
                        for (int i = 0; i < walletTransactions.length(); i++) {
                            try {
                                JSONObject obj = walletTransactions.getJSONObject(i);
                                // Items are appended rather than replaced, so pages accumulate in
                                // order; elements that fail to parse are skipped.
                                data_wallet.add(new WalletPOJO(obj));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapterMyWalletList.notifyDataSetChanged();
                    }
                    // These run on any parsed response, whether result is true or false, and end
                    // every loading indicator.
                    progressBar_endless.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // The empty layout depends on the whole accumulated list, not on this page
                    // alone.
                    if (data_wallet.size() > 0) {
                        noRecordLayout.setVisibility(View.GONE);
                    } else {
                        noRecordLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e){
                    // Both catches send errors to onFailure, including the null body Retrofit
                    // gives for a non-2xx response.
                    onFailure(call, e);
                }catch (Exception e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Rolls back the scroll listener's increment so the same page is requested next
                // time. For example, a failed page 3 leaves page_count at 2, and the next scroll
                // asks for 3 again. page_count never drops below 1.
                if (page_count > 1) {
                    page_count--;
                }
                progressBar_endless.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // With items loaded, refresh reloads only when the first item is fully visible; otherwise
        // nothing is requested.
        if(data_wallet.size()!=0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rv_wallet_transaction_list.getLayoutManager();
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                swipeRefreshLayout.setRefreshing(true);
                // Clearing and notifying before the request keeps stale rows from mixing with the
                // new page 1.
                data_wallet.clear();
                adapterMyWalletList.notifyDataSetChanged();
                page_count = 1;
                remaining_products = 0;
                getWalletTransactions();
            }
        }else{
            // With an empty list, the swipe spinner stops at once and page 1 is fetched again
            // without clearing anything.
            swipeRefreshLayout.setRefreshing(false);
            remaining_products=0;
            page_count=1;
            getWalletTransactions();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.animator.left_right, R.animator.right_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count test acts only on the first Back event, and returning true consumes it.
        if ((Integer.parseInt(Build.VERSION.SDK) > 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
            overridePendingTransition(R.animator.left_right, R.animator.right_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A form-encoded POST carrying page and user_id; the leading "/" makes the path resolve
     * against the base URL's host.
     */
    private interface GetWalletTransactionAPI{
        @POST("/walletTransactionList")
        @FormUrlEncoded
        Call<ResponseBody> walletTransactionList(@Field("page") int page_count,@Field("user_id") String reg_id);
    }
}
