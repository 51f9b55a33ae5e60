/*
 * Enumerates three dashboard metrics: duration, distance and GPS signal strength.
 */
package gps.speedometer.interfaces.dashboard;

public enum DashboardMetric {
    DURATION,
    DISTANCE,
    GPS_SIGNAL_STRENGTH
}
