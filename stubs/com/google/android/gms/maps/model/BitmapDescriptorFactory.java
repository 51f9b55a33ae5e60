/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (Maps needs Google Play services, which cannot
 * run here).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
