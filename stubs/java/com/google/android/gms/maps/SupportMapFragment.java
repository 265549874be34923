// Stand-in for Google Maps (com.google.android.gms.maps.SupportMapFragment): a support-library
// fragment whose view is its GoogleMap's marker list.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map.createView(inflater.getContext());
    }

    public final GoogleMap getMap() {
        // Never null, unlike the real getMap before its view is ready.
        return map;
    }
}
