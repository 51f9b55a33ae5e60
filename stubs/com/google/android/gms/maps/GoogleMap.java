/*
 * Stand-in for Google Maps' GoogleMap (Maps needs Google Play services, which cannot run here): it
 * keeps the markers, lines, camera and settings that the app gives it, and SupportMapFragment's
 * view draws them as plain shapes on a blank background.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    LatLng cameraTarget = new LatLng(0, 0);
    float zoom = 2f;
    View view;
    private boolean myLocationEnabled;
    OnCameraMoveStartedListener cameraMoveStartedListener;
    OnMyLocationButtonClickListener myLocationButtonClickListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No permission check here; Google Maps throws SecurityException without location
        // permission.
        myLocationEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        // A marker without a position is accepted here; Google Maps rejects it.
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        redraw();
    }

    /**
     * The markers on the map, in the order they were added; a removed marker leaves it.
     */
    public List<Marker> markers() {
        return markers;
    }

    /**
     * The lines on the map, in the order they were added; a removed line leaves it.
     */
    public List<Polyline> polylines() {
        return polylines;
    }

    /**
     * Called by the markers and lines when they change or are removed.
     */
    public void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }
}
