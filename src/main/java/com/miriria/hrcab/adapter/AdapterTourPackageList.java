/*
 * Shows tour packages as image-only cards, each image addressed by imagePath joined directly to
 * the package's image name. A tap on a card opens PackageDetailsActivity. The tap passes the whole
 * package list together with the tapped position, not the single package on its own.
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
import com.miriria.hrcab.activity.PackageDetailsActivity;
import com.miriria.hrcab.model.TourPackage;

import java.util.ArrayList;

public class AdapterTourPackageList extends RecyclerView.Adapter<AdapterTourPackageList.TourPackageViewHolder> {

    ArrayList<TourPackage> tourPackageArrayList = new ArrayList<>();
    Context context;
    /**
     * This prefix is joined to image names with no separator added, so it must already end in
     * whatever the names need.
     */
    private String imagePath = "";
    public AdapterTourPackageList(Context context, ArrayList<TourPackage> ridePackagePOJOArrayList, String imagePath) {
        this.context = context;
        this.tourPackageArrayList = ridePackagePOJOArrayList;
        this.imagePath = imagePath;
    }

    @Override
    public TourPackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TourPackageViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_tourpackage_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TourPackageViewHolder holder, final int position) {
        TourPackage ridePackagePOJO = tourPackageArrayList.get(position);
        Log.d("ImagePath", "onBindViewHolder: "+imagePath+ridePackagePOJO.getImage());

        // The image fades in when loaded, and no placeholder or error drawable is set.
        Glide.with(context).load(imagePath+ridePackagePOJO.getImage()).crossFade().into(holder.iv_image);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PackageDetailsActivity.class);
                // Putting the list in the intent requires TourPackage to be Parcelable. Together
                // with "Position", it lets the opened screen pick out the tapped package from the
                // full list.
                intent.putParcelableArrayListExtra("TOURLIST",tourPackageArrayList);
                intent.putExtra("Position",position);
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return tourPackageArrayList.size();
    }

    public class TourPackageViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;
        CardView card_view;

        public TourPackageViewHolder(View itemView) {
            super(itemView);

            iv_image = itemView.findViewById(R.id.iv_image);
            card_view = itemView.findViewById(R.id.card_view);
        }
    }
}
