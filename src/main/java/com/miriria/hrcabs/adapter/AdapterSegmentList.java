/*
 * Shows vehicle segments for the user to choose from. Each card has an image, seat count, luggage
 * limit, vehicle names, a rounded cost estimate and an availability dot. Tapping a card reports
 * its position to the SelectSegment listener. The highlighted card follows selectedIndex, which
 * changes only through setSelectedIndex, and that call redraws every row. Each row slides in from
 * the left the first time its position is bound.
 */
package com.miriria.hrcabs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.miriria.hrcabs.R;
import com.miriria.hrcabs.model.Segment;

import java.util.ArrayList;
import java.util.List;

public class AdapterSegmentList extends RecyclerView.Adapter<AdapterSegmentList.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private SelectSegment selectSegment;
    private List<Segment> segmentList = new ArrayList<>();
    private int lastPosition = -1;
    /**
     * Position of the highlighted card. It starts at 0, so the first card is highlighted until
     * setSelectedIndex is called; -1 highlights none.
     */
    private int selectedIndex = 0;

    public AdapterSegmentList(Context context, List<Segment> segmentList, SelectSegment selectSegment) {
        this.context = context;
        this.segmentList = segmentList;
        inflater = LayoutInflater.from(context);
        this.selectSegment = selectSegment;
    }

    public void setSelectedIndex(int selected) {
        this.selectedIndex = selected;
        // A full refresh rebinds both the previously highlighted card and the newly selected one.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_adapter_segment, iv_isAvailable;
        private TextView tv_adapter_segment_name
                , tv_adapter_segment_seat_capacity
                , tv_adapter_segment_luggage_limit
                , tv_adapter_segment_vehicle
                , tv_adapter_segment_cost;
        private CardView card_view;
        private LinearLayout ll_info;

        public ViewHolder(View v) {
            super(v);

            iv_adapter_segment = v.findViewById(R.id.iv_adapter_segment);
            iv_isAvailable = v.findViewById(R.id.iv_isAvailable);
            tv_adapter_segment_name = v.findViewById(R.id.tv_adapter_segment_name);
            tv_adapter_segment_seat_capacity = v.findViewById(R.id.tv_adapter_segment_seat_capacity);
            tv_adapter_segment_luggage_limit = v.findViewById(R.id.tv_adapter_segment_luggage_limit);
            tv_adapter_segment_vehicle = v.findViewById(R.id.tv_adapter_segment_vehicle);
            tv_adapter_segment_cost = v.findViewById(R.id.tv_adapter_segment_cost);
            card_view = v.findViewById(R.id.card_view);
            ll_info = v.findViewById(R.id.ll_info);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_segment_list, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Segment segment = segmentList.get(position);

        setAnimation(holder.itemView, position);

        Log.d("CarImage", "onBindViewHolder: " + "http://rideapp.example/files/otherImages/" + segment.getSegment_image());

        // Glide fetches the segment image from a fixed server folder, resizes it to 250 by 250
        // pixels, and shows the placeholder drawable while loading and on error.
        Glide.with(context)
                .load("http://rideapp.example/files/otherImages/" + segment.getSegment_image())
                .override(250, 250)
                .crossFade()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.iv_adapter_segment);


        holder.tv_adapter_segment_name.setText(segment.getSegment_name());
        // A capacity of 4 gives "4 " followed by the seats string.
        holder.tv_adapter_segment_seat_capacity.setText("" + segment.getSegment_seating_capacity() + " " + context.getResources().getString(R.string.seats));
        holder.tv_adapter_segment_luggage_limit.setText(segment.getSegment_luggage_limit());

        // Prefixing "" turns a null value into "null", so one test catches both a missing value
        // and the literal text "null" in any case; both show an empty field.
        if (!("" + segment.getSegment_vehicles()).equalsIgnoreCase("null"))
            holder.tv_adapter_segment_vehicle.setText(segment.getSegment_vehicles());
        else
            holder.tv_adapter_segment_vehicle.setText("");

        // The estimate is turned into a string, parsed and rounded to whole rupees, so 349.5 gives
        // "Approx Amount: ₹ 350". A value that does not parse makes parseDouble throw
        // NumberFormatException.
        holder.tv_adapter_segment_cost.setText("Approx Amount: ₹ " + Math.round(Double.parseDouble("" + segment.getEstimate_cost())));

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the bind-time position; the highlight moves only when
                // setSelectedIndex is called.
                selectSegment.onselectSegment(position);
                notifyDataSetChanged();
            }
        });

        if (selectedIndex != -1 && position == selectedIndex) {
            holder.card_view.setBackgroundColor(context.getResources().getColor(R.color.holo_blue_light));
        } else {
            holder.card_view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // A green dot marks an available segment and a red dot marks any other.
        if (segment.isAvailable())
            holder.iv_isAvailable.setImageResource(R.drawable.circular_status_green);
        else
            holder.iv_isAvailable.setImageResource(R.drawable.circular_staus_red);

    }

    /**
     * Animates a row only when its position is beyond all positions animated before, so scrolling
     * back up binds without replaying the slide.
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
        return segmentList.size();
    }

    public interface SelectSegment {
        void onselectSegment(int position);
    }

}
