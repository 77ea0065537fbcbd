/*
 * Binds a list of wallet transactions to RecyclerView rows, one row per WalletPOJO.
 * onCreateViewHolder inflates the row layout, and WalletViewHolder looks up its child views once.
 * onBindViewHolder then fills those views from the item at the given position. It prefixes labels
 * from string resources, shows the amount after a rupee sign and colors the action label by
 * whether money was added or deducted. It also hides the ride block for transactions that carry no
 * ride. The list is the caller's own object, so getItemCount reflects whatever the caller puts in
 * it.
 */
package com.miriria.hrcab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.model.WalletPOJO;
import com.miriria.hrcab.my_lib.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

public class AdapterMyWalletList extends RecyclerView.Adapter<AdapterMyWalletList.WalletViewHolder> {

    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list.
     */
    List<WalletPOJO> data_wallet = new ArrayList<>();
    Context context;

    public AdapterMyWalletList(Context context, List<WalletPOJO> data_wallet) {
        this.context = context;
        this.data_wallet = data_wallet;
    }

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_my_wallet_list, parent, false);
        return new WalletViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WalletViewHolder holder, final int position) {

        WalletPOJO pojo = data_wallet.get(position);
        holder.tv_ride_id.setText(context.getResources().getString(R.string.ride_id_colon) + " " + pojo.getRide_id());
        holder.tv_trans_amount.setText(context.getResources().getString(R.string.amount_colon) + " \u20b9  " + pojo.getTransaction_amount());
        // Concatenating with "" makes a null location show as the text "null" instead of passing
        // null to setText.
        holder.tv_ride_source_location.setText("" + pojo.getStart_location());
        holder.tv_ride_destination_location.setText("" + pojo.getEnd_location());

        // An action of "0" marks money added and shows green. Any other non-null value marks a
        // deduction and shows red. With a null action, neither the text nor the color is set here.
        if (pojo.getAction() != null) {
            if (pojo.getAction().equalsIgnoreCase("0")) {
                holder.tv_action.setText(R.string.added);
                holder.tv_action.setTextColor(context.getResources().getColor(R.color.status_green));
            } else {
                holder.tv_action.setText(R.string.deducted);
                holder.tv_action.setTextColor(context.getResources().getColor(R.color.status_red));
            }
        }
        holder.tv_ride_book_date.setText(DateTimeFormat.getDate(pojo.getCreated_at()));
        holder.tv_trans_id.setText(context.getResources().getString(R.string.trans_id_colon) + " " + pojo.getId());
        holder.tv_reason.setText("" + pojo.getReason());
        // A ride id of "0" means the transaction has no ride, so the ride block is hidden. Both
        // branches set visibility so that a recycled row does not keep the state of the item it
        // showed before.
        if (pojo.getRide_id().equalsIgnoreCase("0")) {
            holder.ll_ride.setVisibility(View.GONE);
        } else {
            holder.ll_ride.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data_wallet.size();
    }

    /**
     * Caches the row's child views so binding does not search the layout again for each item.
     */
    public class WalletViewHolder extends RecyclerView.ViewHolder {

        TextView tv_ride_id, tv_trans_amount, tv_ride_source_location, tv_ride_destination_location, tv_action, tv_ride_book_date,
                tv_trans_id, tv_reason;

        LinearLayout ll_ride;

        public WalletViewHolder(View itemView) {
            super(itemView);
            tv_ride_id = itemView.findViewById(R.id.tv_ride_id);
            tv_trans_amount = itemView.findViewById(R.id.tv_trans_amount);
            tv_ride_source_location = itemView.findViewById(R.id.tv_ride_source_location);
            tv_ride_destination_location = itemView.findViewById(R.id.tv_ride_destination_location);
            // The action label is the view whose id is tv_ride_status.
            tv_action = itemView.findViewById(R.id.tv_ride_status);
            tv_ride_book_date = itemView.findViewById(R.id.tv_ride_book_date);
            tv_trans_id = itemView.findViewById(R.id.tv_trans_id);
            tv_reason = itemView.findViewById(R.id.tv_reason);
            ll_ride = itemView.findViewById(R.id.ll_ride);
        }
    }
}
