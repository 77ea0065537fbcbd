/*
 * Loads the tour packages of the category passed in the CategoryId extra from the server and lists
 * them. onCreate gives the list a vertical layout and starts the request. The asynchronous reply
 * fills tourPackageArrayList and only then attaches an adapter, so the list stays empty until the
 * server answers. A false result shows the server's reason as a toast, while a network failure or
 * an unreadable reply is only logged.
 */
package com.miriria.hrcab.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.adapter.AdapterTourPackageList;
import com.miriria.hrcab.model.TourPackage;
import com.miriria.hrcab.my_lib.MyConfig;

import java.util.ArrayList;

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
 * The tour packages of one category (extra "CategoryId"); tapping one opens its details.
 */
public class ActivityPackageList extends BaseActivity {

    private RecyclerView rv_tour_package_list;
    /**
     * This screen owns the list and hands it to the adapter; it is cleared before each refill so a
     * second load does not duplicate packages.
     */
    private ArrayList<TourPackage> tourPackageArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);
        setToolbar(getString(R.string.tour_packages));
        rv_tour_package_list = findViewById(R.id.rv_tour_package_list);
        rv_tour_package_list.setLayoutManager(new LinearLayoutManager(this));
        getTourPackages(getIntent().getStringExtra("CategoryId"));
    }

    public void getTourPackages(String categoryId) {
        API api = MyConfig.getRetrofit("https://cabservice.example/").create(API.class);
        api.getTourPackages(categoryId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // The server reports success in the boolean result field; when it is false,
                    // the packages array is never read.
                    if (jsonObject.getBoolean("result")) {
                        tourPackageArrayList.clear();
                        JSONArray packages = jsonObject.getJSONArray("tour_packages");
                        for (int i = 0; i < packages.length(); i++) {
                            tourPackageArrayList.add(new TourPackage(packages.getJSONObject(i)));
                        }
                        // A new adapter is attached on every successful reply, and image_path from
                        // the same reply is passed along with the list.
                        rv_tour_package_list.setAdapter(new AdapterTourPackageList(ActivityPackageList.this, tourPackageArrayList, jsonObject.getString("image_path")));
                    } else {
                        Toast.makeText(ActivityPackageList.this, "" + jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("my_tag", "getTourPackages: " + t);
            }
        });
    }

    /**
     * A form-encoded POST to getTourPackages that sends the category as category_id; the raw body
     * is parsed by hand in the callback.
     */
    private interface API {
        @FormUrlEncoded
        @POST("/getTourPackages")
        Call<ResponseBody> getTourPackages(@Field("category_id") String category_id);
    }
}
