// Stand-in for Google Play services Maps (play-services-maps), which needs Google Play services, not on this host.
// A camera move, made by CameraUpdateFactory and carried out by GoogleMap.moveCamera / animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    /** New centre, zoom unchanged (when bounds is null). */
    final LatLng target;
    /** Rectangle to fit into width x height pixels less padding on every side (when not null). */
    final LatLngBounds bounds;
    final int width;
    final int height;
    final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
