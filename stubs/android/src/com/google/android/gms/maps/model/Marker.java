// Stand-in for Google Play services Maps (play-services-maps), which needs Google Play services, not on this host.
// A marker on a GoogleMap; made only by GoogleMap.addMarker, which tells the map of each change through the hooks.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class Marker {
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String snippet;
    private Object tag;

    /** For GoogleMap only. */
    protected Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latlng cannot be null");
        this.position = latLng;
        onMarkerChanged();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Shows this marker's info window on its map (hiding any other one). */
    public void showInfoWindow() {
        onShowInfoWindow();
    }

    /** The marker's image, or null when it has none (the map then draws a plain pin). */
    protected final Bitmap getIconBitmap(Context context) {
        return icon == null ? null : icon.getBitmap(context);
    }

    /** Called by the marker when its position changed. */
    protected abstract void onMarkerChanged();

    /** Called by the marker when showInfoWindow() was called. */
    protected abstract void onShowInfoWindow();
}
