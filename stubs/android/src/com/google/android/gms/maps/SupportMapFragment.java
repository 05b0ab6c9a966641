// Stand-in for Google Play services Maps (play-services-maps), which needs Google Play services, not on this host.
// An androidx Fragment showing a GoogleMap as a plain view; getMapAsync hands the map once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapSurfaceView(inflater.getContext(), map);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map.attach((MapSurfaceView) view);
        List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : ready) {
            deliver(callback);
        }
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view instanceof MapSurfaceView) map.detach((MapSurfaceView) view);
        super.onDestroyView();
    }

    /** Calls back on the main thread with the map once this fragment's view has been created. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // There is no main-thread check here; the Maps SDK's getMapAsync throws
        // IllegalStateException when called off the main thread.
        if (callback == null) throw new IllegalArgumentException("callback must not be null");
        if (getView() instanceof MapSurfaceView) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            if (getView() instanceof MapSurfaceView) {
                callback.onMapReady(map);
            } else {
                waiting.add(callback); // the view went away before the post ran: wait for the next one
            }
        });
    }
}
