/*
 * Shows the dashboard: three buttons that each open a booking or fare screen, and a list of tour
 * categories fetched from the server each time the view is created. The fetch runs asynchronously.
 * When the reply has result true, each entry of tour_categories becomes a TourCategory, and the
 * list gets a new adapter together with the reply's image_path. When result is false, the server's
 * reason appears as a toast.
 */
package com.miriria.hrcab.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.ActivityRateCalculator;
import com.miriria.hrcab.activity.OneWayCabBookingActivity;
import com.miriria.hrcab.activity.ReturnWayCabBookingActivity;
import com.miriria.hrcab.adapter.AdapterTourCategoryList;
import com.miriria.hrcab.model.TourCategory;
import com.miriria.hrcab.my_lib.MyConfig;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.POST;

/**
 * The drawer's default page: the entries to one-way and return booking and the fare calculator,
 * and the tour categories (each opens its package list).
 */
public class DashboardFragment extends Fragment implements View.OnClickListener {
    /**
     * This is a field because the network callback, which runs after onCreateView has returned,
     * fills it.
     */
    private RecyclerView rv_tour_categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        view.findViewById(R.id.btn_one_way).setOnClickListener(this);
        view.findViewById(R.id.btn_return_way).setOnClickListener(this);
        view.findViewById(R.id.btn_rate_calculator).setOnClickListener(this);
        rv_tour_categories = view.findViewById(R.id.rv_tour_categories);
        // The layout manager is set before any adapter exists, so the list stays empty until the
        // reply arrives.
        rv_tour_categories.setLayoutManager(new LinearLayoutManager(getContext()));
        // Called on every onCreateView, so coming back to this page fetches the categories again.
        getTourCategories();
        return view;
    }

    private void getTourCategories() {
        // The endpoint path starts with a slash, so Retrofit resolves it against the host root of
        // this base URL.
        TourCategoryAPI api = MyConfig.getRetrofit("https://ride-app.example/").create(TourCategoryAPI.class);
        api.getTourCategories().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for an error status, so that case throws here and
                    // lands in the catch. A malformed reply or a missing key does the same,
                    // leaving the list empty with no message.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getBoolean("result")) {
                        ArrayList<TourCategory> categories = new ArrayList<>();
                        JSONArray array = jsonObject.getJSONArray("tour_categories");
                        for (int i = 0; i < array.length(); i++) {
                            // One bad entry ends the loop through the catch, so no adapter is set
                            // and none of the categories show.
                            categories.add(new TourCategory(array.getJSONObject(i)));
                        }
                        rv_tour_categories.setAdapter(new AdapterTourCategoryList(rv_tour_categories.getContext(),
                                categories, jsonObject.getString("image_path")));
                    } else {
                        Toast.makeText(rv_tour_categories.getContext(), jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, and the list stays empty.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from all three buttons arrive here; any other view id does nothing.
        int id = v.getId();
        if (id == R.id.btn_one_way) {
            startActivity(new Intent(getActivity(), OneWayCabBookingActivity.class));
        } else if (id == R.id.btn_return_way) {
            startActivity(new Intent(getActivity(), ReturnWayCabBookingActivity.class));
        } else if (id == R.id.btn_rate_calculator) {
            startActivity(new Intent(getActivity(), ActivityRateCalculator.class));
        }
    }

    /**
     * The request is a POST with no body; the reply is read as raw text and parsed by hand.
     */
    private interface TourCategoryAPI {
        @POST("/getTourCategories")
        Call<ResponseBody> getTourCategories();
    }
}
