/*
 * Binds wallet transactions into rows, each filled from one WalletPOJO with ride id, amount,
 * route, transaction id, reason, date, and whether the amount was added or deducted. The
 * ride-related group is hidden for transactions whose ride id is "0".
 */
package com.miriria.hrcabs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcabs.R;
import com.miriria.hrcabs.model.WalletPOJO;
import com.miriria.hrcabs.my_lib.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

public class AdapterMyWalletList extends RecyclerView.Adapter<AdapterMyWalletList.WalletViewHolder> {

    List<WalletPOJO> data_wallet = new ArrayList<>();
    Context context;
    public AdapterMyWalletList(Context context,List<WalletPOJO> data_wallet) {
        this.context=context;
        this.data_wallet=data_wallet;
    }

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WalletViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_my_wallet_list, parent, false));
    }

    @Override
    public void onBindViewHolder(WalletViewHolder holder, int position) {
        WalletPOJO current=data_wallet.get(position);

        holder.tv_ride_id.setText(context.getResources().getString(R.string.ride_id_colon)+" "+current.getRide_id());
        holder.tv_trans_amount.setText(context.getResources().getString(R.string.amount_colon)+" ₹  "+current.getTransaction_amount());
        // Concatenating with "" turns a null location into the text "null".
        holder.tv_ride_source_location.setText(""+current.getStart_location());
        holder.tv_ride_destination_location.setText(""+current.getEnd_location());
        // A null action leaves tv_action unchanged. An action of "0", in any letter case, shows
        // "added" in green; any other non-null value shows "deducted" in red.
        if (current.getAction()!=null) {
            if (current.getAction().equalsIgnoreCase("0")) {
                holder.tv_action.setText(R.string.added);
                holder.tv_action.setTextColor(context.getResources().getColor(R.color.status_green));
            } else {
                holder.tv_action.setText(R.string.deducted);
                holder.tv_action.setTextColor(context.getResources().getColor(R.color.status_red));
            }
        }
        holder.tv_ride_book_date.setText(DateTimeFormat.getDate(current.getCreated_at()));
        holder.tv_trans_id.setText(context.getResources().getString(R.string.trans_id_colon)+" "+current.getId());
        holder.tv_reason.setText(""+current.getReason());

        // The ride id must be non-null here. A ride id of "0" hides the ll_ride group and any
        // other value shows it, which matters because a recycled row may have had it hidden.
        if (current.getRide_id().equalsIgnoreCase("0")){
            holder.ll_ride.setVisibility(View.GONE);
        }else {
            holder.ll_ride.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return data_wallet.size();
    }

    public class WalletViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ride_id,tv_trans_amount,tv_ride_source_location,tv_ride_destination_location,tv_action,
                tv_ride_book_date,tv_trans_id,tv_reason;
        LinearLayout ll_ride;

        public WalletViewHolder(View itemView) {
            super(itemView);
            tv_ride_id=itemView.findViewById(R.id.tv_ride_id);
            tv_trans_amount=itemView.findViewById(R.id.tv_trans_amount);
            tv_ride_source_location=itemView.findViewById(R.id.tv_ride_source_location);
            tv_ride_destination_location=itemView.findViewById(R.id.tv_ride_destination_location);
            // tv_action is bound to the view whose id is tv_ride_status in this layout.
            tv_action=itemView.findViewById(R.id.tv_ride_status);
            tv_ride_book_date=itemView.findViewById(R.id.tv_ride_book_date);
            tv_trans_id=itemView.findViewById(R.id.tv_trans_id);
            tv_reason=itemView.findViewById(R.id.tv_reason);
            ll_ride=itemView.findViewById(R.id.ll_ride);
        }
    }
}
