// Stand-in for Google Play services Maps (play-services-maps), which needs Google Play services, not on this host.
// Told when a SupportMapFragment's map can be used (see SupportMapFragment.getMapAsync).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
