/*
 * Lists stop places numbered from one. When a row's navigate control is tapped, it opens a map app
 * at that stop, building the map request from the stop's latitude, longitude and name at tap time.
 */
package com.miriria.hrcabs.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcabs.R;
import com.miriria.hrcabs.model.StopPlacesNew;

import java.util.ArrayList;
import java.util.List;

public class AdapterStopPlacesList extends RecyclerView.Adapter<AdapterStopPlacesList.StopPlaceViewHolder> {

    List<StopPlacesNew> stopPlacesArrayList = new ArrayList<>();
    Context context;

    public AdapterStopPlacesList(Context context, List<StopPlacesNew> stopPlacesArrayList) {
        this.context = context;
        this.stopPlacesArrayList = stopPlacesArrayList;
    }

    @Override
    public StopPlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StopPlaceViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_stopplaces_list, parent, false));
    }

    @Override
    public void onBindViewHolder(StopPlaceViewHolder holder, int position) {
        final StopPlacesNew stopPlaces = stopPlacesArrayList.get(position);

        // Position 2 with the place name "Depot" shows "3 : Depot".
        holder.tv_cityname.setText((position + 1) + " : " + stopPlaces.getPlace_name());

        holder.ll_navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lat = stopPlaces.getLat();
                String Lng = stopPlaces.getLng();
                String place_name = stopPlaces.getPlace_name();

                // The query puts the coordinates after "loc:" and the place name in parentheses as
                // a label, so latitude 12.9, longitude 77.6 and name Depot give "loc:12.9,77.6
                // (Depot)".
                String strUri = "http://maps.google.com/maps?q=loc:" + lat + "," + Lng + " (" + place_name + ")";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
                // setClassName pins the intent to that maps package and activity, so no app
                // chooser appears, and startActivity throws ActivityNotFoundException when that
                // app is not installed.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the live size of the caller's list, which the adapter holds by reference.
        return stopPlacesArrayList.size();
    }

    public class StopPlaceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_cityname;
        LinearLayout ll_navigate;

        public StopPlaceViewHolder(View itemView) {
            super(itemView);
            tv_cityname = itemView.findViewById(R.id.tv_cityname);
            ll_navigate = itemView.findViewById(R.id.ll_navigate);
        }
    }
}
