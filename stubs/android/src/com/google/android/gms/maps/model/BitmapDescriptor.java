// Stand-in for Google Play services Maps (play-services-maps), which needs Google Play services, not on this host.
// A marker image: a bitmap, or a drawable resource decoded (once) with the map's context when it is first drawn.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    BitmapDescriptor(Bitmap bitmap) {
        this.resourceId = 0;
        this.bitmap = bitmap;
    }

    /** The image; a resource is decoded with the given context's resources on the first call. */
    synchronized Bitmap getBitmap(Context context) {
        if (bitmap == null && resourceId != 0) {
            Resources res = context.getResources();
            Bitmap decoded = BitmapFactory.decodeResource(res, resourceId);
            // This stub draws drawables that are not bitmaps; the Maps SDK fails to decode such a
            // resource.
            if (decoded == null) {
                // Not a bitmap file (e.g. a vector or shape drawable): render the drawable.
                Drawable d = res.getDrawable(resourceId, context.getTheme());
                float density = res.getDisplayMetrics().density;
                int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.round(32 * density);
                int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.round(32 * density);
                decoded = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, w, h);
                d.draw(new Canvas(decoded));
            }
            bitmap = decoded;
        }
        return bitmap;
    }
}
