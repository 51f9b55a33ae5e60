/*
 * Converts TripIcon and TripStatus values to and from their integer id for storage, and adds
 * null-safe equality, string concatenation and a subscription id getter. Each decoder maps null to
 * null, returns the first constant whose id equals the number, and throws NoSuchElementException
 * when none matches; encoders map null back to null.
 */
package gps.speedometer.infrastructure.room;

import trip.TripIcon;
import trip.TripStatus;

import gps.speedometer.infrastructure.billing.GoogleSubscriptionService;

import java.util.NoSuchElementException;

public class DatabaseConverters {

    public final int kind;

    public DatabaseConverters(int kind) {
        this.kind = kind;
    }

    public static boolean equalObjects(Object obj1, Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    public static String concatenate(String str, Object obj) {
        return str + obj;
    }

    /**
     * For example, if a TripIcon constant has id 3, passing 3 returns it, while an id no constant
     * carries throws, so stored ids must stay in step with the enum.
     */
    public TripIcon toTripIcon(Integer num) {
        if (num == null) {
            return null;
        }
        int intValue = num.intValue();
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

    /**
     * The cast goes through Number to Long, so null passes through and any other Number class
     * throws ClassCastException.
     */
    public Long getSubscriptionId(GoogleSubscriptionService googleSubscriptionService) {
        return (Long) (Number) googleSubscriptionService.subscriptionApplicationService;
    }

}
