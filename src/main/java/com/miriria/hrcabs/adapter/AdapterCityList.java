/*
 * RecyclerView adapter that lists tour stops, one row per TourPlaces entry. Each row is labelled
 * with its 1-based stop number and the place name.
 */
package com.miriria.hrcabs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcabs.R;
import com.miriria.hrcabs.model.TourPlaces;

import java.util.ArrayList;
import java.util.List;

public class AdapterCityList extends RecyclerView.Adapter<AdapterCityList.CityViewHolder> {

    /**
     * The empty list is replaced by the constructor's argument; the adapter keeps that reference,
     * so callers who change the list must notify the adapter.
     */
    List<TourPlaces> data_wallet = new ArrayList<>();
    Context context;

    public AdapterCityList(Context context, List<TourPlaces> data_wallet) {
        this.context = context;

        this.data_wallet = data_wallet;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new CityViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_cities_list, parent, false));
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {

        TourPlaces current = data_wallet.get(position);
        // position is 0-based, so the first entry reads "Stop (1) : " followed by its place.
        holder.tv_cityname.setText("Stop (" + (position + 1) + ") : " + current.getPlace());


    }


    @Override
    public int getItemCount() {
        // The row count follows the shared list's current size.
        return data_wallet.size();
    }


    public class CityViewHolder extends RecyclerView.ViewHolder {
        TextView tv_cityname;

        public CityViewHolder(View itemView) {
            super(itemView);
            tv_cityname = itemView.findViewById(R.id.tv_cityname);
        }
    }

}
