/*
 * Stand-in for Google Play services (a renderer/device API that cannot be had here), written from
 * the app's callers: only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers and the camera; nothing is drawn. Moves happen at once (no animation).
 */
public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private OnMapClickListener onMapClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * Not in the real API: the markers shown now, so that what the map shows can be read.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** A tap on the map's view: reports the camera's current target. */
    void tap() {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(camera.target);
        }
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }
}
