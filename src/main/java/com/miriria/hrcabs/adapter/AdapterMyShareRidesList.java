/*
 * Binds a list of shared rides into cards for a RecyclerView, one card per ride.
 * onCreateViewHolder inflates the card, and the ViewHolder caches its child views.
 * onBindViewHolder then reads the ride's status string to choose a stamp image, a status label,
 * and which vehicle and cost views to show. Every card also shows the invoice number, the pickup
 * and drop cities and the formatted ride date. A tap on the card opens ActivityMyRideDetails with
 * that ride as a Parcelable extra.
 */
package com.miriria.hrcabs.adapter;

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

import com.miriria.hrcabs.R;
import com.miriria.hrcabs.activity.ActivityMyRideDetails;
import com.miriria.hrcabs.model.ShareRide;
import com.miriria.hrcabs.my_lib.Constants;
import com.miriria.hrcabs.my_lib.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

public class AdapterMyShareRidesList extends RecyclerView.Adapter<AdapterMyShareRidesList.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ShareRide> myRidesList = new ArrayList<>();
    /**
     * Highest position that setAnimation has animated so far; -1 means none yet, so the row at
     * position 0 still qualifies.
     */
    private int lastPosition = -1;
    private int selectedIndex = 0;

    public AdapterMyShareRidesList(Context context, List<ShareRide> myRidesList) {
        this.context = context;
        // The caller's list reference is kept as is, so getItemCount and binding always read its
        // current contents.
        this.myRidesList = myRidesList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the card's child views once per inflated card, so binding a recycled card needs no
     * further findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_adapter_stamp, iv_adapter_segment;
        private TextView tv_adapter_invoice_id, tv_adapter_ride_cost
                , tv_adapter_segment_name, tv_adapter_segment_model
                , tv_ride_source_location, tv_ride_destination_location
                , tv_ride_book_date, tv_ride_status;
        private CardView card_view;
        private LinearLayout ll_adapter_segment_info;
        RelativeLayout ll_car;

        public ViewHolder(View v) {
            super(v);
            iv_adapter_stamp = v.findViewById(R.id.iv_adapter_stamp);
            iv_adapter_segment = v.findViewById(R.id.iv_adapter_segment);
            tv_adapter_invoice_id = v.findViewById(R.id.tv_adapter_invoice_id);
            tv_adapter_ride_cost = v.findViewById(R.id.tv_adapter_ride_cost);
            tv_adapter_segment_name = v.findViewById(R.id.tv_adapter_segment_name);
            tv_adapter_segment_model = v.findViewById(R.id.tv_adapter_segment_model);
            tv_ride_source_location = v.findViewById(R.id.tv_ride_source_location);
            tv_ride_destination_location = v.findViewById(R.id.tv_ride_destination_location);
            tv_ride_book_date = v.findViewById(R.id.tv_ride_book_date);
            tv_ride_status = v.findViewById(R.id.tv_ride_status);
            card_view = v.findViewById(R.id.card_view);
            ll_adapter_segment_info = v.findViewById(R.id.ll_adapter_segment_info);
            ll_car = v.findViewById(R.id.ll_car);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the layout params come from the
        // RecyclerView while leaving attachment to it.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_my_share_rides_list, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShareRide myRides = myRidesList.get(position);

        // The image address joins a fixed server folder with the ride's vehicle image file name,
        // and is handed to Constants.load_image with the target view and R.drawable.placeholder.
        String URL = "http://rideapp.example/files/carDocuments/" + myRides.getVehicle_image();

        Constants.load_image(context, URL, holder.iv_adapter_segment, R.drawable.placeholder);

        // Starts empty and is filled by whichever status branch matches. Each branch compares the
        // whole status string, so at most one of the six matches, and a status such as "5" leaves
        // the label blank.
        String Status_Name = "";

        // Status "0" shows only the route and the pending stamp, hiding the vehicle info row, the
        // car row and the cost.
        if (myRides.getStatus().equals("0")) {
            Status_Name = Status_Name + context.getResources().getString(R.string.pending);
            holder.ll_adapter_segment_info.setVisibility(View.GONE);
            holder.ll_car.setVisibility(View.GONE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_city());
            holder.tv_ride_destination_location.setText(myRides.getDrop_city());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_pending);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
        }
        // Statuses "1", "2" and "6" all show brand and model in the vehicle rows and keep the cost
        // hidden; they differ only in label and stamp image.
        if (myRides.getStatus().equals("1")) {
            Status_Name = Status_Name + context.getResources().getString(R.string.scheduled);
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
            Status_Name = Status_Name + context.getResources().getString(R.string.in_process);
            holder.tv_adapter_segment_name.setText(myRides.getBrand_name());
            holder.tv_adapter_segment_model.setText(myRides.getModel_name());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_city());
            holder.tv_ride_destination_location.setText(myRides.getDrop_city());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_inprocess);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        // Only status "3" shows a cost. The total charges string is parsed as a double and rounded
        // by Math.round to whole rupees, so "249.5" shows "₹ 250" and "249.4" shows "₹ 249". The
        // string must parse as a number or parseDouble throws.
        if (myRides.getStatus().equals("3")) {
            Status_Name = context.getResources().getString(R.string.completed);
            holder.tv_adapter_segment_name.setText(myRides.getBrand_name());
            holder.tv_adapter_segment_model.setText(myRides.getModel_name());
            holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
            holder.tv_adapter_ride_cost.setText("₹ " + Math.round(Double.parseDouble(myRides.getTotal_charges())));
            holder.tv_adapter_ride_cost.setVisibility(View.VISIBLE);
            holder.tv_ride_source_location.setText(myRides.getPickup_city());
            holder.tv_ride_destination_location.setText(myRides.getDrop_city());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_completed);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
            holder.ll_car.setVisibility(View.VISIBLE);
        }
        if (myRides.getStatus().equals("4")) {
            Status_Name = context.getResources().getString(R.string.cancelled);
            // A cancelled ride with driver id "0" hides both the vehicle info row and the car row.
            // Any other driver id shows both, with this ride's brand and model.
            if (myRides.getDriver_id().equalsIgnoreCase("0")) {
                holder.ll_adapter_segment_info.setVisibility(View.GONE);
                holder.ll_car.setVisibility(View.GONE);
            } else {
                holder.tv_adapter_segment_name.setText(myRides.getBrand_name());
                holder.tv_adapter_segment_model.setText(myRides.getModel_name());
                holder.ll_adapter_segment_info.setVisibility(View.VISIBLE);
                holder.ll_car.setVisibility(View.VISIBLE);
            }
            holder.tv_adapter_ride_cost.setVisibility(View.GONE);
            holder.tv_ride_source_location.setText(myRides.getPickup_city());
            holder.tv_ride_destination_location.setText(myRides.getDrop_city());
            holder.iv_adapter_stamp.setImageResource(R.drawable.stamp_cancelled);
            holder.iv_adapter_stamp.setVisibility(View.VISIBLE);
        }
        if (myRides.getStatus().equals("6")) {
            Status_Name = context.getResources().getString(R.string.driver_arriving);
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

        // The invoice_no_colon string is directly followed by the share ride number, with no space
        // added between them.
        holder.tv_adapter_invoice_id.setText(context.getResources().getString(R.string.invoice_no_colon) + myRides.getShare_ride_number());
        holder.tv_ride_status.setText(Status_Name);

        holder.tv_ride_book_date.setText(DateTimeFormat.getShownDate(myRides.getDate()));

        // A new listener is set on each bind, so a recycled card opens the ride it now shows,
        // captured through the final myRides.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bndlanimation = new Bundle();
                // The ride travels as a Parcelable under the key "my_ride", so the receiving
                // activity has to read that same key to get it.
                bndlanimation.putParcelable("my_ride", myRides);

                Pair<View, String> pair_stamp = Pair.create(holder.iv_adapter_stamp, "stamp");
                Pair<View, String> pair_segment = Pair.create(holder.iv_adapter_segment, "car");

                context.startActivity(new Intent(context, ActivityMyRideDetails.class)
                        .putExtras(bndlanimation));

            }
        });
    }

    /**
     * Slides a row in from the left only when its position is beyond every position animated
     * before, so scrolling back does not replay it; after rows 0 to 5 have animated, binding row 3
     * again does nothing.
     */
    private void setAnimation(View viewToAnimate, int position) {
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
