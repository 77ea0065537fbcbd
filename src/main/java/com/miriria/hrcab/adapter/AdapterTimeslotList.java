/*
 * Lists time slots as selectable cards that show a 12-hour "from - to" range, with hours parsed
 * from the slot's strings. The selection scheme matches the segment list. selectedIndex picks the
 * highlighted card, and a tap only reports its position through SelectSegment. The highlight moves
 * through setSelectedIndex, and rows slide in from the left the first time each position is bound
 * while scrolling down.
 */
package com.miriria.hrcab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.model.Slot;

import java.util.ArrayList;
import java.util.List;

public class AdapterTimeslotList extends RecyclerView.Adapter<AdapterTimeslotList.ViewHolder> {

    private List<Slot> segmentList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Highest position animated so far; -1 means none yet.
     */
    private int lastPosition = -1;
    private SelectSegment selectSegment;
    /**
     * Position of the highlighted card. It starts at 0, so the first slot is highlighted, and -1
     * highlights none.
     */
    private int selectedIndex = 0;
    /**
     * fromTime and toTime are written only in the PM branches and serve as scratch values within a
     * single bind.
     */
    private int fromTime;
    private int toTime;

    public AdapterTimeslotList(Context context, List<Slot> segmentList, SelectSegment selectSegment) {
        this.context = context;
        this.segmentList = segmentList;
        inflater = LayoutInflater.from(context);
        this.selectSegment = selectSegment;
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_slottime_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Slot segment = segmentList.get(position);
        setAnimation(holder.itemView, position);

        // Hours come as whole-number strings (0-23), shown on a 12-hour clock: from 12 on they get PM,
        // so "15" shows as "3PM  -" and "12" as "12PM  -"; earlier ones get AM, "0" showing as "12AM -".
        // A non-numeric hour throws NumberFormatException.
        if(Integer.parseInt(segment.getFrom_time())>=12){
            // The expression (h+11)%12+1 maps 12 to 12, 13 to 1 and 23 to 11.
            fromTime = (Integer.parseInt(segment.getFrom_time())+11)%12+1;
            holder.tv_adapter_slot_from_time.setText(fromTime+"PM  -");
        }else{
            // The same formula maps 9 to 9 and 11 to 11. The from-time text ends with a dash so
            // that the to-time can sit beside it as a range.
            holder.tv_adapter_slot_from_time.setText((Integer.parseInt(segment.getFrom_time())+11)%12+1 + "AM" + " -");
        }
        // The to-time follows the same rule with no trailing dash: "20" shows as "8PM" and "7" as
        // "7AM".
        if(Integer.parseInt(segment.getTo_time())>=12){
            toTime = (Integer.parseInt(segment.getTo_time())+11)%12+1;
            holder.tv_adapter_slot_to_time.setText(toTime+"PM");
        }else {
            holder.tv_adapter_slot_to_time.setText((Integer.parseInt(segment.getTo_time())+11)%12+1 + "AM");
        }
        
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does not change selectedIndex; the highlight moves only if the listener
                // calls setSelectedIndex.
                selectSegment.onselectSegment(position);
                notifyDataSetChanged();
            }
        });

        // Both branches set a color so that a recycled card does not keep an earlier highlight.
        if (selectedIndex != -1 && position == selectedIndex) {
            holder.card_view.setBackgroundColor(context.getResources().getColor(R.color.holo_blue_light));
        } else {
            holder.card_view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Only positions beyond lastPosition are animated, so each row slides in once on its first
     * bind while scrolling down.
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

        private TextView tv_adapter_slot_from_time, tv_adapter_slot_to_time;
        private CardView card_view;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_adapter_slot_from_time = itemView.findViewById(R.id.tv_adapter_slot_from_time);
            tv_adapter_slot_to_time = itemView.findViewById(R.id.tv_adapter_slot_to_time);
            card_view = itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Implemented by the owner of the slots; it receives the 0-based position of the tapped card.
     */
    public interface SelectSegment {

        void onselectSegment(int position);
    }
}
