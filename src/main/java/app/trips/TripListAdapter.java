/*
 * Feeds a RecyclerView a trip list with month header rows placed between the trips. Adapter
 * positions cover both the cursor rows and the header entries. headers marks which positions are
 * headers and holds their month totals, while bucketStarts turns a trip position into a cursor
 * row. onCreateViewHolder inflates a header or trip layout by view type, and onBindViewHolder
 * fills it from the header statistics or from the cursor row, caching parsed time zones in
 * zoneCache. cursor, headers and bucketStarts must be assigned before the list asks for items,
 * because the count and binds read them.
 */
package app.trips;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContainer;
import util.CompassFormatter;
import logging.Logger;
import app.statistics.Statistics;
import trip.TripIcon;
import units.DistanceFormatter;
import gps.speedometer.Application;
import gps.speedometer.R;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.time.ZoneId;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class TripListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public final DistanceFormatter formatter;
  public final TripClickListener listener;
  public Cursor cursor;
  /**
   * Keyed by adapter position; a key here makes that position a header row, and each entry adds
   * one to the item count.
   */
  public HashMap<Integer, Statistics> headers;
  /**
   * Read in insertion order while binding trips; each key bounds a range of positions, and its
   * value is subtracted from trip positions in that range.
   */
  public LinkedHashMap<Integer, Integer> bucketStarts;
  /**
   * Maps a zone id string to its parsed ZoneId, filled lazily during binds so each distinct string
   * is parsed once.
   */
  public Map<String, ZoneId> zoneCache;


  public TripListAdapter(TripClickListener aListener) {
    listener = aListener;

    // Taken once at construction, so the formatter stays the same for this adapter's whole life.
    formatter = AppContainer.getUnitSystem().getFormatter();

    zoneCache = new HashMap<>(2);
  }


  @Override
  public int getItemCount() {
    var cursorSize = cursor.getCount();
    var headerSize = headers.size();

    return cursorSize + headerSize;
  }


  // view type 0 is a month header, 1 is a trip
  @Override
  public int getItemViewType(int position) {
    // Any position present in headers is a header row; all other positions are trip rows.
    return (headers.containsKey(position) ? 0 : 1);
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if ((getItemViewType(position) == 0)) {
      var headerHolder = (TripHeaderViewHolder) holder;
      var header = headers.get(position);

      // Header distance is divided by 100.0 before formatting, the same scaling that is applied to
      // the trip distance column.
      var distance = formatter.formatDistance((header.distance / 100.0), true, true, (byte) 3);
      var duration = CompassFormatter.formatDuration(header.duration);

      // yearMonth packs the year and month as decimal digits: the last two digits are the month
      // and the rest are the year.
      var year = header.yearMonth / 100;
      var monthNumber = header.yearMonth % 100;
      var context = Application.getInstance();
      // The month label is a string resource found by a name built from "month_" and the month
      // number; a name with no match yields identifier 0, which getString rejects.
      var month = context.getString(context.getResources().getIdentifier(DatabaseConverters.concatenate("month_", monthNumber), "string", context.getPackageName())) + " " + year;
      var titleFormatted = month + " (" + header.count + ")";
      var details = distance + " • " + duration;

      headerHolder.titleView.setText(titleFormatted);
      headerHolder.detailsView.setText(details);
    } else {
      // The bucket is the first key, in insertion order, not less than position; e.g. with entries
      // 3→1 and 9→2, position 6 skips 3, stops at 9 and maps to cursor row 6−2=4. A position past
      // every key throws NoSuchElementException.
      var tripHolder = (TripViewHolder) holder;

      // find the current bucket
      var currentBucket = bucketStarts.keySet().stream()
          .filter(bucket -> position <= bucket)
          .findFirst()
          .orElseThrow(() -> new NoSuchElementException("Collection contains no element matching the predicate."));

      // subtract the start of the current bucket to get a 'real' position
      var cursorPosition = position - bucketStarts.get(currentBucket);

      Logger.INSTANCE.debug("Mapped item to cursor position: %d -> %d, bucket: %d, offset: %d", position, cursorPosition, currentBucket, bucketStarts.get(currentBucket));
      // Must come before the column reads below, since they all read the row it selects.
      cursor.moveToPosition(cursorPosition);

      var meters = cursor.getLong(3) / 100.0;
      var distance = formatter.formatDistance(meters, true, true, (byte) 3);
      var duration = CompassFormatter.formatDuration(cursor.getInt(4));
      // Column 1 is the start time and column 2 is its zone id string; ZoneId.of runs only on a
      // cache miss, though a new ZoneIdFunction is built on every bind.
      var startDate = CompassFormatter.formatDateTime(CompassFormatter.toZonedDateTime(cursor.getLong(1), zoneCache.computeIfAbsent(cursor.getString(2), new ZoneIdFunction(cursor.getString(2)))), false);
      // Column 0 is the trip id, 5 the stored icon id and 6 the title.
      var id = cursor.getLong(0);
      var icon = cursor.getInt(5);
      var title = cursor.getString(6);

      var details = distance + "  \u2022  " + duration + "  \u2022  " + startDate;

      // Linear scan for the TripIcon whose id equals the stored icon id; an id with no match
      // throws instead of leaving the previous icon in place.
      TripIcon match = null;
      for (TripIcon candidate : TripIcon.values()) {
        if (candidate.id == icon) {
          match = candidate;
          break;
        }
      }
      if (match == null) {
        throw new NoSuchElementException("Array contains no element matching the predicate.");
      }

      tripHolder.iconView.setImageResource(match.iconRes);


      tripHolder.nameView.setText(title);
      tripHolder.detailsView.setText(details);
      // Updated on every bind, so a recycled holder reports the trip it currently shows.
      tripHolder.tripId = id;
    }
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    var context = parent.getContext();
    var inflater = LayoutInflater.from(context);

    // Follows getItemViewType: 0 inflates the header layout, and any other type inflates the trip
    // layout, which also receives the click listener.
    if ((viewType == 0)) {
      var view = inflater.inflate(R.layout.item_trip_list_header, parent, false);

      holder = new TripHeaderViewHolder(view);
    } else {
      var view = inflater.inflate(R.layout.item_trip_list, parent, false);

      holder = new TripViewHolder(view, listener);
    }

    return holder;
  }


  /**
   * The callback handed to every trip holder; its long argument matches the tripId each bind
   * stores.
   */
  public interface TripClickListener {
    void onTripSelected(long tripId);
  }
}
