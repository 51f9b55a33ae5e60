/*
 * Holds the three views of one trip computer row, found once when the holder is created, so
 * binding a row needs no further view lookups.
 */
package app.dashboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gps.speedometer.R

/**
 * One row of the trip computer: icon, label and value.
 */
class TripComputerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField
    val icon: ImageView = view.findViewById(R.id.trip_computer_icon)

    @JvmField
    val label: TextView = view.findViewById(R.id.trip_computer_label)

    @JvmField
    val value: TextView = view.findViewById(R.id.trip_computer_value)
}
