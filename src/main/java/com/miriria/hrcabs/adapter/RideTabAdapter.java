/*
 * Supplies the ride tabs to a view pager: position 0 creates FragmentMyRides and position 1
 * creates ShareRideListFragment. The number of tabs comes from the constructor.
 */
package com.miriria.hrcabs.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miriria.hrcabs.fragment.FragmentMyRides;
import com.miriria.hrcabs.fragment.ShareRideListFragment;

public class RideTabAdapter extends FragmentStatePagerAdapter{
    int tabCount;
    public RideTabAdapter(FragmentManager fm, int tabcount) {
        super(fm);
        this.tabCount = tabcount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0 :
                return new FragmentMyRides();
            case 1 :
                return new ShareRideListFragment();
            default:
                // Positions past 1 return null, so the tab count given to the constructor should
                // not exceed 2.
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
