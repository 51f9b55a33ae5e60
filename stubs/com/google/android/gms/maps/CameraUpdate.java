/*
 * Stand-in for Google Maps' CameraUpdate (Maps needs Google Play services, which cannot run here):
 * where the camera moves, and to which zoom (NaN keeps the zoom).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
