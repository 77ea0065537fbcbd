// A plain stand-in for the Maps SDK's SupportMapFragment, because the Maps SDK draws through Google
// Play services, which these machines lack, and under Robolectric the real one never hands over
// its map. This one is an androidx Fragment with a plain view: a RelativeLayout of map controls in
// which the my-location button is view 2 beside view 1, the shape FragmentHome looks up by those
// ids to move the button. getMapAsync hands over (posted on the main looper, as the real one hands
// it over later) one GoogleMap per fragment, which keeps what the app adds.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BitmapDescriptorFactory.initialize(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RelativeLayout controls = new RelativeLayout(context);
        View anchor = new View(context);
        anchor.setId(1);
        controls.addView(anchor, new RelativeLayout.LayoutParams(0, 0));
        View myLocationButton = new View(context);
        myLocationButton.setId(2);
        myLocationButton.setContentDescription("My Location");
        myLocationButton.setVisibility(getMap().isMyLocationEnabled() ? View.VISIBLE : View.GONE);
        myLocationButton.setOnClickListener(v -> getMap().myLocationButtonClicked());
        int side = (int) (48 * context.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(side, side);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controls.addView(myLocationButton, params);
        FrameLayout root = new FrameLayout(context);
        root.addView(controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onDestroy() {
        if (map != null) map.setMyLocationEnabled(false);
        super.onDestroy();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap googleMap = getMap();
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
    }

    /** For tests: this fragment's map at once (the same object getMapAsync hands over). */
    public GoogleMap getMap() {
        if (map == null) map = new GoogleMap(this);
        return map;
    }
}
