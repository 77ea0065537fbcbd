/*
 * Shows a list of tour stops in a RecyclerView, one row per TourPlaces entry, numbered from one.
 * The adapter keeps the list it is given and inflates one row layout per holder. Each holder
 * caches its single text view, so binding only sets text.
 */
package com.miriria.hrcab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.model.TourPlaces;

import java.util.ArrayList;
import java.util.List;

public class AdapterCityList extends RecyclerView.Adapter<AdapterCityList.CityViewHolder> {

    List<TourPlaces> data_wallet = new ArrayList<>();
    Context context;

    public AdapterCityList(Context activity, List<TourPlaces> data_my_rides) {
        this.context = activity;
        this.data_wallet = data_my_rides;
    }

    /* Creating ViewHolder with View and viewType As a parameter */
    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.adapter_cities_list, parent, false);
        return new CityViewHolder(v);

    }

    /**
     * Binding data to the specified position
     */
    @Override
    public void onBindViewHolder(CityViewHolder holder, final int position) {
        final TourPlaces current = data_wallet.get(position);
        // The number shown is position plus one, so position 0 reads "Stop (1) : " followed by
        // that place.
        holder.tv_cityname.setText("Stop ("+(position+1)+") : "+current.getPlace());
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the stored list; a null list passed in makes this
        // throw.
        return data_wallet.size();
    }



    public class CityViewHolder extends RecyclerView.ViewHolder {
        TextView tv_cityname;

        public CityViewHolder(View itemView) {
            super(itemView);
            tv_cityname= itemView.findViewById(R.id.tv_cityname);


        }
    }
}
