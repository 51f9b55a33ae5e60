/*
 * Lists the two unit systems. Each one carries a lookup key and speed, distance and altitude
 * symbols, read from the application's string resources when the enum class initializes, plus a
 * lazily built DistanceFormatter. The companion resolver maps a stored key back to a constant. For
 * "default", null or empty keys it falls back to a choice based on the default locale's country.
 */
package units;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import gps.speedometer.Application;
import gps.speedometer.R;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.util.Locale;
import java.util.NoSuchElementException;

public enum UnitFormatter {

    /**
     * Symbols are resolved once, during class initialization, so Application.getInstance() must
     * already work then, and a later change of language does not update them.
     */
    METRIC("metric", Application.getInstance().getString(R.string.unit_symbol_kmh), Application.getInstance().getString(R.string.unit_symbol_km), Application.getInstance().getString(R.string.unit_symbol_m)),
    IMPERIAL("imperial", Application.getInstance().getString(R.string.unit_symbol_mph), Application.getInstance().getString(R.string.unit_symbol_mi), Application.getInstance().getString(R.string.unit_symbol_ft));

    public final String key;
    public final Lazy formatter;
    public final String distanceUnit;
    public final String speedUnit;
    public final String altitudeUnit;
    public static final UnitSystemResolver companion = new UnitSystemResolver(null);

    UnitFormatter(String key, String speedUnit, String distanceUnit, String altitudeUnit) {
        this.key = key;
        this.speedUnit = speedUnit;
        this.distanceUnit = distanceUnit;
        this.altitudeUnit = altitudeUnit;
        // LazyThreadSafetyMode.NONE adds no locking, so concurrent first calls to getFormatter may
        // each run the factory.
        this.formatter = LazyKt.lazy(LazyThreadSafetyMode.NONE, new FormatterFactory());
    }

    public final DistanceFormatter getFormatter() {
        return (DistanceFormatter) this.formatter.getValue();
    }

    public final class FormatterFactory extends Lambda<Object> implements Function0<Object> {

        public FormatterFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            // Ordinals map to formatter ids in reverse: METRIC (0) gets id 1 and IMPERIAL (1) gets
            // id 0, which matches UnitSystemFormatter, where 1 selects metric.
            int ordinal = UnitFormatter.this.ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    return new UnitSystemFormatter(0);
                }
                throw new NoWhenBranchMatchedException();
            }
            return new UnitSystemFormatter(1);
        }
    }

    public static final class UnitSystemResolver {
        public UnitSystemResolver(DefaultConstructorMarker marker) {
        }

        public final UnitFormatter fromKey(String key) {
            // A key of "default", null or "" uses the locale rule below. Any other key that
            // matches no constant's key throws NoSuchElementException rather than falling back.
            boolean isEmpty;

            // Check if the input key matches "default"
            if (!DatabaseConverters.equalObjects(key, "default")) {
                // Check if the key is null or empty
                if (key == null || key.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }

                // Look up the unit system by its key
                if (!isEmpty) {
                    for (UnitFormatter unitFormat : UnitFormatter.values()) {
                        if (DatabaseConverters.equalObjects(unitFormat.key, key)) {
                            return unitFormat;
                        }
                    }
                    throw new NoSuchElementException("Array contains no element matching the predicate.");
                }
            }

            // Get the default system based on locale
            String countryCode = Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);

            // Countries that default to the imperial system
            switch (countryCode) {
                // Only these four countries default to IMPERIAL; every other country code,
                // including an empty one, gets METRIC. The code is upper-cased first, so "us" also
                // matches.
                case "GB":
                case "LR":
                case "MM":
                case "US":
                    return UnitFormatter.IMPERIAL;
            }

            // Default return for other codes
            return UnitFormatter.METRIC;
        }

    }
}
