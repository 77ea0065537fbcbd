/*
 * Shows tour categories as image-only cards. A tap on a card opens ActivityPackageList and passes
 * the category's id. Each image address is the imagePath given at construction joined directly to
 * the category's image name. The category list is the caller's own object.
 */
package com.miriria.hrcab.adapter;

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
import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.ActivityPackageList;
import com.miriria.hrcab.model.TourCategory;

import java.util.ArrayList;

public class AdapterTourCategoryList extends RecyclerView.Adapter<AdapterTourCategoryList.TourCategoryViewHolder> {

    ArrayList<TourCategory> tourPackageArrayList = new ArrayList<>();
    Context context;
    /**
     * No separator is added between this prefix and the image name, so a prefix ending in "/" plus
     * "a.jpg" yields ".../a.jpg".
     */
    private String imagePath = "";
    public AdapterTourCategoryList(Context context, ArrayList<TourCategory> ridePackagePOJOArrayList, String imagePath) {
        this.context = context;
        this.tourPackageArrayList = ridePackagePOJOArrayList;
        this.imagePath = imagePath;
    }

    @Override
    public TourCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TourCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_tourcategory_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TourCategoryViewHolder holder, int position) {
        // Declared final so that the click listener below can capture this row's category.
        final TourCategory ridePackagePOJO = tourPackageArrayList.get(position);
        Log.d("ImagePath", "onBindViewHolder: "+imagePath+ridePackagePOJO.getCategory_image());

        // The image fades in when loaded, and no placeholder or error drawable is set.
        Glide.with(context).load(imagePath+ridePackagePOJO.getCategory_image()).crossFade().into(holder.iv_image);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ActivityPackageList.class);
                // The id travels under the key "CategoryId", so the opened screen finds it only
                // under that same key.
                intent.putExtra("CategoryId",ridePackagePOJO.getId());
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
