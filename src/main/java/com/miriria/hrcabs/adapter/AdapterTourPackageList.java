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
import com.miriria.hrcabs.activity.PackageDetailsActivity;
import com.miriria.hrcabs.model.TourPackage;

import java.util.ArrayList;

/**
 * Shows each tour package as an image card. The image address is imagePath concatenated with the
 * package's image name, loaded by Glide with a cross-fade. Tapping a card opens
 * PackageDetailsActivity and passes the whole package list plus the tapped index, so the details
 * screen receives every package, not just the chosen one.
 */
public class AdapterTourPackageList extends RecyclerView.Adapter<AdapterTourPackageList.TourPackageViewHolder> {
    ArrayList<TourPackage> tourPackageArrayList = new ArrayList<>();
    Context context;
    private String imagePath = "";

    /**
     * Keeps the caller's list by reference. Path is joined to image names by plain concatenation,
     * so it must end with whatever separator the names lack.
     */
    public AdapterTourPackageList(Context context, ArrayList<TourPackage> tourPackageArrayList, String Path) {
        this.context = context;
        this.tourPackageArrayList = tourPackageArrayList;
        this.imagePath = Path;
    }

    @Override
    public TourPackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, and does not attach the row
        // to the parent.
        return new TourPackageViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_tourpackage_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TourPackageViewHolder holder, final int position) {
        final TourPackage tourPackage = tourPackageArrayList.get(position);
        Log.d("ImagePath", "onBindViewHolder: " + imagePath + tourPackage.getImage());
        Glide.with(context)
                .load(imagePath + tourPackage.getImage())
                .crossFade()
                .into(holder.iv_image);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PackageDetailsActivity.class);
                // Passing the list as a parcelable extra requires TourPackage to be Parcelable,
                // and the whole list is written into the intent.
                intent.putParcelableArrayListExtra("TOURLIST", tourPackageArrayList);
                // The index is the position captured at bind time, so the receiver must read
                // "Position" against the same "TOURLIST" order.
                intent.putExtra("Position", position);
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
