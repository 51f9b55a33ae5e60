/*
 * Stand-in for Google Maps' CameraUpdateFactory (Maps needs Google Play services, which cannot run
 * here).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }

    /**
     * Centres the bounds in a view of the given size, at the highest zoom at which they fit inside
     * the padding (the stand-in's projection: 256 px for 360 degrees at zoom 0).
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
            (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        // Latitude is scaled like longitude here; Google Maps uses Mercator, so high latitudes
        // zoom differently.
        double degrees = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
            bounds.northeast.longitude - bounds.southwest.longitude);
        double pixels = Math.max(1, Math.min(width, height) - 2 * padding);
        float zoom = degrees == 0 ? 21f : (float) Math.min(21, Math.log(pixels * 360 / (256 * degrees)) / Math.log(2));
        return new CameraUpdate(center, zoom);
    }
}
