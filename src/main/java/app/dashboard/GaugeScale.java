/*
 * Pairs a scale definition with a gauge colour, and derives a fixed stroke width of 4 and the arc
 * length per speed unit.
 */
package app.dashboard;

import scales.ScaleDefinition;

import gps.speedometer.interfaces.dashboard.GaugeColor;

public final class GaugeScale {
    public final float arcLength;
    public final ScaleDefinition scale;
    public final GaugeColor style;
    public final float strokeWidth;

    public GaugeScale(ScaleDefinition scaleRange, GaugeColor gaugeColor) {
        this.scale = scaleRange;
        this.style = gaugeColor;
        this.strokeWidth = 4.0f;
        // 292 spread over maxSpeed; for example, 200 gives 1.46 per unit, and a maxSpeed of 0
        // gives infinity.
        this.arcLength = 292.0f / scaleRange.maxSpeed;
    }
}
