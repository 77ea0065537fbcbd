/*
 * Binds a list of MyRides into booking cards and chooses what each card shows from the ride's
 * is_booked status code. onBindViewHolder loads the vehicle image first. A status block then sets
 * the stamp, which locations are shown, and whether the vehicle and fare rows appear. Invoice
 * number, start OTP, trip type and booking date are set for every ride. Tapping a card passes the
 * ride as a Parcelable to ActivityMyRideDetails, and setAnimation uses lastPosition so rows slide
 * in only the first time they appear while scrolling down.
 */
package com.miriria.hrcabs.adapter;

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

import com.miriria.hrcabs.R;
import com.miriria.hrcabs.activity.ActivityMyRideDetails;
import com.miriria.hrcabs.model.MyRides;
import com.miriria.hrcabs.my_lib.Constants;
import com.miriria.hrcabs.my_lib.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row uses the same adapter_my_rides_list layout; there is a single view type.
 */
public class AdapterMyRidesList extends RecyclerView.Adapter<AdapterMyRidesList.ViewHolder> {
    private Context context;
    private List<MyRides> myRidesList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Highest position animated so far; -1 means none yet, so position 0 is the first to animate.
     */
    private int lastPosition = -1;
    private int selectedIndex = 0;

    /**
     * Looks up the card's views once per inflated row, so binding only sets their content and
     * visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_adapter_stamp, iv_adapter_segment;
        private TextView tv_adapter_invoice_id,tv_ride_status, tv_adapter_ride_cost, tv_adapter_segment_name, tv_adapter_segment_model, tv_ride_source_location;
        private TextView tv_ride_destination_location, tv_ride_book_date, tv_trip_type;
        private CardView card_view;
        private LinearLayout ll_adapter_segment_info;
        RelativeLayout ll_car;
        public ViewHolder(View view) {
            super(view);
            iv_adapter_stamp = view.findViewById(R.id.iv_adapter_stamp);
            iv_adapter_segment = view.findViewById(R.id.iv_adapter_segment);
            tv_adapter_invoice_id = view.findViewById(R.id.tv_adapter_invoice_id);
            tv_adapter_ride_cost = view.findViewById(R.id.tv_adapter_ride_cost);
            tv_adapter_segment_name = view.findViewById(R.id.tv_adapter_segment_name);
            tv_adapter_segment_model = view.findViewById(R.id.tv_adapter_segment_model);
            tv_ride_source_location = view.findViewById(R.id.tv_ride_source_location);
            tv_ride_destination_location = view.findViewById(R.id.tv_ride_destination_location);
            tv_ride_book_date = view.findViewById(R.id.tv_ride_book_date);
            tv_ride_status = view.findViewById(R.id.tv_ride_status);
            tv_trip_type = view.findViewById(R.id.tv_trip_type);
            card_view = view.findViewById(R.id.card_view);
            ll_adapter_segment_info = view.findViewById(R.id.ll_adapter_segment_info);
            ll_car=view.findViewById(R.id.ll_car);
        }
    }


    /**
     * The list is kept by reference, not copied, so later changes to it show up after the adapter
     * is notified.
     */
    public AdapterMyRidesList(Context context, List<MyRides> myRides) {
        this.context = context;
        this.myRidesList = myRides;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the parent's context and attachToRoot false, which leaves attaching the
        // row to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.adapter_my_rides_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // position indexes directly into myRidesList, so the list must not shrink without
        // notifying the adapter.
        final MyRides myRides = myRidesList.get(position);
        // The ride's image file name is appended to a fixed directory URL, and
        // R.drawable.placeholder is passed to load_image alongside it.
        Constants.load_image(context, "http://rides.example/files/carDocuments/" + myRides.getVehicle_image(),
                holder.iv_adapter_segment, R.drawable.placeholder);
        // Status codes are compared as strings in separate if blocks. A code other than 0, 1, 2,
        // 3, 4, 6 or 7 sets none of the status-dependent views, so a recycled holder keeps
        // whatever its previous ride set.
        if (myRides.getIs_booked().equals("0")) {
            String s = ""+context.getResources().getString(R.string.pending);
            // Pending rides hide the vehicle and fare rows and show the requested pickup and drop.
            holder.ll_adapter_segment_info.setVisibility(View.GONE);
            holder.ll_car.setVisibility(View.GONE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_location());
            holder.tv_ride_destination_location.setText(myRides.getDrop_location());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_pending);
            holder.iv_adapter_stamp.setVisibility(View .VISIBLE);
        }
        // Scheduled rides show the vehicle segment and model, with the fare still hidden.
        if (myRides.getIs_booked().equals("1")) {
            String s = ""+context.getResources().getString(R.string.scheduled);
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
        // In process: the source switches to the actual ride start location, while the destination
        // stays the requested drop. This block does not set the stamp's visibility, so the stamp
        // keeps its last bound state.
        if (myRides.getIs_booked().equals("2")) {
            String s = ""+context.getResources().getString(R.string.in_process);
            holder.tv_adapter_segment_name.setText(myRides.getVehicle_segment_name());
            holder.tv_adapter_segment_model.setText(myRides.getVehicle_model());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getRide_start_location());
            holder.tv_ride_destination_location.setText(myRides.getDrop_location());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_inprocess);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        // Completed is the only status that shows the fare, prefixed with the rupee sign; a
        // total_ride_amount of 250 displays as "₹ 250". Both locations use the recorded start and
        // end points.
        if (myRides.getIs_booked().equals("3")) {
            String s = ""+context.getResources().getString(R.string.completed);
            holder.tv_adapter_segment_name.setText(myRides.getVehicle_segment_name());
            holder.tv_adapter_segment_model.setText(myRides.getVehicle_model());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            holder.tv_adapter_ride_cost.setText("\u20b9 "+myRides.getTotal_ride_amount());
            holder.tv_adapter_ride_cost.setVisibility(View.VISIBLE);
            holder.tv_ride_source_location.setText(myRides.getRide_start_location());
            holder.tv_ride_destination_location.setText(myRides.getRide_end_location());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_completed);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        if (myRides.getIs_booked().equals("4")) {
            String s = ""+context.getResources().getString(R.string.cancelled);
            // For a cancelled ride, a driver_id equal to "0" (compared case-insensitively) hides
            // the vehicle rows, and any other id shows them. The fare stays hidden either way.
            if(myRides.getDriver_id().equalsIgnoreCase("0")){
                holder.ll_adapter_segment_info.setVisibility(View.GONE);
                holder.ll_car.setVisibility(View.GONE);
            }
            else{
                holder.tv_adapter_segment_name.setText(myRides.getVehicle_segment_name());
                holder.tv_adapter_segment_model.setText(myRides.getVehicle_model());
                holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
                holder.ll_car.setVisibility(View.VISIBLE);
            }
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_location());
            holder.tv_ride_destination_location.setText(myRides.getDrop_location());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_cancelled);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
        }
        // Codes 6 and 7 lay out like a scheduled ride and differ only in the arriving and arrived
        // stamps.
        if (myRides.getIs_booked().equals("6")) {
            String s = ""+context.getResources().getString(R.string.driver_arriving);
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
            String s = ""+context.getResources().getString(R.string.driver_arrived);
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

        // The fields from here on are set for every ride, whatever its status.
        holder.tv_adapter_invoice_id.setText(context.getResources().getString(R.string.invoice_no_colon)+myRides.getRide_booking_number());
        // The start OTP is shown for every status, completed and cancelled rides included.
        holder.tv_ride_status.setText("Ride OTP : "+myRides.getRide_start_otp());

        Log.d("TripType", "onBindViewHolder: "+myRides.getTrip_type());
        holder.tv_trip_type.setText("Trip Type : " + myRides.getTrip_type());
        // DateTimeFormat.getDate turns the raw booking_datetime into the displayed date.
        holder.tv_ride_book_date.setText(DateTimeFormat.getDate(myRides.getBooking_datetime()));
        // myRides is a final local captured by the listener, so each card opens the ride it was
        // last bound with.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The ride travels under the "my_ride" key as a Parcelable, the key under which
                // the details screen receives it.
                bundle.putParcelable("my_ride", myRides);
                Pair<View, String> pair_stamp = Pair.create(holder.iv_adapter_stamp, "stamp");
                Pair<View, String> pair_segment = Pair.create(holder.iv_adapter_segment, "car");

                    context.startActivity(new Intent(context,
                            ActivityMyRideDetails.class).putExtras(bundle));

            }
        });


    }

    /**
     * Runs the platform slide_in_left animation only when position is greater than lastPosition,
     * then records that position. For example, after rows 0 to 4 have animated, scrolling back to
     * row 2 shows no animation, while row 5 still slides in.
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
        return myRidesList.size();
    }


}
