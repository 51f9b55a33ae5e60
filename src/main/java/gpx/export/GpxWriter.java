/*
 * Streams a trip as GPX 1.1 XML to an OutputStream. writeGpx writes the document shell and calls
 * writeTrack, which emits the track-level summary extensions and then walks the cursor rows once,
 * turning location rows into track points and buffering GNSS and time events. Segment boundaries
 * come from those events: writeTrack and TrackSegmentTask share two flags and the event list, the
 * task opens a segment on demand, and writeExtensions appends the buffered events to a segment and
 * closes it. Number and time formatters are built once in the constructor, and writer is assigned
 * in writeGpx, which the other methods rely on.
 */
package gpx.export;

import android.database.Cursor;

import kotlin.jvm.internal.Ref.BooleanRef;

import gps.speedometer.Application;
import gps.speedometer.R;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import app.trip.TripChartData;
import app.tripdata.GnssEvent;
import app.tripdata.TimeEvent;
import app.tripdata.TripEvent;

import app.gnss.GnssEventType;

import app.timeevent.TimeEventType;

import kotlin.text.StringsKt;

import logging.Logger;

/**
 * Holds per-export state, namely the cursor column indexes found in writeTrack and the writer
 * opened in writeGpx; writeGpx closes the output stream at the end, so one instance serves one
 * export.
 */
public final class GpxWriter {
    public final OutputStream output;
    /**
     * Column indexes stay -1 until writeTrack resolves them from the first row, and each one is
     * then reused for every later row of the same cursor.
     */
    public int recordColumn;
    public int dateColumn;
    public int tripSecColumn;
    public int valueColumn;
    public int latitudeColumn;
    public int longitudeColumn;
    public int speedColumn;
    public int tripDistanceColumn;
    public int bearingColumn;
    public int altitudeColumn;
    public int satFixColumn;
    /**
     * Created by writeGpx over output; writeTrack, writeExtensions and TrackSegmentTask all write
     * through it.
     */
    public BufferedWriter writer;
    public final DecimalFormat coordinateFormat;
    public final DecimalFormat distanceFormat;
    public final DecimalFormat speedFormat;
    public final DecimalFormat bearingFormat;
    public final DecimalFormat altitudeFormat;
    public final DateTimeFormatter timeFormatter;

    public GpxWriter(OutputStream outputStream) {
        this.output = outputStream;
        this.recordColumn = -1;
        this.dateColumn = -1;
        this.tripSecColumn = -1;
        this.valueColumn = -1;
        this.latitudeColumn = -1;
        this.longitudeColumn = -1;
        this.speedColumn = -1;
        this.tripDistanceColumn = -1;
        this.bearingColumn = -1;
        this.altitudeColumn = -1;
        this.satFixColumn = -1;
        // US symbols keep the decimal separator a dot whatever the device locale is.
        Locale locale = Locale.US;
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(locale);
        // Each pattern's fraction digits match the scale the stored integer is divided by: factor
        // 10000000 has seven trailing zeros, giving 0.####### for coordinates stored as degrees
        // times 10^7, while distance, bearing and altitude get 0.## and speed gets 0.###.
        this.coordinateFormat = new DecimalFormat(buildDecimalPattern(Double.valueOf(10000000.0d)), decimalFormatSymbols);
        this.distanceFormat = new DecimalFormat(buildDecimalPattern(Double.valueOf(100.0d)), decimalFormatSymbols);
        this.speedFormat = new DecimalFormat(buildDecimalPattern(Float.valueOf(1000.0f)), decimalFormatSymbols);
        this.bearingFormat = new DecimalFormat(buildDecimalPattern(Float.valueOf(100.0f)), decimalFormatSymbols);
        this.altitudeFormat = new DecimalFormat(buildDecimalPattern(Float.valueOf(100.0f)), decimalFormatSymbols);
        // Formats instants in UTC with milliseconds; the literal Z is right only because the zone
        // is fixed to UTC.
        this.timeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    }

    /**
     * Writes the events buffered for the current segment into an extensions block inside it, then
     * closes the segment; with an empty list only the closing tag is written. Callers clear the
     * list afterwards.
     */
    public final void writeExtensions(List<? extends TripEvent> list) throws IOException {
        if (!list.isEmpty()) {
            BufferedWriter bufferedWriter = this.writer;
            bufferedWriter.write("<extensions>");
            bufferedWriter.newLine();
            for (TripEvent tripEvent : list) {
                if (tripEvent instanceof TimeEvent) {
                    // Event dates are epoch milliseconds, and tripDistance is in hundredths, so
                    // 12345 becomes 123.45 through the two-digit distance format.
                    String value = this.timeFormatter.format(Instant.ofEpochMilli(tripEvent.date));
                    DecimalFormat decimalFormat = this.distanceFormat;
                    bufferedWriter.write(String.format("<trksegx:timeEvt time=\"%s\" sec=\"%s\" dist=\"%s\">%s</trksegx:timeEvt>", value, Integer.valueOf(tripEvent.tripSec), decimalFormat.format(tripEvent.tripDistance / 100.0d), ((TimeEvent) tripEvent).getKind().label));
                    bufferedWriter.newLine();
                } else {
                    if (tripEvent instanceof GnssEvent) {
                        String value = this.timeFormatter.format(Instant.ofEpochMilli(tripEvent.date));
                        int tripSec = tripEvent.tripSec;
                        DecimalFormat decimalFormat = this.distanceFormat;
                        bufferedWriter.write(String.format("<trksegx:gnssEvt time=\"%s\" sec=\"%s\" dist=\"%s\">%s</trksegx:gnssEvt>", value, Integer.valueOf(tripSec), decimalFormat.format(tripEvent.tripDistance / 100.0d), ((GnssEvent) tripEvent).getKind().label));
                        bufferedWriter.newLine();
                    } else {
                        // Only TimeEvent and GnssEvent have an XML form here; any other subtype is
                        // logged and left out while the loop continues.
                        Logger logger = Logger.INSTANCE;
                        String className = tripEvent.getClass().getName();
                        logger.warn("Skipping unknown record type: %s", className);
                    }
                }
            }
            bufferedWriter.write("</extensions>");
            bufferedWriter.newLine();
        }
        // Runs even for an empty list, because this call is what closes the open segment.
        this.writer.write("</trkseg>");
        this.writer.newLine();
    }

    /**
     * Builds a DecimalFormat pattern whose optional fraction digits equal the number of trailing
     * decimal zeros in the factor's long value, so dividing a stored integer by that factor loses
     * no digits and trailing zeros are dropped. Examples: 100 gives 0.##, 1000 gives 0.###, and 5,
     * having no trailing zero, gives just 0.
     */
    public final String buildDecimalPattern(Number number) {
        String fraction;
        // The loop below would never end on zero, since 0 % 10 is 0; a factor equal to 0L skips it
        // and gets pattern 0.
        if (!DatabaseConverters.equalObjects(number, 0L)) {
            long longValue = number.longValue();
            String hashes = "";
            while (longValue % ((long) 10) == ((long) 0)) {
                hashes = DatabaseConverters.concatenate(hashes, "#");
                longValue /= (long) 10;
            }
            fraction = hashes;
        } else {
            fraction = "";
        }
        String pattern = (fraction.length() == 0) ? "0" : DatabaseConverters.concatenate("0.", fraction);
        Logger.INSTANCE.debug("Created decimal pattern [%s] for input factor [%s]", pattern, number);
        return pattern;
    }

    /**
     * Writes the whole document and closes the writer and the output stream in finally, even when
     * writing fails, so a second call on the same instance would write to a closed stream.
     */
    public final void writeGpx(GpxTrack gpxTrack) {
        try {
            this.writer = new BufferedWriter(new OutputStreamWriter(this.output));
            try {
                // The creator attribute holds the app's long name from resources plus a fixed
                // suffix.
                String creator = DatabaseConverters.concatenate(Application.getInstance().getString(R.string.app_name_long), " for Android");
                BufferedWriter bufferedWriter = this.writer;
                bufferedWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                bufferedWriter.newLine();
                bufferedWriter.write("<gpx version=\"1.1\" creator=\"" + creator + "\" xmlns=\"http://www.topografix.com/GPX/1/1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">");
                bufferedWriter.newLine();
                writeTrack(gpxTrack.track);
                bufferedWriter.write("</gpx>");
                bufferedWriter.newLine();
            } finally {
                // The BufferedWriter is closed first so its buffered text is flushed before the
                // underlying stream closes.
                this.writer.close();
                this.output.close();
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows checked exceptions such as IOException unchanged, without
            // declaring them on writeGpx.
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes one trk element: first the track summary from the TripChartData snapshot, then one
     * pass over the cursor that emits trkpt elements and groups them into segments. Segment state
     * lives in two BooleanRef flags and the records list shared with TrackSegmentTask: segmentOpen
     * says a trkseg is open, segmentEnded says it must close before the next point or resume, and
     * records holds events waiting for that close.
     */
    public final void writeTrack(TrackData trackData) throws IOException {
        BufferedWriter bufferedWriter = this.writer;
        bufferedWriter.write("<trk xmlns:trksegx=\"http://www.vendor.example/xmlschemas/TrackSegmentExtensions/v1\" xmlns:trkptx=\"http://www.vendor.example/xmlschemas/TrackPointExtensions/v1\">");
        bufferedWriter.newLine();
        TripChartData snapshot = trackData.extensions;
        bufferedWriter.write("<extensions xmlns:trkx=\"http://www.vendor.example/xmlschemas/TrackExtensions/v1\">");
        bufferedWriter.newLine();
        bufferedWriter.write("<trkx:version>1.2.0</trkx:version>");
        bufferedWriter.newLine();
        // Start and end dates are written as ISO local date-time without a zone; the timestamp,
        // offset, DST flag and zone name follow in the details element.
        String startDate = snapshot.startDate.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        bufferedWriter.write(TagBuilder.build('<', "trkx", ":startDate>").append((Object) startDate).append("</").append("trkx").append(":startDate>").toString());
        bufferedWriter.newLine();
        bufferedWriter.write(String.format("<trkx:startDateDetails timestamp=\"%s\" offset=\"%s\" dst=\"%s\" timezone=\"%s\"/>", snapshot.startTimestamp, snapshot.startOffset, Boolean.valueOf(snapshot.startDst), snapshot.startTimezone));
        bufferedWriter.newLine();
        String endDate = snapshot.endDate.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        bufferedWriter.write(TagBuilder.build('<', "trkx", ":endDate>").append((Object) endDate).append("</").append("trkx").append(":endDate>").toString());
        bufferedWriter.newLine();
        bufferedWriter.write(String.format("<trkx:endDateDetails timestamp=\"%s\" offset=\"%s\" dst=\"%s\" timezone=\"%s\"/>", snapshot.endTimestamp, snapshot.endOffset, Boolean.valueOf(snapshot.endDst), snapshot.endTimezone));
        bufferedWriter.newLine();
        // The summary distance goes to the two-decimal format as it is, with no scaling.
        bufferedWriter.write(TagBuilder.build('<', "trkx", ":distance>").append((Object) distanceFormat.format(snapshot.distance)).append("</").append("trkx").append(":distance>").toString());
        bufferedWriter.newLine();
        // Time totals and, further down, the vehicle id are appended as they are, with no
        // formatting.
        bufferedWriter.write(TagBuilder.build('<', "trkx", ":totalTime>").append(snapshot.totalTime).append("</").append("trkx").append(":totalTime>").toString());
        bufferedWriter.newLine();
        bufferedWriter.write(TagBuilder.build('<', "trkx", ":movingTime>").append(snapshot.movingTime).append("</").append("trkx").append(":movingTime>").toString());
        bufferedWriter.newLine();
        bufferedWriter.write(TagBuilder.build('<', "trkx", ":idleTime>").append(snapshot.idleTime).append("</").append("trkx").append(":idleTime>").toString());
        bufferedWriter.newLine();
        bufferedWriter.write(TagBuilder.build('<', "trkx", ":noGpsTime>").append(snapshot.noGpsTime).append("</").append("trkx").append(":noGpsTime>").toString());
        bufferedWriter.newLine();
        bufferedWriter.write(TagBuilder.build('<', "trkx", ":maxSpeed>").append((Object) speedFormat.format(Float.valueOf(snapshot.maxSpeed))).append("</").append("trkx").append(":maxSpeed>").toString());
        bufferedWriter.newLine();
        bufferedWriter.write(TagBuilder.build('<', "trkx", ":avgSpeed>").append((Object) speedFormat.format(Float.valueOf(snapshot.avgSpeed))).append("</").append("trkx").append(":avgSpeed>").toString());
        bufferedWriter.newLine();
        bufferedWriter.write(TagBuilder.build('<', "trkx", ":avgMovingSpeed>").append((Object) speedFormat.format(Float.valueOf(snapshot.avgMovingSpeed))).append("</").append("trkx").append(":avgMovingSpeed>").toString());
        bufferedWriter.newLine();
        bufferedWriter.write(TagBuilder.build('<', "trkx", ":icon>").append(snapshot.vehicle.id).append("</").append("trkx").append(":icon>").toString());
        bufferedWriter.newLine();
        // Escapes the trip name for XML; & is replaced first so the ampersands of the entities
        // added afterwards are not escaped again, e.g. A&B<C becomes A&amp;B&lt;C.
        String escapedName = StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(snapshot.name, "&", "&amp;", true), "<", "&lt;", true), ">", "&gt;", true), "\"", "&quot;", true), "'", "&apos;", true);
        bufferedWriter.write(TagBuilder.build('<', "trkx", ":name>").append(escapedName).append("</").append("trkx").append(":name>").toString());
        bufferedWriter.newLine();
        bufferedWriter.write("</extensions>");
        bufferedWriter.newLine();
        Cursor cursor = trackData.segmentsData;
        // An empty cursor writes no segment, leaving only the summary inside trk.
        if (cursor.moveToFirst()) {
            // Indexes are looked up once per cursor by column name; getColumnIndex returns -1 for
            // a column that is not there.
            this.recordColumn = cursor.getColumnIndex("record");
            this.dateColumn = cursor.getColumnIndex("date");
            this.tripSecColumn = cursor.getColumnIndex("trip_sec");
            this.valueColumn = cursor.getColumnIndex("value");
            this.latitudeColumn = cursor.getColumnIndex("latitude");
            this.longitudeColumn = cursor.getColumnIndex("longitude");
            this.speedColumn = cursor.getColumnIndex("speed");
            this.tripDistanceColumn = cursor.getColumnIndex("trip_distance");
            this.bearingColumn = cursor.getColumnIndex("bearing");
            this.altitudeColumn = cursor.getColumnIndex("altitude");
            this.satFixColumn = cursor.getColumnIndex("sat_fix");
            // Shared with TrackSegmentTask by reference, so flag changes and list contents made on
            // either side are seen by the other.
            BooleanRef segmentOpen = new BooleanRef();
            BooleanRef segmentEnded = new BooleanRef();
            ArrayList<TripEvent> records = new ArrayList<>();
            TrackSegmentTask trackSegmentTask = new TrackSegmentTask(segmentEnded, segmentOpen, this, records);
            do {
                String recordType = cursor.getString(this.recordColumn);
                // Location row: a segment must be open first; if the previous one was marked
                // ended, invoke writes its buffered events, closes it and opens a new one before
                // this point is written.
                if (DatabaseConverters.equalObjects(recordType, "L")) {
                    trackSegmentTask.invoke();
                    // Coordinates are stored as degrees times 10^7, e.g. 523456789 becomes
                    // 52.3456789.
                    String latitude = this.coordinateFormat.format(cursor.getInt(this.latitudeColumn) / 10000000.0d);
                    String longitude = this.coordinateFormat.format(cursor.getInt(this.longitudeColumn) / 10000000.0d);
                    // stored speed and bearing are offset so they fit the column type
                    String speed = this.speedFormat.format(Float.valueOf((cursor.getInt(this.speedColumn) - Short.MIN_VALUE) / 1000.0f));
                    // Speed above is shifted by 32768 and read as thousandths: stored -32768 gives
                    // 0, stored 0 gives 32.768. Bearing is a short shifted by 18000 and read as
                    // hundredths: -18000 gives 0, 0 gives 180 and 17999 gives 359.99; a null
                    // bearing leaves its element out.
                    int bearingIndex = this.bearingColumn;
                    Short value = cursor.isNull(bearingIndex) ? null : Short.valueOf(cursor.getShort(bearingIndex));
                    String bearing = value == null ? null : this.bearingFormat.format(Float.valueOf((value.shortValue() + 18000) / 100.0f));
                    int altitudeIndex = this.altitudeColumn;
                    // Altitude is in hundredths, e.g. 12345 gives 123.45; a null altitude or
                    // satellite count leaves out ele or sat.
                    Integer altitudeValue = cursor.isNull(altitudeIndex) ? null : Integer.valueOf(cursor.getInt(altitudeIndex));
                    String altitude = altitudeValue == null ? null : this.altitudeFormat.format(Float.valueOf(altitudeValue.intValue() / 100.0f));
                    int satFixIndex = this.satFixColumn;
                    Short satellites = cursor.isNull(satFixIndex) ? null : Short.valueOf(cursor.getShort(satFixIndex));
                    int timeSegmentSec = cursor.getInt(this.tripSecColumn);
                    // Per-row trip distance is in hundredths: 150075 gives 1500.75.
                    String distance = this.distanceFormat.format(cursor.getLong(this.tripDistanceColumn) / 100.0d);
                    String isoTime = this.timeFormatter.format(Instant.ofEpochMilli(cursor.getLong(this.dateColumn)));
                    // Child order follows the GPX schema: ele, time and sat, then extensions
                    // holding speed, distance, optional bearing and seconds.
                    StringBuilder trackPoint = new StringBuilder().append("<trkpt lat=\"").append(latitude).append("\" lon=\"").append(longitude).append("\">").append(altitude == null ? "" : "<ele>" + altitude + "</ele>").append("<time>").append(isoTime).append("</time>").append(satellites == null ? "" : "<sat>" + satellites + "</sat>").append("<extensions><trkptx:speed>").append(speed).append("</trkptx:speed><trkptx:dist>").append(distance).append("</trkptx:dist>").append((Object) (bearing == null ? "" : "<trkptx:bear>" + bearing + "</trkptx:bear>"))
                            .append("<trkptx:sec>").append(timeSegmentSec).append("</trkptx:sec></extensions></trkpt>");
                    bufferedWriter.write(trackPoint.toString());
                    bufferedWriter.newLine();
                } else if (DatabaseConverters.equalObjects(recordType, "G")) {
                    GnssEvent gnssEvent = new GnssEvent();
                    gnssEvent.date = cursor.getLong(this.dateColumn);
                    int code = cursor.getInt(this.valueColumn);
                    GnssEventType kind = null;
                    // Maps the stored code to its enum constant by linear search; an unknown code
                    // throws NoSuchElementException, which ends the export after writeGpx closes
                    // the streams.
                    for (GnssEventType candidate : GnssEventType.values()) {
                        if (candidate.code == code) {
                            kind = candidate;
                            break;
                        }
                    }
                    if (kind == null) {
                        throw new NoSuchElementException("Array contains no element matching the predicate.");
                    }
                    gnssEvent.kind = kind;
                    gnssEvent.tripSec = cursor.getInt(this.tripSecColumn);
                    gnssEvent.tripDistance = cursor.getLong(this.tripDistanceColumn);
                    records.add(gnssEvent);
                    // A NONE event while a segment is open marks it ended, so the next location or
                    // resume row starts a new segment.
                    if (segmentOpen.element && gnssEvent.getKind() == GnssEventType.NONE) {
                        segmentEnded.element = true;
                    }
                } else if (DatabaseConverters.equalObjects(recordType, "T")) {
                    TimeEvent timeEvent = new TimeEvent();
                    timeEvent.date = cursor.getLong(this.dateColumn);
                    int code = cursor.getInt(this.valueColumn);
                    TimeEventType kind = null;
                    for (TimeEventType candidate : TimeEventType.values()) {
                        if (candidate.code == code) {
                            kind = candidate;
                            break;
                        }
                    }
                    if (kind == null) {
                        throw new NoSuchElementException("Array contains no element matching the predicate.");
                    }
                    timeEvent.kind = kind;
                    timeEvent.tripSec = cursor.getInt(this.tripSecColumn);
                    timeEvent.tripDistance = cursor.getLong(this.tripDistanceColumn);
                    // START is only buffered; if it comes before the first point, the first invoke
                    // opens a segment without flushing because segmentEnded is false, so START is
                    // written with the first segment.
                    if (kind == TimeEventType.START) {
                        records.add(timeEvent);
                    } else if (kind == TimeEventType.RESUME) {
                        if (segmentOpen.element) {
                            segmentEnded.element = true;
                        }
                        trackSegmentTask.invoke();
                        records.add(timeEvent);
                    } else if (kind == TimeEventType.PAUSE || kind == TimeEventType.STOP || kind == TimeEventType.ABORTED) {
                        records.add(timeEvent);
                        if (segmentOpen.element) {
                            segmentEnded.element = true;
                        }
                    } else if (kind == TimeEventType.TICK) {
                        throw new RuntimeException("GAL_bs2L4");
                    }
                }
            } while (cursor.moveToNext());
            // Closes the last segment with its remaining events; if no segment was ever opened,
            // the buffered events are not written.
            if (segmentOpen.element) {
                writeExtensions(records);
                records.clear();
            }
        }
        bufferedWriter.write("</trk>");
        bufferedWriter.newLine();
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is unchecked, so any
     * Throwable is rethrown as it is; the return type only lets callers write throw so the
     * compiler sees that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
