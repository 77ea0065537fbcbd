/*
 * Reads all stored messages once when the view is created and hands them to
 * AdapterNotificationList. A message that arrives while the page is open appears only after the
 * view is created again.
 */
package com.miriria.hrcab.fragment.notification;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.my_lib.DatabaseSqliteHandler;

import java.util.ArrayList;

/**
 * Lists the push messages stored in the local table, newest first.
 */
public class FragmentNotification extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        // The read opens and closes the database on the main thread.
        ArrayList<ContentValues> notifications = new DatabaseSqliteHandler(getContext()).getNotifications();
        RecyclerView rv_notification_list = view.findViewById(R.id.rv_notification_list);
        rv_notification_list.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_notification_list.setAdapter(new AdapterNotificationList(getContext(), notifications));
        // With no stored rows, the list stays blank and the no-notification text shows instead.
        view.findViewById(R.id.tv_no_notification).setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }
}
