/*
 * Stand-in for Google Maps' OnMapReadyCallback (Maps needs Google Play services, which cannot run
 * here): told when the map can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
