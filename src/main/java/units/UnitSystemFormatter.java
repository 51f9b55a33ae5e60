/*
 * Supplies the conversions that AbstractUnitFormatter relies on: metres per second to speed, and
 * metres to distance and altitude. The systemId picks the system, and UnitFormatter's factory
 * passes 1 for metric and 0 for imperial. The unit system is IMPERIAL for any id other than 1,
 * while the conversions use imperial factors only for id 0.
 */
package units;

public final class UnitSystemFormatter extends AbstractUnitFormatter {
    public final int systemId;
    public final UnitFormatter unitSystem;

    public UnitSystemFormatter(int systemId) {
        this.systemId = systemId;
        this.unitSystem = systemId != 1 ? UnitFormatter.IMPERIAL : UnitFormatter.METRIC;
    }

    @Override // units.DistanceFormatter
    public UnitFormatter getUnitSystem() {
        switch (this.systemId) {
            case 0:
                return this.unitSystem;
            default:
                return this.unitSystem;
        }
    }

    @Override // units.DistanceFormatter
    public float convertSpeed(float speed) {
        float factor;
        switch (this.systemId) {
            case 0:
                // m/s to mph
                factor = 2.23694f;
                break;
            default:
                // m/s to km/h
                factor = 3.6f;
                break;
        }

        // E.g. 10 m/s becomes 22.3694 mph for id 0, or 36 km/h for any other id.
        return speed * factor;
    }

    @Override // units.DistanceFormatter
    public float convertAltitude(float altitude) {
        // Only id 0 converts; other ids return metres unchanged. E.g. 100 m becomes 328.084 ft.
        switch (this.systemId) {
            case 0:
                // meters to feet
                altitude *= 3.28084f;
                break;
        }
        return altitude;
    }

    public double convertDistance(double distance) {
        float value;
        switch (this.systemId) {
            case 0:
                // meters per mile
                value = 1609.344f;
                break;
            default:
                // meters per kilometer
                value = 1000.0f;
                break;
        }
        // Divides metres by the length of one unit, e.g. 5000 m gives 5.0 km, or about 3.107 mi
        // for id 0.
        return distance / value;
    }
}
