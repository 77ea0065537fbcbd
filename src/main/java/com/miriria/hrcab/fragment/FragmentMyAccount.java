/*
 * Shows the signed-in user's picture, name, mobile and email, all read from shared preferences,
 * and offers two actions: update profile and log out. onCreateView inflates the layout and hands
 * it to check_connection. Only when the network check passes does check_connection call init,
 * which binds the views, registers the click listeners and fills in the values. Otherwise it shows
 * an indefinite snackbar whose Retry action repeats the check with the same root view. Clicks on
 * the two action views go to onClick, which opens the update screen or shows the logout dialog.
 */
package com.miriria.hrcab.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.start_activity.ActivityUpdateProfile;
import com.miriria.hrcab.my_lib.CheckNetwork;
import com.miriria.hrcab.my_lib.CircleImageView;
import com.miriria.hrcab.my_lib.Constants;
import com.miriria.hrcab.my_lib.Shared_Preferences;

public class FragmentMyAccount extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View rootView;
    private CircleImageView iv_my_profile_pic;
    /**
     * The update and logout views get their listeners only inside init, so they do nothing until a
     * connection check has passed.
     */
    private TextView tv_my_profile_name, tv_my_profile_mobile, tv_my_profile_email, tv_my_profile_update_profile,
            tv_my_profile_logout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds no items to the options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        check_connection(rootView);
        return rootView;
    }

    /**
     * Runs only from check_connection after the network check succeeds, so none of these views is
     * bound or filled while offline.
     */
    private void init(View rootView) {
        iv_my_profile_pic = rootView.findViewById(R.id.iv_my_profile_pic);
        tv_my_profile_name = rootView.findViewById(R.id.tv_my_profile_name);
        tv_my_profile_mobile = rootView.findViewById(R.id.tv_my_profile_mobile);
        tv_my_profile_email = rootView.findViewById(R.id.tv_my_profile_email);
        tv_my_profile_update_profile = rootView.findViewById(R.id.tv_my_profile_update_profile);
        tv_my_profile_logout = rootView.findViewById(R.id.tv_my_profile_logout);
        tv_my_profile_update_profile.setOnClickListener(this);
        tv_my_profile_logout.setOnClickListener(this);

        //set value to views
        Constants.load_image(getActivity(),
                "http://cabs-service.example/files/userProfile/" + Shared_Preferences.getPrefs(getContext(), "reg_profile_pic"),
                iv_my_profile_pic, R.drawable.profile_icon);
        // First and last name are joined with one space, so with a stored first name only the text
        // ends in a trailing space.
        tv_my_profile_name.setText(Shared_Preferences.getPrefs(getActivity(), "reg_fname") + " " + Shared_Preferences.getPrefs(getActivity(), "reg_lname"));
        tv_my_profile_mobile.setText(Shared_Preferences.getPrefs(getActivity(), "reg_mobile"));
        tv_my_profile_email.setText(Shared_Preferences.getPrefs(getActivity(), "reg_email"));
    }

    private void check_connection(final View rootView) {
        if (CheckNetwork.isInternetAvailable(getContext())) //returns true if internet available
        {
            init(rootView);
        } else {
            // The snackbar is attached to the activity's content view, so this needs the fragment
            // to be attached to an activity. Each failed retry posts a fresh snackbar.
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.internet_not_available,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            check_connection(rootView);
                        }
                    }).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Swipe-to-refresh is accepted as a listener but triggers no reload.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_my_profile_update_profile) {
            // The fragment's own arguments are forwarded unchanged as the update screen's extras.
            Bundle bundle = getArguments();
            startActivity(new Intent(getActivity(), ActivityUpdateProfile.class).putExtras(bundle));
        }
        // This is a separate if rather than an else, but the two ids differ, so at most one branch
        // runs per click.
        if (id == R.id.tv_my_profile_logout) {
            Constants.logout_dialog(getActivity());
        }
    }
}
