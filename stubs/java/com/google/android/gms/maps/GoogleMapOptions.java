// Stand-in for Google Maps (com.google.android.gms.maps.GoogleMapOptions): map settings kept as
// plain state.
package com.google.android.gms.maps;

/**
 * Lacks the getters and Parcelable support of the real GoogleMapOptions.
 */
public class GoogleMapOptions {
    int mapType;
    boolean compass, rotateGestures, tiltGestures;

    public GoogleMapOptions mapType(int mapType) { this.mapType = mapType; return this; }

    public GoogleMapOptions compassEnabled(boolean enabled) { compass = enabled; return this; }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; return this; }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; return this; }
}
