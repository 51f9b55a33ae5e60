package app.domain.trip;

import android.util.Base64;

import androidx.preference.PreferenceManager;

import kotlin.math.MathKt;

import gps.speedometer.Application;
import gps.speedometer.infrastructure.billing.GoogleSubscriptionService;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.Locale;

import javax.crypto.Cipher;

import app.diagnostics.EventRecorder;
import java.nio.charset.StandardCharsets;
import app.tripdata.GnssEvent;
import app.tripdata.TimeEvent;
import app.tripdata.TripEvent;
import app.tripdata.TripLocation;
import app.util.ParamFormatter;
import app.gnss.GnssEventType;
import logging.Logger;
import trip.TripStatus;
import subscription.SubscriptionCache;
import subscription.SubscriptionState;
import util.CipherUtils;

/**
 * Aggregates the events of a recorded trip into its {@link TripState}.
 */
public final class TripTracker {
    /**
     * State of the trip being tracked.
     */
    public TripState tripState;

    /**
     * Latest processed event. Its date is the reference for the following events and ticks.
     */
    public TripEvent lastEvent;

    /**
     * Moving/idle/no GPS times seen by the latest tick, with the number of ticks counted for them.
     */
    public TripTimeSnapshot lastSnapshot = new TripTimeSnapshot(-1L, -1L, -1L);

    /**
     * Leaves tripState null, so getState() returns null and every handler fails until a state is
     * assigned.
     */
    public TripTracker() {
        this(false);
    }

    public TripTracker(boolean newTrip) {
        if (newTrip) {
            this.tripState = new TripState();
        }
    }

    /**
     * Gets the current trip state, or {@code null} if none is set.
     */
    public TripState getState() {
        TripState state = tripState;
        if (state == null) {
            return null;
        } else {
            return state;
        }
    }

    /**
     * Handles a GNSS event. It must follow a location event; a NONE event adds the time since
     * that location to the no GPS time.
     */
    public void handleIdleEvent(GnssEvent event) {
        // Any previous event other than a location, including none, is rejected; the copied
        // tripSec and date replace the values stamped by processEvent.
        TripEvent lastEvt = lastEvent;
        if (lastEvt instanceof TripLocation) {
            event.tripSec = lastEvt.tripSec;
            event.date = lastEvt.date;
        } else {
            throw new RuntimeException(DatabaseConverters.concatenate("[GAL_I21y8] ", lastEvt != null ? lastEvt.getClass().getName() : null));
        }

        GnssEventType kind = event.getKind();
        if (kind == GnssEventType.NONE) {
            // For example a location at 10 000 ms and a NONE event at 13 500 ms add 3 500 ms.
            final long noGpsMillis = event.time - lastEvt.date;
            getState().noGpsTimeMillis += noGpsMillis;
            getState().updateTimeZone(event.time);
            // Only a NONE event becomes the reference; other kinds leave the location as
            // lastEvent.
            this.lastEvent = event;
        }
    }

    /**
     * Processes a movement event.
     */
    public void handleMovementEvent(TripLocation location) {
        TripEvent prevEvent = lastEvent;
        // The first location after a start or a pause only becomes the reference, and neither its
        // time nor its distance is counted.
        if (prevEvent == null) {
            lastEvent = location;
            return;
        }
        final long movementTimeMillis = location.date - prevEvent.getDate();
        // Only locations with a positive speed count as moving time and can raise maxSpeed.
        if (location.getSpeed() > 0.0F) {
            getState().movingTimeMillis += movementTimeMillis;
            if (location.speedMilli > getState().maxSpeed) {
                getState().maxSpeed = location.speedMilli;
            }
        } else {
            getState().idleTimeMillis += movementTimeMillis;
        }
        TripState state = getState();
        float distance = location.distance;
        // The cast truncates, so 1.237 gives 123 and the remainder is lost on each location.
        state.distanceHundredths += (long) (distance * 100.0);
        getState().updateTimeZone(location.date);
        this.lastEvent = location;
    }

    /**
     * Updates the trip status from a time event.
     */
    public void handleStateEvent(TimeEvent event) {
        try {
            // Event kinds are matched by their declaration order.
            switch (event.getKind().ordinal()) {
                case 0, 2 -> getState().state = TripStatus.RECORDING;
                case 1 -> {
                    getState().state = TripStatus.PAUSED;
                    getState().updateTimeZone(event.date);
                    // With no reference, ticks return early and GNSS events throw until the next
                    // location restarts the counting.
                    this.lastEvent = null;
                }
                case 3 -> {
                    getState().state = TripStatus.FINISHED;
                    // The subscription state is read from preferences once and then reused from
                    // the cache.
                    if (SubscriptionCache.cached == null) {
                        // The subscription end date is stored encrypted in the preferences.
                        String stored = PreferenceManager.getDefaultSharedPreferences(Application.getAppContext()).getString("GAL_NcNmp", null);
                        long expiryMillis;
                        // A missing entry gives an expiry of 0, which is never after the current
                        // time, so the subscription counts as inactive.
                        if (stored == null) {
                            expiryMillis = 0L;
                        } else {
                            byte[] encrypted = Base64.decode(stored, Base64.DEFAULT);
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                            cipher.init(Cipher.DECRYPT_MODE, CipherUtils.KEY, CipherUtils.IV);
                            byte[] decrypted = cipher.doFinal(encrypted);
                            expiryMillis = Long.parseLong(new String(decrypted, StandardCharsets.UTF_8));
                        }
                        boolean active = Instant.ofEpochMilli(expiryMillis).isAfter(Instant.now());
                        SubscriptionCache.cached = new SubscriptionState(active, expiryMillis);
                        Logger.INSTANCE.debug("Updated subscription state from SharedPreferences: %s", SubscriptionCache.cached);
                    }
                    if (SubscriptionCache.cached.active) {
                        TripState state = getState();
                        // The longs are joined as decimal text, for example 1000 and 2000 give
                        // "10002000".
                        String seed = "" + state.startMillis + state.lastTickMillis;
                        MessageDigest md5 = MessageDigest.getInstance("MD5");
                        md5.update(DatabaseConverters.concatenate(seed, "w4Bs2XWH8Fa1mpYh").getBytes(StandardCharsets.UTF_8));
                        // BigInteger drops leading zero digits of the digest, and the first 8
                        // characters are taken from the shortened string, so any other producer of
                        // the key must do the same.
                        String hex = new BigInteger(1, md5.digest()).toString(16);
                        Locale locale = Locale.ROOT;
                        state.unlockKey = hex.toLowerCase(locale).substring(0, 8).toLowerCase(locale);
                        Logger.INSTANCE.info("Assigned unlock key to trip %d", state.tripId);
                    }
                }
                case 5 -> throw new RuntimeException("GAL_QvC52");
                default -> {
                }
            }
        } catch (Throwable th) {
            // Rethrows checked cipher and digest exceptions unchanged without declaring them.
            throw sneakyThrow(th);
        }
    }

    /**
     * Throws an exception for an event that is older than the previous one.
     *
     * @param oldEvent previous event
     * @param newEvent next event
     */
    public void reportOutOfOrder(TripEvent oldEvent, TripEvent newEvent) {
        // A positive value is how far the new event lies before the previous one.
        final long diff = oldEvent.getDate() - newEvent.getDate();
        String newStr = String.valueOf(newEvent);
        String lastStr = String.valueOf(oldEvent);
        String message = "[GAL_zNuUZ] " + newStr + ", " + lastStr + ", " + diff
                + " | " + EventRecorder.recorder.dump();
        throw new RuntimeException(message);
    }

    /**
     * Processes an event received from a source and dispatches it by its type.
     *
     * @param newEvent current event
     */
    public void processEvent(TripEvent newEvent) {
        // Shares the lock with onTick, so a tick never sees an event half applied.
        synchronized (this) {
            EventRecorder.recorder.record("re3", System.currentTimeMillis(), newEvent);
            // An event must not go back in time relative to the previous event
            TripEvent lastEvt = lastEvent;
            // Equal dates are accepted.
            if (lastEvt != null && (newEvent.getDate() < lastEvt.getDate())) {
                reportOutOfOrder(lastEvt, newEvent);
            }
            newEvent.trip = new GoogleSubscriptionService(getState().tripId);
            // Stamped before dispatch, so these values describe the state before this event is
            // applied.
            newEvent.tripSec = getState().snapshotCount;
            newEvent.tripDistance = getState().distanceHundredths;
            if (newEvent instanceof TripLocation location) {
                handleMovementEvent(location);
            } else if (newEvent instanceof GnssEvent event) {
                handleIdleEvent(event);
            } else if (newEvent instanceof TimeEvent event) {
                handleStateEvent(event);
            } else {
                throw new IllegalArgumentException(ParamFormatter.format("GAL_FANrf", newEvent.getClass().getName()));
            }
        }
    }

    /**
     * A timer has ticked: updates the times, counters and averages of the state up to the given date.
     *
     * @param date date of the tick
     * @return true if at least one second passed since the last event
     */
    public boolean onTick(long date) {
        synchronized (this) {
            final TripEvent lastEvt = lastEvent;
            // Nothing is updated, including time zone and averages, before the first location or
            // while paused.
            if (lastEvt == null) {
                return false;
            }
            if (date < lastEvt.getDate()) {
                Logger.INSTANCE.warn("Tick date [%d] older than the last processed event date [%d], skipping.", date, lastEvt.getDate());
                return false;
            }
            final long lastDate = lastEvt.getDate();
            // While there is no GPS fix, the time up to the tick counts as no GPS time
            if (lastEvt instanceof GnssEvent event && event.getKind() == GnssEventType.NONE) {
                long noGpsMillis = date - event.time;
                // Advancing the time keeps the next tick from counting the same span again.
                event.time = date;
                getState().noGpsTimeMillis += noGpsMillis;
            }
            TripState state = getState();
            state.updateTimeZone(date);
            state.movingSeconds = MathKt.roundToInt(state.movingTimeMillis / 1000.0F);
            state.idleSeconds = MathKt.roundToInt(state.idleTimeMillis / 1000.0F);
            state.noGpsSeconds = MathKt.roundToInt(state.noGpsTimeMillis / 1000.0F);
            TripTimeSnapshot snapshot = new TripTimeSnapshot(state.movingTimeMillis, state.idleTimeMillis, state.noGpsTimeMillis);
            // Equality ignores count, so a tick with unchanged times adds one to the previous
            // count; a change resets count to the rounded total seconds, for example 61 400 ms of
            // moving time give 61.
            if (DatabaseConverters.equalObjects(lastSnapshot, snapshot)) {
                // Unchanged times: the tick still counts
                lastSnapshot.count++;
            } else {
                snapshot.count = state.movingSeconds + state.idleSeconds + state.noGpsSeconds;
                lastSnapshot = snapshot;
            }
            state.snapshotCount = lastSnapshot.count;
            // Averages are stored shifted by -32768
            if (state.snapshotCount > 0) {
                // For example 1 234.5 over 100 ticks gives 12 345 - 32 768 = -20 423.
                state.averageSpeed = (int) ((float) (state.getDistance() / state.snapshotCount) * 1000.0F + Short.MIN_VALUE);
            }
            if (state.movingSeconds > 0) {
                state.averageMovingSpeed = (int) ((float) (state.getDistance() / state.movingSeconds) * 1000.0F + Short.MIN_VALUE);
            }
            // The span runs from the date of the last event, not from the last tick, so ticks
            // without new events keep returning true.
            if (date - lastDate >= 1000L)
                return true;
        }

        // Last received event is still within one second
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Snapshot of the moving, idle and no GPS times.
     */
    public static final class TripTimeSnapshot {
        /**
         * Left out of equals and hashCode, so snapshots with equal times match whatever their
         * counts.
         */
        public int count;
        public final long movingTimeMillis;
        public final long idleTimeMillis;
        public final long noGpsTimeMillis;

        public TripTimeSnapshot(long movingTimeMillis, long idleTimeMillis, long noGpsTimeMillis) {
            this.movingTimeMillis = movingTimeMillis;
            this.idleTimeMillis = idleTimeMillis;
            this.noGpsTimeMillis = noGpsTimeMillis;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TripTimeSnapshot)) {
                return false;
            }
            TripTimeSnapshot other = (TripTimeSnapshot) o;
            if (movingTimeMillis != other.movingTimeMillis) {
                return false;
            }
            if (idleTimeMillis != other.idleTimeMillis) {
                return false;
            }
            return noGpsTimeMillis == other.noGpsTimeMillis;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(movingTimeMillis) * 31;
            result = (Long.hashCode(idleTimeMillis) + result) * 31;
            return Long.hashCode(noGpsTimeMillis) + result;
        }

        @Override
        public String toString() {
            return new StringBuilder("TripTimeSnapshot(movingTimeMillis=").append(movingTimeMillis)
                    .append(", idleTimeMillis=").append(idleTimeMillis).append(", noGpsTimeMillis=").append(noGpsTimeMillis).append(')').toString();
        }
    }
}
