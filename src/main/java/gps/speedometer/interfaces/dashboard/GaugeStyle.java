/*
 * Pairs each of the two gauge styles with a one-letter label and the drawable resource id of its
 * icon.
 */
package gps.speedometer.interfaces.dashboard;

import gps.speedometer.R;

public enum GaugeStyle {
    FULL("F", R.drawable.ic_fas_car),
    HALVED("H", R.drawable.ic_fas_bicycle);
    
    public final String label;
    public final int iconRes;

    private GaugeStyle(String label, int icon) {
        this.label = label;
        this.iconRes = icon;
    }
}
