/*
 * Binds rows of the stored message table to list items, each a ContentValues keyed by the table's
 * column names. The list is kept by reference, not copied, so its owner must notify the adapter
 * after changing it.
 */
package com.miriria.hrcab.fragment.notification;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.my_lib.DateTimeFormat;

import java.util.ArrayList;
import java.util.Date;

/**
 * One row per stored push message: title, message and the time it came.
 */
public class AdapterNotificationList extends RecyclerView.Adapter<AdapterNotificationList.NotificationViewHolder> {

    private final Context context;
    private final ArrayList<ContentValues> notifications;

    public AdapterNotificationList(Context context, ArrayList<ContentValues> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_notification_list, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // title, message and received_at are the table's column names; received_at holds
        // milliseconds since the epoch, the unit Date takes directly.
        ContentValues notification = notifications.get(position);
        holder.tv_notification_title.setText(notification.getAsString("title"));
        holder.tv_notification_message.setText(notification.getAsString("message"));
        holder.tv_notification_date.setText(DateTimeFormat.shownDateTimeFormat.format(new Date(notification.getAsLong("received_at"))));
    }

    @Override
    public int getItemCount() {
        // The count is the list's current size, read again on each call.
        return notifications.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once when a row view is inflated, so binding a recycled row needs no new
         * findViewById calls.
         */
        TextView tv_notification_title, tv_notification_message, tv_notification_date;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            tv_notification_title = itemView.findViewById(R.id.tv_notification_title);
            tv_notification_message = itemView.findViewById(R.id.tv_notification_message);
            tv_notification_date = itemView.findViewById(R.id.tv_notification_date);
        }
    }
}
