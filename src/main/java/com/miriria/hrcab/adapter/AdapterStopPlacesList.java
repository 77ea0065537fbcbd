/*
 * Shows a read-only, numbered list of stop names. Each row's navigate area opens a map at that
 * stop's coordinates by sending a view intent aimed at one specific maps activity. The list is the
 * caller's own object, and numbering starts at 1.
 */
package com.miriria.hrcab.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.model.StopPlacesNew;

import java.util.ArrayList;
import java.util.List;

public class AdapterStopPlacesList extends RecyclerView.Adapter<AdapterStopPlacesList.StopPlaceViewHolder> {

    List<StopPlacesNew> stopPlacesArrayList = new ArrayList<>();
    Context context;

    public AdapterStopPlacesList(Context context, List<StopPlacesNew> ridePackagePOJOArrayList) {
        this.context = context;
        this.stopPlacesArrayList = ridePackagePOJOArrayList;
    }

    @Override
    public StopPlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StopPlaceViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_stopplaces_list, parent, false));
    }

    @Override
    public void onBindViewHolder(StopPlaceViewHolder holder, int position) {
        final StopPlacesNew stopPlaces = stopPlacesArrayList.get(position);
        // Java evaluates position + 1 numerically before any string is joined, so position 2 shows
        // "3 : " followed by the place name.
        holder.tv_cityname.setText(position + 1 + " : " + stopPlaces.getPlace_name());
        holder.ll_navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI holds the stop's latitude and longitude after "loc:", with the place
                // name appended in parentheses.
                String uri = "http://maps.google.com/maps?q=loc:" + stopPlaces.getLat() + "," + stopPlaces.getLng()+" ("+stopPlaces.getPlace_name()+")";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                // Setting the class name sends the intent straight to that activity with no app
                // chooser. If that app is not installed, startActivity throws
                // ActivityNotFoundException.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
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
