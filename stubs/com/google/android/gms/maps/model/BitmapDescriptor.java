/*
 * Stand-in for Google Maps' BitmapDescriptor (Maps needs Google Play services, which cannot run
 * here): a marker's look, here only the hue of the default marker.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
