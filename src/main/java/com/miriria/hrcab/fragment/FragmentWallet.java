/*
 * Loads the user's wallet balance and wallet terms from the server, shows them, and opens the
 * transaction list when the card is tapped. onCreateView binds the views and calls
 * check_connection. When online, init shows a spinner and getWalletTransactions posts a request
 * for page 1 with the stored user id. The callback parses the JSON, fills in the numbered terms
 * and the rounded balance, and dismisses the spinner. Any read or parse error is passed to
 * onFailure. onFailure dismisses the spinner and shows a retry dialog that loops back to
 * check_connection.
 */
package com.miriria.hrcab.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.ActivityWalletTransaction;
import com.miriria.hrcab.my_lib.CheckNetwork;
import com.miriria.hrcab.my_lib.MyConfig;
import com.miriria.hrcab.my_lib.Shared_Preferences;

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

/**
 * Display wallet fragment.
 *
 * @see Fragment
 */
public class FragmentWallet extends Fragment implements View.OnClickListener {
    /**
     * Holds the last balance parsed from the server and stays 0 until a response succeeds.
     */
    double availableWalletMoney = 0;
    private TextView tv_wallet_amount, tv_wallet_terms_condition;
    private ProgressDialog progressDialog;
    /**
     * Holds the raw walletTerms string. It is parsed as a JSON array of term lines.
     */
    private String terms_text = "";
    private CardView card_view;
    private View view;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallet, container, false);
        tv_wallet_amount = view.findViewById(R.id.tv_wallet_amount);
        tv_wallet_terms_condition = view.findViewById(R.id.tv_wallet_terms_condition);
        card_view = view.findViewById(R.id.card_view);
        check_connection();
        return view;
    }

    /**
     * This is the single entry point for loading, used by onCreateView, the snackbar Retry, the
     * failure dialog and the retry button.
     */
    public void check_connection() {
        if (CheckNetwork.isInternetAvailable(getContext())) // returns true if internet available.
        {
            init();
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            check_connection();
                        }
                    }).show();
        }
    }

    private void init() {
        // The card becomes clickable only after a connection check passes.
        card_view.setOnClickListener(this);
        // A new cancelable spinner is created on every attempt. Backing out of it does not cancel
        // the request, which still dismisses it on completion.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        getWalletTransactions();
    }

    public void getWalletTransactions() {
        // The endpoint path starts with a slash, so Retrofit resolves it against the root of this
        // base URL.
        GetMyRidesAPI api = MyConfig.getRetrofit("https://cabs-service.example/").create(GetMyRidesAPI.class);
        // Always asks for page 1 and identifies the user by the "reg_id" preference.
        Call<ResponseBody> result = api.walletTransactionList(1, Shared_Preferences.getPrefs(getActivity(), "reg_id"));
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for non-2xx responses. The resulting
                    // NullPointerException falls into the generic catch below and is treated as a
                    // failure.
                    String output = response.body().string();
                    JSONObject jsonObject = new JSONObject(output);
                    // getDouble, getString and getBoolean throw JSONException when a key is
                    // missing, so any missing field fails the whole load.
                    availableWalletMoney = jsonObject.getDouble("availableWalletMoney");
                    terms_text = jsonObject.getString("walletTerms");
                    boolean res = jsonObject.getBoolean("result");

                    //Display Terms and Conditions
                    String termsArray = "";
                    // A malformed terms string is caught here, so it does not fail the load.
                    // Whatever lines were built before the error are still shown. For example,
                    // ["A","B"] becomes "\n 1. A\n 2. B", with a leading newline.
                    try {
                        JSONArray terms = new JSONArray(terms_text);
                        for (int i = 0; i < terms.length(); i++) {
                            termsArray = termsArray + "\n " + (i + 1) + ". " + terms.getString(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tv_wallet_terms_condition.setText(termsArray);
                    // When result is true, a missing walletTransactions array throws JSONException
                    // and routes the response to onFailure.
                    if (res) {
                        jsonObject.getJSONArray("walletTransactions");
                    }
                    progressDialog.dismiss();
                    // Rounds to the nearest whole amount after the rupee sign. For example, 149.5
                    // shows as "₹  150".
                    tv_wallet_amount.setText("₹  " + Math.round(availableWalletMoney));
                } catch (JSONException e) {
                    // The failure handler is called directly with the exception, so parse errors
                    // get the same dismiss-and-retry path as network errors.
                    onFailure(call, e);
                } catch (Exception e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                alertDialog();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must tap Retry. Retry reruns check_connection,
     * which shows a new spinner and request.
     */
    private void alertDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(getResources().getString(R.string.data_not_loaded_retry))
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        check_connection();
                    }
                }).setCancelable(false);
        AlertDialog alertdialog = alert.create();
        alertdialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both a retry button and the wallet card are routed through this one listener by view id.
        if (id == R.id.btnRetry) {
            check_connection();
        } else if (id == R.id.card_view) {
            startActivity(new Intent(getActivity(), ActivityWalletTransaction.class));
        }
    }

    /**
     * Describes a single form-encoded POST carrying the fields page and user_id. The raw body is
     * returned for manual JSON parsing.
     */
    private interface GetMyRidesAPI {
        @FormUrlEncoded
        @POST("/walletTransactionList")
        Call<ResponseBody> walletTransactionList(@Field("page") int page, @Field("user_id") String UserID);
    }
}
