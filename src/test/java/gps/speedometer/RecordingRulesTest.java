/*
 * Checks two plain rules without touching any screen. The first is which TripRecordingState values
 * allow a start, with the saving state clearing every flag. The second is how ParamFormatter joins
 * diagnostic arguments.
 */
package gps.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.util.ParamFormatter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import trip.TripRecordingState;

/** The rules that recording and its diagnostics rest on. */
public class RecordingRulesTest {

    @Test
    public void onlyNotStartedAndPausedTripsCanBeStartedAndSavingClearsAll() {
        List<TripRecordingState> startable = new ArrayList<>();
        for (TripRecordingState s : TripRecordingState.values()) {
            if (s.canStart) startable.add(s);
        }
        // The list follows enum declaration order, so the not-started state must be declared
        // before the paused one for this to pass.
        assertEquals(List.of(TripRecordingState.TRIP_NOT_STARTED, TripRecordingState.TRIP_RECORDING_PAUSED), startable);
        TripRecordingState saving = TripRecordingState.TRIP_SAVING;
        assertFalse(saving.canStart || saving.isRecording || saving.isTracking || saving.isActive);
    }

    @Test
    public void diagnosticMessagesListEachArgumentInBrackets() {
        // The first argument stays bare and each further argument, null included, is bracketed;
        // with only one argument the text comes back unchanged.
        assertEquals("a, [1], [null]", ParamFormatter.format("a", 1, null));
        assertEquals("plain", ParamFormatter.format("plain"));
    }
}
