/*
 * Stand-in for Google Maps' Dash (Maps needs Google Play services, which cannot run here).
 */
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public Dash(float length) {
        super(length);
    }
}
