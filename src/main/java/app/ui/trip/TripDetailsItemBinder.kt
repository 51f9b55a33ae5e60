/*
 * Builds and fills rows on the trip details screen. createItemView inflates a row, applies its
 * icon, title, badge and divider, and stores a view holder in the row's tag. setItemText later
 * reads that tag back to set the row's value text.
 */
package app.ui.trip

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import gps.speedometer.Application
import gps.speedometer.R

object TripDetailsItemBinder {

    fun createItemView(
        inflater: LayoutInflater,
        root: ViewGroup?,
        iconId: Int,
        @ColorInt iconColor: Int,
        titleId: Int,
        showDivider: Boolean = true,
        showBadge: Boolean = false
    ): View {
        val itemView = inflater.inflate(R.layout.item_trip_details, root, false)
        val holder = TripDetailsItemViewHolder(itemView)
        // setItemText and other code cast this tag to TripDetailsItemViewHolder, so rows not built
        // here fail that cast.
        itemView.tag = holder

        holder.icon.setImageResource(iconId)
        holder.icon.imageTintList = ColorStateList.valueOf(iconColor)
        holder.titleText.text = Application.instance.getString(titleId)

        if (showBadge)
            holder.badge.visibility = View.VISIBLE
        if (!showDivider)
            holder.divider.visibility = View.INVISIBLE

        return itemView
    }

    fun setItemText(anchor: View, text: String) {
        val tag = anchor.tag as TripDetailsItemViewHolder
        tag.valueText.text = text
    }
}
