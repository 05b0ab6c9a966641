// Stand-in for Google Play services Maps (play-services-maps), which needs Google Play services, not on this host.
// Makes the camera moves the app uses: centre on a point, fit a rectangle.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Unlike the Maps SDK's factory, this one works before maps are initialized.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latLng must not be null");
        return new CameraUpdate(latLng, null, 0, 0, 0);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        if (bounds == null) throw new IllegalArgumentException("bounds must not be null");
        return new CameraUpdate(null, bounds, width, height, padding);
    }
}
