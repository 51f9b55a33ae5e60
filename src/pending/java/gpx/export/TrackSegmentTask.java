package gpx.export;

import app.tripdata.TripEvent;
import runtime.Flag;
import runtime.Lambda;

import java.io.BufferedWriter;
import java.util.List;

import core.Unit;
import functions.Function0;

/**
 * Starts a new {@code <trkseg>}, first flushing the pending events and closing the
 * previous segment when both flags are set.
 */
public final class TrackSegmentTask extends Lambda implements Function0 {

    public final Flag startFlag;
    public final Flag endFlag;
    public final GpxWriter gpxWriter;
    public final List<TripEvent> records;

    /**
     * Runs before each track point is written, so every point lands inside an open segment.
     */
    @Override
    public Object invoke() {
        try {
            Flag flag = this.startFlag;
            Flag flag2 = this.endFlag;
            GpxWriter gpxWriter = this.gpxWriter;
            List<TripEvent> list = this.records;
            // Both set means a segment is open and has been marked to end, so its queued events go
            // into its extensions block, followed by the closing tag.
            if (flag.value && flag2.value) {
                gpxWriter.writeExtensions(list);
                list.clear();
                // Resetting both flags lets the next step open a fresh segment.
                flag.value = false;
                flag2.value = false;
            }
            // Opens a segment only when none is open, so runs of points share one segment.
            if (!flag2.value) {
                BufferedWriter bufferedWriter = gpxWriter.writer;
                if (bufferedWriter == null) {
                    bufferedWriter = null;
                }
                bufferedWriter.write("<trkseg>");
                bufferedWriter.newLine();
                flag2.value = true;
            }
            return Unit.INSTANCE;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * writeTrack passes its ended flag as startFlag and its open flag as endFlag.
     */
    public TrackSegmentTask(Flag startFlag, Flag endFlag, GpxWriter gpxWriter, List<TripEvent> records) {
        super(0);
        this.startFlag = startFlag;
        this.endFlag = endFlag;
        this.gpxWriter = gpxWriter;
        this.records = records;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
