/*
 * Lists vehicle segments as selectable cards. Each card shows an image loaded with Glide, the
 * segment name, seats, luggage limit, vehicles, a rounded approximate fare and a green or red
 * availability dot. selectedIndex decides which card gets the highlight color. A tap only reports
 * its position through SelectSegment; the highlight moves only when setSelectedIndex is called.
 * tripType, fixed at construction, decides whether per-km pricing is shown. lastPosition makes
 * each row slide in from the left the first time its position is bound while scrolling down.
 */
package com.miriria.hrcab.adapter;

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
import com.miriria.hrcab.R;
import com.miriria.hrcab.model.Segment;

import java.util.ArrayList;
import java.util.List;

public class AdapterSegmentList extends RecyclerView.Adapter<AdapterSegmentList.ViewHolder> {

    private List<Segment> segmentList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Highest position animated so far; -1 means no row has been animated yet.
     */
    private int lastPosition = -1;
    private SelectSegment selectSegment;
    /**
     * Position of the highlighted card. It starts at 0, so the first card is highlighted until
     * changed, and -1 highlights none.
     */
    private int selectedIndex = 0;
    /**
     * A value of 1 shows the base-km and extra-km pricing line; any other value hides it.
     */
    private int tripType = 1;

    public AdapterSegmentList(Context context, List<Segment> segmentList, SelectSegment selectSegment, int tripType) {
        this.context = context;
        this.segmentList = segmentList;
        inflater = LayoutInflater.from(context);
        this.selectSegment = selectSegment;
        this.tripType = tripType;
    }

    /**
     * Rebinds every row so that the old card loses the highlight and the new one gains it.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_segment_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Segment segment = segmentList.get(position);
        setAnimation(holder.itemView, position);

        Log.d("CarImage", "onBindViewHolder: http://cabs.example/files/otherImages/"+segment.getSegment_image());

        // The image address is a fixed base followed by the segment's image name. It is decoded at
        // 250 by 250 pixels, and the placeholder drawable shows both while loading and on failure.
        Glide.with(context).load("http://cabs.example/files/otherImages/" + segment.getSegment_image())
                .override(250, 250)
                .crossFade()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.iv_adapter_segment);
        holder.tv_adapter_segment_name.setText(segment.getSegment_name());

        if (tripType == 1) {
            holder.tv_adapter_extra_km_charges.setVisibility(View.VISIBLE);
            // For example, base_km 10 and per_km_charges_extra 12 give " 10 Kms included | ₹ 12/Km
            // after 10Kms".
            holder.tv_adapter_extra_km_charges.setText(" " + segment.getBase_km() + " Kms included | " + "\u20b9" + " " + segment.getPer_km_charges_extra() + "/Km after " + segment.getBase_km() + "Kms");
        } else {
            holder.tv_adapter_extra_km_charges.setVisibility(View.GONE);
        }
        holder.tv_adapter_segment_seat_capacity.setText(segment.getSegment_seating_capacity() + " " + context.getResources().getString(R.string.seats));
        holder.tv_adapter_segment_luggage_limit.setText(segment.getSegment_luggage_limit());

        // Appending "" turns a null vehicles value into "null", which this check catches. Because
        // the match ignores case, the string "NULL" also shows as empty text.
        if (!(segment.getSegment_vehicles() + "").equalsIgnoreCase("null")) {
            holder.tv_adapter_segment_vehicle.setText(segment.getSegment_vehicles());
        } else {
            holder.tv_adapter_segment_vehicle.setText("");
        }
        // The cost passes through a string, is parsed as a double and is rounded half up to a
        // whole number, so 249.5 shows as 250. A null or non-numeric cost throws
        // NumberFormatException.
        holder.tv_adapter_segment_cost.setText("Approx Amount: " + "\u20b9" + " " + Math.round(Double.parseDouble(segment.getEstimate_cost() + "")));

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap leaves selectedIndex unchanged, so this refresh redraws the same
                // highlight unless the listener has called setSelectedIndex.
                selectSegment.onselectSegment(position);
                notifyDataSetChanged();
            }
        });

        // Both branches set a color so that a recycled card never keeps an earlier highlight.
        if (selectedIndex != -1 && position == selectedIndex) {
            holder.card_view.setBackgroundColor(context.getResources().getColor(R.color.holo_blue_light));
        } else {
            holder.card_view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        if (segment.isAvailable()){
            holder.iv_isAvailable.setImageResource(R.drawable.circular_status_green);
        }else {
            holder.iv_isAvailable.setImageResource(R.drawable.circular_staus_red);
        }
    }

    /**
     * Animates a row only when its position is beyond every position animated before. Scrolling
     * down slides in each new row once, while rows rebound on scrolling back up stay still.
     */
    private void setAnimation(View itemView, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return segmentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_adapter_segment, iv_isAvailable;
        private TextView tv_adapter_segment_name, tv_adapter_segment_seat_capacity, tv_adapter_segment_luggage_limit, tv_adapter_segment_vehicle, tv_adapter_segment_cost, tv_adapter_extra_km_charges;
        private CardView card_view;
        private LinearLayout ll_info;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_adapter_segment = itemView.findViewById(R.id.iv_adapter_segment);
            iv_isAvailable = itemView.findViewById(R.id.iv_isAvailable);
            tv_adapter_segment_name = itemView.findViewById(R.id.tv_adapter_segment_name);
            tv_adapter_segment_seat_capacity = itemView.findViewById(R.id.tv_adapter_segment_seat_capacity);
            tv_adapter_segment_luggage_limit = itemView.findViewById(R.id.tv_adapter_segment_luggage_limit);
            tv_adapter_segment_vehicle = itemView.findViewById(R.id.tv_adapter_segment_vehicle);
            tv_adapter_segment_cost = itemView.findViewById(R.id.tv_adapter_segment_cost);
            tv_adapter_extra_km_charges = itemView.findViewById(R.id.tv_adapter_extra_km_charges);
            card_view = itemView.findViewById(R.id.card_view);
            ll_info = itemView.findViewById(R.id.ll_info);
        }
    }

    /**
     * Implemented by the screen that owns the segments; it receives the 0-based position of the
     * tapped card.
     */
    public interface SelectSegment {

        void onselectSegment(int position);
    }
}
