// Stand-in for Google Play services Maps (play-services-maps), which needs Google Play services, not on this host.
// The map model behind a SupportMapFragment: markers, a Web-Mercator camera (centre and zoom), the info window shown.
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the Maps SDK's GoogleMap, this one keeps only markers and a camera with no bearing or
 * tilt; it has no tiles, shapes, gestures or marker-click listener.
 */
public final class GoogleMap {

    /** Supplies the view shown as a marker's info window. */
    public interface InfoWindowAdapter {
        /** The whole window, or null to use getInfoContents inside the default frame. */
        View getInfoWindow(Marker marker);

        /** The contents of the default frame, or null for the default contents. */
        View getInfoContents(Marker marker);
    }

    /** Told when the shown info window is tapped. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** Width in dp of the whole world at zoom 0. */
    private static final double TILE_DP = 256.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private final List<Marker> markers = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private float minZoomPreference = MIN_ZOOM;
    private Marker infoWindowMarker;
    private MapSurfaceView view;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        MapMarker marker = new MapMarker(options);
        if (view != null) {
            marker.icon(view.getContext()); // decode now, so a bad resource fails here
        }
        markers.add(marker);
        redraw();
        return marker;
    }

    /** Removes every marker (and the info window). */
    public void clear() {
        markers.clear();
        showInfoWindowOf(null);
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) throw new IllegalArgumentException("update must not be null");
        if (update.bounds == null) {
            cameraTarget = update.target;
        } else {
            fitBounds(update.bounds, update.width, update.height, update.padding);
        }
        zoom = clampZoom(zoom);
        redraw();
    }

    /** Moves the camera at once: this stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMinZoomPreference(float minZoomPreference) {
        this.minZoomPreference = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, minZoomPreference));
        zoom = clampZoom(zoom);
        redraw();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    /** Stand-in's own accessor (not in the Maps API): the markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    // ---- used by SupportMapFragment and MapSurfaceView ----

    void attach(MapSurfaceView surface) {
        view = surface;
        surface.setInfoWindow(infoWindowMarker == null ? null : buildInfoWindow(infoWindowMarker));
        redraw();
    }

    void detach(MapSurfaceView surface) {
        if (view == surface) view = null;
    }

    List<Marker> markersForDrawing() {
        return markers;
    }

    Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    Bitmap iconOf(Marker marker, Context context) {
        return ((MapMarker) marker).icon(context);
    }

    void showInfoWindowOf(Marker marker) {
        infoWindowMarker = marker;
        if (view != null) {
            view.setInfoWindow(marker == null ? null : buildInfoWindow(marker));
        }
    }

    void infoWindowClicked() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    /** Screen position in pixels of a point on a width x height view centred on the camera. */
    float[] project(LatLng point, int width, int height, float density) {
        double world = worldSize(zoom, density);
        double dx = mercatorX(point.longitude) - mercatorX(cameraTarget.longitude);
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = mercatorY(point.latitude) - mercatorY(cameraTarget.latitude);
        return new float[] {(float) (width / 2.0 + dx * world), (float) (height / 2.0 + dy * world)};
    }

    // ---- internals ----

    private View buildInfoWindow(Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        boolean framed = false;
        if (window == null) {
            window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            framed = true;
        }
        if (window == null) {
            // Only the snippet fills the default window here, while the SDK's default window also
            // shows a marker title, which these markers never carry.
            if (marker.getSnippet() == null) return null; // nothing to show
            window = MapSurfaceView.defaultContents(view.getContext(), marker.getSnippet());
        }
        return view.wrapInfoWindow(window, framed);
    }

    private void fitBounds(LatLngBounds bounds, int width, int height, int padding) {
        float density = view != null
                ? view.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        double west = mercatorX(bounds.southwest.longitude);
        double spanX = mercatorX(bounds.northeast.longitude) - west;
        if (spanX < 0) spanX += 1.0;
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double spanY = south - north;
        double availableWidth = Math.max(1, width - 2 * padding);
        double availableHeight = Math.max(1, height - 2 * padding);
        double z = MAX_ZOOM;
        if (spanX > 0) z = Math.min(z, log2(availableWidth / (spanX * TILE_DP * density)));
        if (spanY > 0) z = Math.min(z, log2(availableHeight / (spanY * TILE_DP * density)));
        zoom = (float) z;
        cameraTarget = new LatLng(latitudeOf((north + south) / 2.0), (west + spanX / 2.0) * 360.0 - 180.0);
    }

    private float clampZoom(float z) {
        return Math.max(minZoomPreference, Math.min(MAX_ZOOM, z));
    }

    private void redraw() {
        if (view != null) {
            view.requestLayout();
            view.invalidate();
        }
    }

    private static double worldSize(float zoom, float density) {
        return TILE_DP * density * Math.pow(2.0, zoom);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2.0);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    private final class MapMarker extends Marker {
        MapMarker(MarkerOptions options) {
            super(options);
        }

        Bitmap icon(Context context) {
            return getIconBitmap(context);
        }

        @Override
        protected void onMarkerChanged() {
            if (markers.contains(this)) redraw();
        }

        @Override
        protected void onShowInfoWindow() {
            if (markers.contains(this)) showInfoWindowOf(this);
        }
    }
}
