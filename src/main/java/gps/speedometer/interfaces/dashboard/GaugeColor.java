/*
 * Three dial colours, each carrying a one-letter code string.
 */
package gps.speedometer.interfaces.dashboard;

public enum GaugeColor {
    RED("R"),
    GREEN("G"),
    BLUE("B");

    public final String code;

    GaugeColor(String code) {
        this.code = code;
    }
}
