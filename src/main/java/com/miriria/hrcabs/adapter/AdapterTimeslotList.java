/*
 * Lists time slots as 12-hour "from - to" labels converted from the 24-hour hour strings in each
 * Slot, and highlights one selected row. Tapping a card reports its position to the SelectSegment
 * callback and redraws the list. The adapter never changes selectedIndex itself, so the owner must
 * call setSelectedIndex for the highlight to move. Each row slides in from the left the first time
 * its position is bound.
 */
package com.miriria.hrcabs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcabs.R;
import com.miriria.hrcabs.model.Slot;

import java.util.ArrayList;
import java.util.List;

public class AdapterTimeslotList extends RecyclerView.Adapter<AdapterTimeslotList.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_adapter_slot_from_time, tv_adapter_slot_to_time;
        private CardView card_view;

        public ViewHolder(View view) {
            super(view);
            tv_adapter_slot_from_time = view.findViewById(R.id.tv_adapter_slot_from_time);
            tv_adapter_slot_to_time = view.findViewById(R.id.tv_adapter_slot_to_time);
            card_view = view.findViewById(R.id.card_view);
        }
    }

    private List<Slot> segmentList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Highest position animated so far; -1 before any row has been bound.
     */
    private int lastPosition = -1;
    /**
     * Scratch values overwritten on every bind, and written only in the PM branches.
     */
    private int fromTime, toTime;
    /**
     * Starts at 0, so the first row is highlighted until the owner sets another index; -1
     * highlights nothing.
     */
    private int selectedIndex = 0;
    private SelectSegment selectSegment;

    public interface SelectSegment {
        void onselectSegment(int position);
    }

    /**
     * Redraws every row so the old highlight is cleared and the new one applied.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public AdapterTimeslotList(Context context, List<Slot> segmentList, SelectSegment selectSegment) {
        this.context = context;
        this.segmentList = segmentList;
        inflater = LayoutInflater.from(context);
        this.selectSegment = selectSegment;
    }

    @Override
    public AdapterTimeslotList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_slottime_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Slot segment = segmentList.get(position);
        setAnimation(holder.itemView, position);
        // The hour string must be numeric, or parseInt throws NumberFormatException. (h + 11) % 12
        // + 1 maps 24-hour to 12-hour: 13 gives 24 % 12 + 1 = 1 PM, 12 gives 12 PM, 0 gives 12 AM
        // and 9 gives 9 AM.
        if (Integer.parseInt(segment.getFrom_time()) >= 12) {
            fromTime = (Integer.parseInt(segment.getFrom_time()) + 11) % 12 + 1;
            holder.tv_adapter_slot_from_time.setText(fromTime + "PM  -");
        } else {
            holder.tv_adapter_slot_from_time.setText((Integer.parseInt(segment.getFrom_time()) + 11) % 12 + 1 + "AM -");
        }
        if (Integer.parseInt(segment.getTo_time()) >= 12) {
            toTime = (Integer.parseInt(segment.getTo_time()) + 11) % 12 + 1;
            holder.tv_adapter_slot_to_time.setText(toTime + "PM");
        } else {
            holder.tv_adapter_slot_to_time.setText((Integer.parseInt(segment.getTo_time()) + 11) % 12 + 1 + "AM");
        }
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, then redraws all rows so a selection
                // change made in the callback shows.
                selectSegment.onselectSegment(position);
                notifyDataSetChanged();
            }
        });
        // The background is set on every bind, in both branches, so recycled views never keep a
        // stale highlight.
        if (selectedIndex != -1 && position == selectedIndex) {
            holder.card_view.setBackgroundColor(context.getResources().getColor(R.color.holo_blue_light));
        } else {
            holder.card_view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Animates only positions beyond the furthest one seen, so scrolling back up does not replay
     * the slide-in.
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
}
