package util;

import android.os.SystemClock;

import logging.Logger;
import app.util.ParamFormatter;

public final class MonotonicClock {
    /**
     * Drift tolerance in milliseconds between wall time and elapsed realtime before a correction
     * is made.
     */
    private static final long ACCURACY_THRESHOLD = 100L;
    /**
     * Field initializers and the instance block run in source order, so this is read just before
     * the realtime reference. The small gap between the two reads counts toward drift.
     */
    public long referenceWallMillis = System.currentTimeMillis();
    public long referenceRealtimeMillis;
    public long referenceDelta;

    public final long now() {
        return correctTime(System.currentTimeMillis(), SystemClock.elapsedRealtime());
    }

    public final long correctTime(long wallTimeNow, long realtimeNow) {
        // Check if system time jumped by comparing wall time delta with elapsed time
        long wallDelta = wallTimeNow - realtimeNow;
        // If the clock is set forward by 1 hour, the drift is 3600000 ms, far above the threshold.
        long drift = Math.abs(wallDelta - referenceDelta);

        if (drift <= ACCURACY_THRESHOLD) {
            // Time is accurate, return original
            return wallTimeNow;
        }

        // System time changed - calculate corrected time using elapsed monotonic time
        long elapsedSinceStart = realtimeNow - referenceRealtimeMillis;
        // The references are never updated, so every later call keeps correcting while the jump
        // lasts. The correction rests on elapsedRealtime, which keeps counting through sleep.
        long correctedTime = referenceWallMillis + elapsedSinceStart;

        // Log the correction
        Logger.INSTANCE.log(ParamFormatter.format(
                "U5c",
                System.currentTimeMillis(),
                wallTimeNow + "/" + correctedTime
        ));

        return correctedTime;
    }


    {
        // Capture initial time references
        this.referenceRealtimeMillis = SystemClock.elapsedRealtime();
        this.referenceDelta = this.referenceWallMillis - this.referenceRealtimeMillis;

        // Log initialization
        String message = "Initialized with reference time millis: [%d], reference realtime: [%d], reference delta: [%d]";
        Logger.INSTANCE.log(message, referenceWallMillis, referenceRealtimeMillis, referenceDelta);
    }
}
