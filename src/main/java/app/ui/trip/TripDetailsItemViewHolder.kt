package app.ui.trip

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import gps.speedometer.R

/**
 * The views of one trip details row: icon, title, value, badge and divider.
 */
class TripDetailsItemViewHolder(view: View) {
    /**
     * Views are looked up once per row view; the layout must contain all five ids with these view
     * types.
     */
    val icon: ImageView = view.findViewById(R.id.trip_details_item_icon)
    val titleText: TextView = view.findViewById(R.id.trip_details_item_title)
    val valueText: TextView = view.findViewById(R.id.trip_details_item_value)
    val badge: View = view.findViewById(R.id.trip_details_item_badge)
    val divider: View = view.findViewById(R.id.trip_details_item_divider)
}
