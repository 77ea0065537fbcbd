/*
 * Displays the user's shared rides as cards in a RecyclerView and opens the ride details screen on
 * a tap. Each bind takes the ShareRide at that position and loads its vehicle picture. It chooses
 * blocks, texts, stamp and a status label from the ride's status code, then sets the invoice
 * number, that label and the date. The holder finds all row views once, and the tap handler
 * bundles the ride and starts ActivityMyRideDetails.
 */
package com.miriria.hrcab.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.ActivityMyRideDetails;
import com.miriria.hrcab.model.ShareRide;
import com.miriria.hrcab.my_lib.Constants;
import com.miriria.hrcab.my_lib.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

public class AdapterMyShareRidesList extends RecyclerView.Adapter<AdapterMyShareRidesList.ViewHolder> {

    /**
     * The constructor keeps the caller's list as is, not copied, so the adapter reflects later
     * changes to it once notified.
     */
    private List<ShareRide> myRidesList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Highest position animated so far; -1 lets position 0 be the first.
     */
    private int lastPosition = -1;
    private int selectedIndex = 0;

    public AdapterMyShareRidesList(Context context, List<ShareRide> my_rides) {
        this.context = context;
        this.myRidesList = my_rides;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context without attaching, leaving that to RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_my_share_rides_list, parent, false));
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShareRide myRides = myRidesList.get(position);

        // The picture address is a fixed base path with the vehicle image name appended, and a
        // placeholder drawable goes along with it.
        Constants.load_image(context, "http://rides.example/files/carDocuments/"+myRides.getVehicle_image(), holder.iv_adapter_segment, R.drawable.placeholder);
        // Starts empty, so a status code matching no branch below, such as "5" or "7", leaves the
        // status text blank instead of failing.
        String status_name="";
        // The branches test exact strings one after another, and at most one matches; a null
        // status throws here. For unmatched codes, the visibility and texts from the holder's
        // previous row stay as they were.
        if (myRides.getStatus().equals("0")) {
             status_name = ""+context.getResources().getString(R.string.pending);
            // Pending hides the brand and car blocks, so their texts are not set.
            holder.ll_adapter_segment_info.setVisibility(View.GONE);
            holder.ll_car.setVisibility(View.GONE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            // Every branch in this adapter shows the pickup and drop cities, never start or end
            // locations.
            holder.tv_ride_source_location.setText(myRides.getPickup_city());
            holder.tv_ride_destination_location.setText(myRides.getDrop_city());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_pending);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
        }
        if (myRides.getStatus().equals("1")) {
             status_name = ""+context.getResources().getString(R.string.scheduled);
            // Brand and model names fill the segment name and model fields for scheduled rides,
            // and the same happens for codes 2, 3 and 6.
            holder.tv_adapter_segment_name.setText(myRides.getBrand_name());
            holder.tv_adapter_segment_model.setText(myRides.getModel_name());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_city());
            holder.tv_ride_destination_location.setText(myRides.getDrop_city());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_scheduled);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        if (myRides.getStatus().equals("2")) {
            status_name = ""+context.getResources().getString(R.string.in_process);
            holder.tv_adapter_segment_name.setText(myRides.getBrand_name());
            holder.tv_adapter_segment_model.setText(myRides.getModel_name());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_city());
            holder.tv_ride_destination_location.setText(myRides.getDrop_city());
            // In process sets the stamp image without touching its visibility, so it keeps
            // whatever the layout or a previous bind set.
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_inprocess);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        if (myRides.getStatus().equals("3")) {
            status_name = ""+context.getResources().getString(R.string.completed);
            holder.tv_adapter_segment_name.setText(myRides.getBrand_name());
            holder.tv_adapter_segment_model.setText(myRides.getModel_name());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            // The total charges string is parsed and rounded to a whole number, half up: "249.5"
            // shows as 250 and "249.4" as 249. A null or non-numeric value throws and stops the
            // bind.
            holder.tv_adapter_ride_cost.setText("\u20b9 "+Math.round(Double.parseDouble(myRides.getTotal_charges())));
            holder.tv_adapter_ride_cost.setVisibility(View.VISIBLE);
            holder.tv_ride_source_location.setText(myRides.getPickup_city());
            holder.tv_ride_destination_location.setText(myRides.getDrop_city());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_completed);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        if (myRides.getStatus().equals("4")) {
            status_name = ""+context.getResources().getString(R.string.cancelled);
            // A cancelled ride with driver id "0" hides the vehicle details and car block. Any
            // other id shows both, with this ride's brand and model.
            if (myRides.getDriver_id().equalsIgnoreCase("0")){
                holder.ll_adapter_segment_info.setVisibility(View.GONE);
                holder.ll_car.setVisibility(View.GONE);
            }else {
                holder.tv_adapter_segment_name.setText(myRides.getBrand_name());
                holder.tv_adapter_segment_model.setText(myRides.getModel_name());
                holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
                holder.ll_car.setVisibility(View.VISIBLE);
            }

            // After the driver check, a cancelled ride hides the cost and shows the pickup and
            // drop cities.
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_city());
            holder.tv_ride_destination_location.setText(myRides.getDrop_city());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_cancelled);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
        }
        if (myRides.getStatus().equals("6")) {
             // Driver arriving matches scheduled except for its stamp; this adapter has no branch
             // for code 7.
             status_name = ""+context.getResources().getString(R.string.driver_arriving);
            holder.tv_adapter_segment_name.setText(myRides.getBrand_name());
            holder.tv_adapter_segment_model.setText(myRides.getModel_name());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_city());
            holder.tv_ride_destination_location.setText(myRides.getDrop_city());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_arriving);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        // These three lines run for every row: the share ride number after the invoice label, the
        // status label picked above, and the ride's date as formatted by
        // DateTimeFormat.getShownDate.
        holder.tv_adapter_invoice_id.setText(context.getResources().getString(R.string.invoice_no_colon)+myRides.getShare_ride_number());
        holder.tv_ride_status.setText(status_name);
        holder.tv_ride_book_date.setText(DateTimeFormat.getShownDate(myRides.getDate()));

        // The listener is replaced on each bind and captures this bind's ride, so a recycled card
        // opens the ride it now shows.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b1 = new Bundle();
                // The ShareRide goes under the key "my_ride" to ActivityMyRideDetails, the same
                // key and screen the plain rides list uses.
                b1.putParcelable("my_ride", myRides);
				Pair<View, String> pair_stamp = Pair.create(holder.iv_adapter_stamp, "stamp");
                Pair<View, String> pair_segment = Pair.create(holder.iv_adapter_segment, "car");
                context.startActivity(new Intent(context, ActivityMyRideDetails.class)
                        .putExtras(b1));
            }
        });
    }

    /**
     * A row slides in from the left only when its position is above every position animated
     * before. After rows 0 to 4, binding 2 again does nothing, and binding 5 animates it and moves
     * the mark to 5.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the stored list's size; a null list from the constructor throws here.
        return myRidesList.size();
    }

    /**
     * Holds one card's views, looked up by id once when the holder is made; unlike the plain rides
     * holder, it has no trip type field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        private ImageView iv_adapter_stamp, iv_adapter_segment;
        private TextView tv_adapter_invoice_id, tv_adapter_ride_cost, tv_adapter_segment_name, tv_adapter_segment_model, tv_ride_source_location, tv_ride_destination_location, tv_ride_book_date, tv_ride_status;
        private LinearLayout ll_adapter_segment_info;
        private CardView card_view;
        RelativeLayout ll_car ;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_adapter_stamp = itemView.findViewById(R.id.iv_adapter_stamp);
            iv_adapter_segment = itemView.findViewById(R.id.iv_adapter_segment);
            tv_adapter_invoice_id = itemView.findViewById(R.id.tv_adapter_invoice_id);
            tv_adapter_ride_cost = itemView.findViewById(R.id.tv_adapter_ride_cost);
            tv_adapter_segment_name = itemView.findViewById(R.id.tv_adapter_segment_name);
            tv_adapter_segment_model = itemView.findViewById(R.id.tv_adapter_segment_model);
            tv_ride_source_location = itemView.findViewById(R.id.tv_ride_source_location);
            tv_ride_destination_location = itemView.findViewById(R.id.tv_ride_destination_location);
            tv_ride_book_date = itemView.findViewById(R.id.tv_ride_book_date);
            tv_ride_status = itemView.findViewById(R.id.tv_ride_status);
            card_view = itemView.findViewById(R.id.card_view);
            ll_adapter_segment_info = itemView.findViewById(R.id.ll_adapter_segment_info);
            ll_car =itemView.findViewById(R.id.ll_car);
        }
    }
}
