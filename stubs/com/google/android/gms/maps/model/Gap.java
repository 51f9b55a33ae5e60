/*
 * Stand-in for Google Maps' Gap (Maps needs Google Play services, which cannot run here).
 */
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public Gap(float length) {
        super(length);
    }
}
