/*
 * Carries out the segment switch for GpxWriter.writeTrack, which calls invoke before each location
 * point and on each resume event. It shares the two flags and the event list with writeTrack by
 * reference and writes through the GpxWriter's writer, so writeGpx must have opened that writer
 * first.
 */
package gpx.export;

import app.tripdata.TripEvent;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;

import java.io.BufferedWriter;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Starts a new {@code <trkseg>}, first flushing the pending events and closing the
 * previous segment when both flags are set.
 */
public final class TrackSegmentTask extends Lambda<Object> implements Function0<Object> {

    /**
     * Set by writeTrack when the open segment must close, and cleared here once it is closed.
     */
    public final BooleanRef segmentEnded;
    /**
     * True while a trkseg has been written and not yet closed.
     */
    public final BooleanRef segmentOpen;
    public final GpxWriter gpxWriter;
    public final List<TripEvent> records;

    @Override
    public Object invoke() {
        try {
            GpxWriter gpxWriter = this.gpxWriter;
            List<TripEvent> list = this.records;
            // Both flags are required: an ended flag with no open segment flushes nothing, so
            // events buffered before the first segment stay in the list for it.
            if (segmentEnded.element && segmentOpen.element) {
                gpxWriter.writeExtensions(list);
                list.clear();
                segmentEnded.element = false;
                segmentOpen.element = false;
            }
            if (!segmentOpen.element) {
                BufferedWriter bufferedWriter = gpxWriter.writer;
                bufferedWriter.write("<trkseg>");
                bufferedWriter.newLine();
                segmentOpen.element = true;
            }
            return Unit.INSTANCE;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public TrackSegmentTask(BooleanRef segmentEnded, BooleanRef segmentOpen, GpxWriter gpxWriter, List<TripEvent> records) {
        // Arity 0 for Kotlin's Lambda, matching Function0.
        super(0);
        this.segmentEnded = segmentEnded;
        this.segmentOpen = segmentOpen;
        this.gpxWriter = gpxWriter;
        this.records = records;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
