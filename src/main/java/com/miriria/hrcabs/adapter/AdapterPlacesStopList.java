/*
 * Lists the stops a user has added, numbered from one, each with a delete control that reports its
 * position to a DeleteLocation listener. The adapter holds the caller's list and removes nothing
 * itself. A row goes away only if the listener changes that list before the notify calls redraw
 * it.
 */
package com.miriria.hrcabs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcabs.R;
import com.miriria.hrcabs.model.StopPlaces;

import java.util.ArrayList;

public class AdapterPlacesStopList extends RecyclerView.Adapter<AdapterPlacesStopList.PlaceViewHolder> {

    ArrayList<StopPlaces> stopPlacesArrayList = new ArrayList<>();
    Context context;
    private DeleteLocation deleteLocation;

    public AdapterPlacesStopList(Context context, ArrayList<StopPlaces> stopPlacesArrayList, AdapterPlacesStopList.DeleteLocation deleteLocation) {
        this.context = context;
        this.stopPlacesArrayList = stopPlacesArrayList;
        this.deleteLocation = deleteLocation;
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaceViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_places_stop_list, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        final StopPlaces current = stopPlacesArrayList.get(position);

        holder.tv_place_name.setText(current.getName());
        holder.tv_cityname.setText(current.getCity());
        // Numbers count from one, so position 0 shows "Stop No : 1".
        holder.tv_place_number.setText("Stop No : " + (position + 1));

        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position this row had when it was bound.
                deleteLocation.onDeleteAddress(position);
                notifyItemRemoved(position);
                // Rebinding every row after a removal renumbers the "Stop No" labels and refreshes
                // each delete listener's captured position, which notifyItemRemoved alone would
                // not do.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return stopPlacesArrayList.size();
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_cityname, tv_place_name,tv_place_number;
        LinearLayout ll_delete;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            tv_cityname = itemView.findViewById(R.id.tv_cityname);
            tv_place_name = itemView.findViewById(R.id.tv_place_name);
            tv_place_number = itemView.findViewById(R.id.tv_place_number);
            ll_delete = itemView.findViewById(R.id.ll_delete);

        }
    }

    /**
     * Receives the index of the stop whose delete control was tapped.
     */
    public interface DeleteLocation {
        void onDeleteAddress(int position);
    }
}
