package gps.speedometer.infrastructure.room;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.material.shape.ShapePath;

import trip.TripIcon;
import trip.TripStatus;

import gps.speedometer.infrastructure.billing.GoogleSubscriptionService;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Objects;

import kotlin.KotlinNullPointerException;

public class DatabaseConverters {

    public final int kind;

    public DatabaseConverters(int kind) {
        this.kind = kind;
    }

    public static boolean equalFloats(Float f1, Float f2) {
        // Compares unboxed values, so two nulls are equal and null never equals a number; NaN is
        // never equal to NaN here.
        return f1 == null ? f2 == null : f2 != null && f1.floatValue() == f2.floatValue();
    }

    public static boolean equalObjects(Object obj1, Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    public static String concatenate(String str, Object obj) {
        return str + obj;
    }

    public static <T extends Throwable> T trimStackTrace(T t, String str) {
        StackTraceElement[] stackTrace = t.getStackTrace();
        int length = stackTrace.length;
        // Index of the last frame whose class matches str, or -1 when none does; the increment
        // below turns -1 into 0, so a stack with no match is kept whole.
        int i = -1;
        for (int i6 = 0; i6 < length; i6++) {
            if (str.equals(stackTrace[i6].getClassName())) {
                i = i6;
            }
        }
        i += 1;
        // Drops every frame up to and including the last matching one. Example: with 5 frames and
        // the match at index 2, frames 3 and 4 remain.
        t.setStackTrace(Arrays.copyOfRange(stackTrace, i, length));
        return t;
    }

    public static void throwWithTrimmedStack() {
        KotlinNullPointerException notException = new KotlinNullPointerException();
        // Removes this class's own frames so the thrown exception appears to start at the caller.
        trimStackTrace(notException, DatabaseConverters.class.getName());
        throw notException;
    }

    public TripIcon toTripIcon(Integer num) {
        if (num == null) {
            return null;
        }
        int intValue = num.intValue();
        // An integer with no matching icon throws NoSuchElementException, while null maps to null.
        for (TripIcon tripIcon : TripIcon.values()) {
            if ((tripIcon.id == intValue)) {
                return tripIcon;
            }
        }
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    public TripStatus toTripStatus(Integer num) {
        if (num == null) {
            return null;
        }
        int intValue = num.intValue();
        for (TripStatus tripStatus : TripStatus.values()) {
            if ((tripStatus.id == intValue)) {
                return tripStatus;
            }
        }
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    public Integer fromTripStatus(TripStatus tripStatus) {
        return tripStatus == null ? null : Integer.valueOf(tripStatus.id);
    }

    public Integer fromTripIcon(TripIcon tripIcon) {
        return tripIcon == null ? null : Integer.valueOf(tripIcon.id);
    }

    public static <T extends Parcelable> T getNestedParcelable(Bundle bundle, String str) {
        ClassLoader classLoader = DatabaseConverters.class.getClassLoader();
        Objects.requireNonNull(classLoader, "null reference");
        // The class loader is set on the outer and nested bundles before reading, so the stored
        // parcelables can be unmarshalled with this app's classes.
        bundle.setClassLoader(classLoader);
        Bundle bundle2 = bundle.getBundle("map_state");
        if (bundle2 == null) {
            return null;
        }
        bundle2.setClassLoader(classLoader);
        return bundle2.getParcelable(str);
    }

    public static void copyMapOptions(Bundle from, Bundle to) {
        // A null bundle on either side makes this a no-op. Each nested option is copied only when
        // it is present, so existing values in the target are not overwritten with null.
        if (from != null && to != null) {
            Parcelable nestedParcelable = getNestedParcelable(from, "MapOptions");
            if (nestedParcelable != null) {
                putNestedParcelable(to, "MapOptions", nestedParcelable);
            }
            Parcelable nestedParcelable2 = getNestedParcelable(from, "StreetViewPanoramaOptions");
            if (nestedParcelable2 != null) {
                putNestedParcelable(to, "StreetViewPanoramaOptions", nestedParcelable2);
            }
            Parcelable nestedParcelable3 = getNestedParcelable(from, "camera");
            if (nestedParcelable3 != null) {
                putNestedParcelable(to, "camera", nestedParcelable3);
            }
            if (from.containsKey("position")) {
                to.putString("position", from.getString("position"));
            }
            if (from.containsKey("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT")) {
                to.putBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", from.getBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", false));
            }
        }
    }

    public static void putNestedParcelable(Bundle bundle, String str, Parcelable parcelable) {
        ClassLoader classLoader = DatabaseConverters.class.getClassLoader();
        Objects.requireNonNull(classLoader, "null reference");
        bundle.setClassLoader(classLoader);
        Bundle bundle2 = bundle.getBundle("map_state");
        // Creates the nested bundle on first use, and always writes it back so the outer bundle
        // holds the updated copy.
        if (bundle2 == null) {
            bundle2 = new Bundle();
        }
        bundle2.setClassLoader(classLoader);
        bundle2.putParcelable(str, parcelable);
        bundle.putBundle("map_state", bundle2);
    }

    public Long getSubscriptionId(GoogleSubscriptionService googleSubscriptionService) {
        return (Long) (Number) googleSubscriptionService.subscriptionApplicationService;
    }

    public void getEdgePath(float f, float f2, float f3, ShapePath shapePath) {
        shapePath.lineTo(f, 0.0f);
    }
}
