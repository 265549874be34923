// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker): a marker placed on a map;
// the map that makes it decides how its info window is shown.
package com.google.android.gms.maps.model;

public abstract class Marker {
    private final String title, snippet;

    protected Marker(MarkerOptions options) {
        title = options.title;
        snippet = options.snippet;
    }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    /** Opens, or builds anew from the map's InfoWindowAdapter, this marker's info window. */
    public abstract void showInfoWindow();
}
