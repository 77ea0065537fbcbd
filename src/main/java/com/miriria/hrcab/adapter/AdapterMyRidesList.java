/*
 * Displays the user's rides as cards in a RecyclerView and opens a details screen when one is
 * tapped. Each bind reads the MyRides at that position and loads its vehicle picture. It then
 * picks which blocks, texts and status stamp to show from the ride's is_booked code, and finally
 * fills the fields every ride has. The holder looks up all row views once, so binds only set text,
 * images and visibility. Tapping a card packs that ride into a bundle and starts
 * ActivityMyRideDetails with it.
 */
package com.miriria.hrcab.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.miriria.hrcab.model.MyRides;
import com.miriria.hrcab.my_lib.Constants;
import com.miriria.hrcab.my_lib.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

public class AdapterMyRidesList extends RecyclerView.Adapter<AdapterMyRidesList.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list itself, not a copy, so changes to that
     * list appear only after the adapter is told to refresh.
     */
    private List<MyRides> myRidesList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate first.
     */
    private int lastPosition = -1;
    private int selectedIndex = 0;

    public AdapterMyRidesList(Context context, List<MyRides> my_rides) {
        this.context = context;
        this.myRidesList = my_rides;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and does not attach the row, since RecyclerView adds
        // it itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_my_rides_list, parent, false));
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MyRides myRides = myRidesList.get(position);

        // Builds the picture address by appending the ride's vehicle image name to a fixed base
        // path, with a placeholder drawable passed along.
        Constants.load_image(context, "http://rides.example/files/carDocuments/"+myRides.getVehicle_image(), holder.iv_adapter_segment, R.drawable.placeholder);
        // The status branches are separate checks on exact strings, and at most one matches. Codes
        // other than 0, 1, 2, 3, 4, 6 and 7, such as "5", match none, so a recycled holder keeps
        // the visibility and texts left by the row it showed before. A null code throws here.
        if (myRides.getIs_booked().equals("0")) {
            String status_name = ""+context.getResources().getString(R.string.pending);//Pending
            // Pending hides the segment and car blocks, so their texts are not set in this branch.
            holder.ll_adapter_segment_info.setVisibility(View.GONE);
            holder.ll_car.setVisibility(View.GONE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_location());
            holder.tv_ride_destination_location.setText(myRides.getDrop_location());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_pending);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
        }
        if (myRides.getIs_booked().equals("1")) {
            String status_name = ""+context.getResources().getString(R.string.scheduled);//Scheduled
            // Scheduled, and likewise codes 6 and 7 below, shows the vehicle segment and model
            // with the pickup and drop locations and no cost.
            holder.tv_adapter_segment_name.setText(myRides.getVehicle_segment_name());
            holder.tv_adapter_segment_model.setText(myRides.getVehicle_model());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_location());
            holder.tv_ride_destination_location.setText(myRides.getDrop_location());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_scheduled);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        if (myRides.getIs_booked().equals("2")) {
            String status_name = ""+context.getResources().getString(R.string.in_process);//In Process
            holder.tv_adapter_segment_name.setText(myRides.getVehicle_segment_name());
            holder.tv_adapter_segment_model.setText(myRides.getVehicle_model());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            // In process shows where the ride actually started instead of the pickup, still paired
            // with the drop location. This branch never sets the stamp's visibility, so it stays
            // as the layout or a previous bind left it.
            holder.tv_ride_source_location.setText(myRides.getRide_start_location());
            holder.tv_ride_destination_location.setText(myRides.getDrop_location());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_inprocess);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        if (myRides.getIs_booked().equals("3")) {
            String status_name = ""+context.getResources().getString(R.string.completed);//Completed
            holder.tv_adapter_segment_name.setText(myRides.getVehicle_segment_name());
            holder.tv_adapter_segment_model.setText(myRides.getVehicle_model());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            // Only completed rides show a cost: the total amount as returned, with a currency sign
            // and a space in front.
            holder.tv_adapter_ride_cost.setText("\u20b9 "+myRides.getTotal_ride_amount());
            holder.tv_adapter_ride_cost.setVisibility(View.VISIBLE);
            // Completed rides show where the ride started and ended rather than the booked pickup
            // and drop.
            holder.tv_ride_source_location.setText(myRides.getRide_start_location());
            holder.tv_ride_destination_location.setText(myRides.getRide_end_location());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_completed);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        if (myRides.getIs_booked().equals("4")) {
            String status_name = ""+context.getResources().getString(R.string.cancelled);//Cancelled
            // A cancelled ride with driver id "0" hides the vehicle details and car block. Any
            // other id shows both, with this ride's vehicle. A null driver id throws.
            if (myRides.getDriver_id().equalsIgnoreCase("0")){
                holder.ll_adapter_segment_info.setVisibility(View.GONE);
                holder.ll_car.setVisibility(View.GONE);
            }else {
                holder.tv_adapter_segment_name.setText(myRides.getVehicle_segment_name());
                holder.tv_adapter_segment_model.setText(myRides.getVehicle_model());
                holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
                holder.ll_car.setVisibility(View.VISIBLE);
            }

            // Whichever way the driver check went, a cancelled ride hides the cost and shows the
            // booked pickup and drop.
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_location());
            holder.tv_ride_destination_location.setText(myRides.getDrop_location());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_cancelled);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
        }
        if (myRides.getIs_booked().equals("6")) {
            String status_name = ""+context.getResources().getString(R.string.driver_arriving);//Driver Arriving
            holder.tv_adapter_segment_name.setText(myRides.getVehicle_segment_name());
            holder.tv_adapter_segment_model.setText(myRides.getVehicle_model());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_location());
            holder.tv_ride_destination_location.setText(myRides.getDrop_location());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_arriving);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        if (myRides.getIs_booked().equals("7")) {
            String status_name = ""+context.getResources().getString(R.string.driver_arrived);//Driver Arrived
            holder.tv_adapter_segment_name.setText(myRides.getVehicle_segment_name());
            holder.tv_adapter_segment_model.setText(myRides.getVehicle_model());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_location());
            holder.tv_ride_destination_location.setText(myRides.getDrop_location());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_arrived);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        // From here on every row, whatever its status, gets the invoice number, start OTP, trip
        // type and booking date.
        holder.tv_adapter_invoice_id.setText(context.getResources().getString(R.string.invoice_no_colon)+myRides.getRide_booking_number());
        // The status text view carries the OTP here, not a status name.
        holder.tv_ride_status.setText("Ride OTP : "+myRides.getRide_start_otp());

        Log.d("TripType", "onBindViewHolder: "+myRides.getTrip_type());
        holder.tv_trip_type.setText("Trip Type : "+myRides.getTrip_type());

        // Formatting of the raw booking date-time is left to DateTimeFormat.getDate.
        holder.tv_ride_book_date.setText(DateTimeFormat.getDate(myRides.getBooking_datetime()));

        // A new listener is set on every bind, replacing the one from the holder's previous row.
        // It captures this bind's ride, so a tap opens the ride the card shows now.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b1 = new Bundle();
                // The ride travels as a Parcelable under the key "my_ride"; whatever reads these
                // extras needs that key.
                b1.putParcelable("my_ride", myRides);
				Pair<View, String> pair_stamp = Pair.create(holder.iv_adapter_stamp, "stamp");
                Pair<View, String> pair_segment = Pair.create(holder.iv_adapter_segment, "car");
                context.startActivity(new Intent(context, ActivityMyRideDetails.class)
                        .putExtras(b1));
            }
        });
    }

    /**
     * Animates a row in from the left only when its position is higher than any animated before.
     * For example, after rows 0 to 5 have animated, binding 3 again does nothing, while binding 6
     * animates it and makes 6 the new mark.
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
        // The row count is the stored list's size; a null list given to the constructor makes this
        // throw.
        return myRidesList.size();
    }

    /**
     * Holds one card's views, found once by id when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        private ImageView iv_adapter_stamp, iv_adapter_segment;
        private TextView tv_adapter_invoice_id, tv_adapter_ride_cost, tv_adapter_segment_name, tv_adapter_segment_model, tv_ride_source_location, tv_ride_destination_location, tv_ride_book_date, tv_ride_status, tv_trip_type;
        private LinearLayout ll_adapter_segment_info;
        private CardView card_view;
        RelativeLayout ll_car;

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
            tv_trip_type= itemView.findViewById(R.id.tv_trip_type);
            card_view = itemView.findViewById(R.id.card_view);
            ll_adapter_segment_info = itemView.findViewById(R.id.ll_adapter_segment_info);
            ll_car =itemView.findViewById(R.id.ll_car);
        }
    }
}
