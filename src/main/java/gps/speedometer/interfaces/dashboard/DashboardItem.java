/*
 * Enumerates ten dashboard entries: start date, speeds, position readings and four time totals.
 */
package gps.speedometer.interfaces.dashboard;

public enum DashboardItem {
    START_DATE, AVG_SPEED, MAX_SPEED, LOCATION, HEADING, ALTITUDE,
    MOVING_TIME, IDLE_TIME, NO_GPS_TIME, TOTAL_TIME
}
