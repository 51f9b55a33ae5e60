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

    public final BooleanRef startFlag;
    public final BooleanRef endFlag;
    public final GpxWriter gpxWriter;
    public final List<TripEvent> records;

    /**
     * Runs before each track point is written, so every point lands inside an open segment.
     */
    @Override
    public Object invoke() {
        try {
            BooleanRef flag = this.startFlag;
            BooleanRef flag2 = this.endFlag;
            GpxWriter gpxWriter = this.gpxWriter;
            List<TripEvent> list = this.records;
            // Both set means a segment is open and has been marked to end, so its queued events go
            // into its extensions block, followed by the closing tag.
            if (flag.element && flag2.element) {
                gpxWriter.writeExtensions(list);
                list.clear();
                // Resetting both flags lets the next step open a fresh segment.
                flag.element = false;
                flag2.element = false;
            }
            // Opens a segment only when none is open, so runs of points share one segment.
            if (!flag2.element) {
                BufferedWriter bufferedWriter = gpxWriter.writer;
                if (bufferedWriter == null) {
                    bufferedWriter = null;
                }
                bufferedWriter.write("<trkseg>");
                bufferedWriter.newLine();
                flag2.element = true;
            }
            return Unit.INSTANCE;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * writeTrack passes its ended flag as startFlag and its open flag as endFlag.
     */
    public TrackSegmentTask(BooleanRef startFlag, BooleanRef endFlag, GpxWriter gpxWriter, List<TripEvent> records) {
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
