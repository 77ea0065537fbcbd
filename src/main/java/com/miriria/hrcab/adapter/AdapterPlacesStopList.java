/*
 * Shows the stops the user has added as a numbered list, with a delete area on each row. Rows are
 * filled from StopPlaces entries in the caller's list. A tap on a row's delete area passes that
 * row's position to the DeleteLocation callback, and the adapter then refreshes itself. The
 * adapter never removes entries itself; any change to the list happens in the callback.
 */
package com.miriria.hrcab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.model.StopPlaces;

import java.util.ArrayList;

public class AdapterPlacesStopList extends RecyclerView.Adapter<AdapterPlacesStopList.PlaceViewHolder> {

    ArrayList<StopPlaces> stopPlacesArrayList = new ArrayList<>();
    private DeleteLocation deleteLocation;
    Context context;

    /**
     * The list is shared with the caller, and deleteLocation is the only route by which a delete
     * tap leaves the adapter.
     */
    public AdapterPlacesStopList(Context context, ArrayList<StopPlaces> ridePackagePOJOArrayList,DeleteLocation deleteLocation) {
        this.context = context;
        this.stopPlacesArrayList = ridePackagePOJOArrayList;
        this.deleteLocation = deleteLocation;
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaceViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_places_stop_list, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, final int position) {
        final StopPlaces stopPlaces = stopPlacesArrayList.get(position);
        holder.tv_place_name.setText(stopPlaces.getName());
        holder.tv_cityname.setText(stopPlaces.getCity());
        // Numbering is 1-based: position 0 shows "Stop No : 1", and position 2 shows "Stop No :
        // 3".
        holder.tv_place_number.setText("Stop No : "+(position+1));

        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback runs before the refresh calls, so any removal it makes is already
                // in the list when the adapter redraws. notifyDataSetChanged then rebinds every
                // row, which renumbers the remaining stops and gives each delete listener its new
                // position.
                deleteLocation.onDeleteAddress(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return stopPlacesArrayList.size();
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder {

        TextView tv_cityname,tv_place_name,tv_place_number;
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
     * Implemented by the owner of the list; it receives the 0-based position of the stop whose
     * delete area was tapped.
     */
    public interface DeleteLocation {

        void onDeleteAddress(int position);
    }
}
