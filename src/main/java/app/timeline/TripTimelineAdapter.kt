/*
 * Binds a trip's timeline rows to RecyclerView items by reading the cursor held in cursorData.
 * Each bind moves the cursor to the row and picks an icon, tint and description from the row kind
 * and event code. It then formats distance, trip time and date using the formatter and zone that
 * cursorData carries. The view type depends only on position and item count and is handed to
 * TripViewHolder.
 */
package app.timeline

import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import gps.speedometer.Application
import gps.speedometer.R
import app.gnss.GnssEventType
import app.timeevent.TimeEventType
import util.CompassFormatter

/**
 * Shows a trip's timeline rows from a cursor; column 0 is the row kind, 1 the trip time, 2 the
 * date, 3 the distance, 4 the event code.
 */
class TripTimelineAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var cursorData: TimelineCursorAdapter? = null

    /**
     * With no cursor data or no cursor the count is 0, so no row is bound.
     */
    override fun getItemCount() = cursorData?.cursor?.count ?: 0

    // Line type of the timeline marker: single item, first, last or middle.
    override fun getItemViewType(position: Int) = if (itemCount == 1) {
        // One row gives type 3; with five rows the types run 1, 0, 0, 0, 2.
        3
    } else if (position == 0) {
        1
    } else if (position == itemCount - 1) {
        2
    } else {
        0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as TripViewHolder

        // The !! throws if cursorData has been set to null.
        val data = cursorData!!
        data.cursor.moveToPosition(position)

        val icon: Int
        val color: Int
        val description: Int
        if (data.cursor.getString(0) == "G") {
            // GNSS.
            val gnssType = GnssEventType.values().first { it.code == data.cursor.getInt(4) }
            val iconAndColor = when (gnssType) {
                // Loss of signal uses the alternate dish icon with the same red as STOP, and any
                // other GNSS event uses the plain dish icon with a different tint.
                GnssEventType.NONE -> intArrayOf(
                    R.drawable.ic_fas_satellite_dish__a__circle,
                    -2818048
                )

                else -> intArrayOf(R.drawable.ic_fas_satellite_dish__circle, -16731905)
            }
            icon = iconAndColor[0]
            color = iconAndColor[1]
            description = when (gnssType) {
                GnssEventType.NONE -> R.string.gps_signal_none
                else -> R.string.gps_signal_any
            }
        } else {
            // Trip event.
            val tripEventType = TimeEventType.values().first { it.code == data.cursor.getInt(4) }
            val iconAndColor = when (tripEventType) {
                // Green (#00C853).
                TimeEventType.START -> intArrayOf(R.drawable.ic_fas_play__circle, -16725933)
                // Amber (#FFAB00).
                TimeEventType.PAUSE -> intArrayOf(R.drawable.ic_fas_pause__circle, -21760)
                // Green (#00C853).
                TimeEventType.RESUME -> intArrayOf(R.drawable.ic_fas_play__circle, -16725933)
                // Red (#D50000).
                TimeEventType.STOP -> intArrayOf(R.drawable.ic_fas_stop__circle, -2818048)
                // Red (#D50000).
                TimeEventType.ABORTED -> intArrayOf(
                    R.drawable.ic_fas_skull__circle,
                    -2818048
                )

                else -> throw RuntimeException("GAL_ES6ix")
            }
            icon = iconAndColor[0]
            color = iconAndColor[1]
            description = tripEventType.descriptionRes
        }
        // Column 3 holds hundredths, so 12345 becomes 123.45 before formatting.
        val distanceHundredths = data.cursor.getLong(3)
        val distance = data.distanceFormatter.formatDistance(distanceHundredths / 100.0, true, true, 3)
        val duration = CompassFormatter.formatDuration(data.cursor.getInt(1))
        // The date column is converted to a zoned date-time in the zone that cursorData carries.
        val date = CompassFormatter.formatDateTime(
            CompassFormatter.toZonedDateTime(data.cursor.getLong(2), data.zone),
            false
        )
        val descriptionText = Application.instance.getString(description)
        val details = "$distance • $duration • $date"

        val timelineDrawable =
            viewHolder.itemView.resources.getDrawable(icon, null) as LayerDrawable
        val iconLayer = timelineDrawable.findDrawableByLayerId(R.id.icon_layer)
        // Drawables loaded from one resource share state, so mutate keeps this tint from reaching
        // other rows.
        iconLayer.mutate()
        iconLayer.setTint(color)
        viewHolder.timeline.setMarker(timelineDrawable)
        // Rows are numbered from 1 for display.
        viewHolder.description.text = "${position + 1}. $descriptionText"
        viewHolder.details.text = details
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(group.context).inflate(R.layout.item_trip_timeline, group, false)
        // The view type goes to the holder, which uses it for the marker's line shape.
        return TripViewHolder(view, viewType)
    }
}
