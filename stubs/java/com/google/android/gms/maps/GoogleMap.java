// Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap): a plain map that lists its
// markers as tappable rows (title and snippet). A tap runs the marker click listener and, unless
// that consumed it, shows the marker's info window under its row; tapping the window runs the
// info window click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Map<Marker, TextView> rows = new LinkedHashMap<Marker, TextView>();
    private LinearLayout list;
    private View window;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap() {
    }

    /** Builds the map's view, one row per marker placed so far. */
    View createView(Context context) {
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        window = null;
        for (Marker marker : rows.keySet()) {
            addRow(marker);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        return scrollView;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            public void showInfoWindow() {
                showWindow(this);
            }
        };
        rows.put(marker, null);
        if (list != null) {
            addRow(marker);
        }
        return marker;
    }

    private void addRow(final Marker marker) {
        TextView row = new TextView(list.getContext());
        row.setText(marker.getTitle() + "\n" + marker.getSnippet());
        row.setPadding(16, 16, 16, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unconsumed tap here only opens the info window. Google Maps also moves the
                // camera to the marker, which this list has no equivalent for.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        rows.put(marker, row);
        list.addView(row);
    }

    private void showWindow(final Marker marker) {
        if (window != null) {
            list.removeView(window);
            window = null;
        }
        View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (view == null && infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (list == null) {
            return;
        }
        if (view == null) {
            TextView text = new TextView(list.getContext());
            text.setText(marker.getTitle() + "\n" + marker.getSnippet());
            view = text;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        window = view;
        list.addView(view, list.indexOfChild(rows.get(marker)) + 1);
    }

    /**
     * Only stores the flag. No location is shown and no location permission is checked, whereas
     * Google Maps throws SecurityException when that permission is missing.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }
}
