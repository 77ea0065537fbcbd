/*
 * Shows the rider's rides, fetched from the server for the stored reg_id when the view is created
 * and a network is available. myRidesList is one list shared with the adapter. The reply callback
 * clears and refills it in place and then notifies the adapter, so the rows follow the list
 * without a new adapter. Without a network, an indefinite snackbar offers a retry that runs the
 * check again.
 */
package com.miriria.hrcab.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.miriria.hrcab.R;
import com.miriria.hrcab.adapter.AdapterMyRidesList;
import com.miriria.hrcab.model.MyRides;
import com.miriria.hrcab.my_lib.CheckNetwork;
import com.miriria.hrcab.my_lib.MyConfig;
import com.miriria.hrcab.my_lib.Shared_Preferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The rider's rides, newest as the server sends them; a tap opens the ride's details.
 */
public class FragmentMyRides extends Fragment {
    private RecyclerView rv_my_rides;
    private TextView tv_no_rides;
    private ProgressDialog progressDialog;
    /**
     * Created once with the fragment and handed to the adapter by reference. Assigning a new list
     * here instead of clearing this one would leave the adapter showing the old rows.
     */
    private List<MyRides> myRidesList = new ArrayList<>();
    private AdapterMyRidesList adapterMyRidesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_rides, container, false);
        rv_my_rides = view.findViewById(R.id.rv_my_rides);
        tv_no_rides = view.findViewById(R.id.tv_no_rides);
        rv_my_rides.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterMyRidesList = new AdapterMyRidesList(getContext(), myRidesList);
        rv_my_rides.setAdapter(adapterMyRidesList);
        check_connection();
        return view;
    }

    /**
     * Each retry tap re-enters here, and a fetch starts only once the network check passes.
     */
    public void check_connection() {
        if (CheckNetwork.isInternetAvailable(getContext())) {
            getMyRides();
        } else {
            // Anchored to the activity's content view, so getActivity() must be non-null when this
            // runs.
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.internet_not_available, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            check_connection();
                        }
                    }).show();
        }
    }

    /**
     * A reply with result false, or with no rides, shows the empty-list text.
     */
    private void getMyRides() {
        // A new dialog is made for each fetch, and both callbacks dismiss it, so it does not
        // outlast the request.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading_please_wait_dialog_message));
        progressDialog.show();
        GetMyRidesAPI api = MyConfig.getRetrofit("https://rides.example/").create(GetMyRidesAPI.class);
        // The stored reg_id is sent as the form field user_id.
        api.getMyRides(Shared_Preferences.getPrefs(getActivity(), "reg_id")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                // Cleared before parsing, so earlier rows vanish even when this reply fails to
                // parse; rows added before an error inside the loop stay.
                myRidesList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getBoolean("result")) {
                        JSONArray rides = jsonObject.getJSONArray("my_rides");
                        for (int i = 0; i < rides.length(); i++) {
                            myRidesList.add(new MyRides(rides.getJSONObject(i)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the catch as well, so the rows and the empty text match what
                // parsing produced. For example, result false or zero rides shows the empty text.
                adapterMyRidesList.notifyDataSetChanged();
                tv_no_rides.setVisibility(myRidesList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure, the previous rows and the empty-text state are left as they were.
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    private interface GetMyRidesAPI {
        @FormUrlEncoded
        @POST("/getMyRides")
        Call<ResponseBody> getMyRides(@Field("user_id") String user_id);
    }
}
