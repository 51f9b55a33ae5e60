/*
 * Listens for camera moves starting and for clicks on a GoogleMap's my-location button, and reacts
 * to neither. The int constructor argument is not stored.
 */
package app.map.listeners;

import com.google.android.gms.maps.GoogleMap;

import gps.speedometer.interfaces.trip.map.MapFragment;

public final class MapListenerAdapter implements GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnMyLocationButtonClickListener {
    public final MapFragment mapFragment;

    public MapListenerAdapter(MapFragment mapFragment, int i) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map run its default my-location handling.
        return false;
    }
}
