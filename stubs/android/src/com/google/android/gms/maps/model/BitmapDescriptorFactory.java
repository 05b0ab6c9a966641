// Stand-in for Google Play services Maps (play-services-maps), which needs Google Play services, not on this host.
// Makes marker images from a drawable resource or a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Unlike the Maps SDK's factory, this one works before maps are initialized.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** The drawable resource is decoded with the map's resources when the marker is added. */
    public static BitmapDescriptor fromResource(int resourceId) {
        if (resourceId == 0) throw new IllegalArgumentException("resource id 0");
        return new BitmapDescriptor(resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new IllegalArgumentException("image must not be null");
        return new BitmapDescriptor(image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, false));
    }
}
