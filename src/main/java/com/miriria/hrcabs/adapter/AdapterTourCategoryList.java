/*
 * Shows each tour category as an image card. The image address is imagePath concatenated with the
 * category's image name, loaded by Glide with a cross-fade. Tapping a card opens
 * ActivityPackageList, started from the adapter's stored context, with the category's id passed as
 * the "CategoryId" extra.
 */
package com.miriria.hrcabs.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.miriria.hrcabs.R;
import com.miriria.hrcabs.activity.ActivityPackageList;
import com.miriria.hrcabs.model.TourCategory;

import java.util.ArrayList;

public class AdapterTourCategoryList extends RecyclerView.Adapter<AdapterTourCategoryList.TourCategoryViewHolder> {
    ArrayList<TourCategory> tourPackageArrayList = new ArrayList<>();
    Context context;
    private String imagePath = "";

    /**
     * Keeps the caller's list by reference. Path is joined to image names by plain concatenation,
     * so it must end with whatever separator the names lack.
     */
    public AdapterTourCategoryList(Context context, ArrayList<TourCategory> tourPackageArrayList, String Path) {
        this.context = context;
        this.tourPackageArrayList = tourPackageArrayList;
        this.imagePath = Path;
    }

    @Override
    public TourCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, and does not attach the row
        // to the parent.
        return new TourCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_tourcategory_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TourCategoryViewHolder holder, final int position) {
        final TourCategory tourCategory = tourPackageArrayList.get(position);
        // Logs the full image address for each bound row.
        Log.d("ImagePath", "onBindViewHolder: " + imagePath + tourCategory.getCategory_image());
        Glide.with(context)
                .load(imagePath + tourCategory.getCategory_image())
                .crossFade()
                .into(holder.iv_image);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityPackageList.class);
                // The id comes from the category captured when this row was bound.
                intent.putExtra("CategoryId", tourCategory.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tourPackageArrayList.size();
    }

    public class TourCategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        CardView card_view;

        public TourCategoryViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            card_view = itemView.findViewById(R.id.card_view);
        }
    }
}
