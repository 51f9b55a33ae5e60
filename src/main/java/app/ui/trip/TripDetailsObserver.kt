/*
 * Pushes trip data into the details fragment's views, with observerId choosing the source. Id 0
 * fills the summary rows from TripChartData, id 1 attaches or refreshes the chart, and any other
 * id shows the event count. Case 0 first runs a setup step guarded by fragment.needsReset, then
 * writes the rows. Cases 0 and 1 do nothing when fragment.views is null, while the event case
 * requires views to be present.
 */
package app.ui.trip

import androidx.lifecycle.Observer
import app.trip.TripChartData
import app.ui.trip.TripDetailsItemBinder.setItemText
import app.viewmodel.NavigationHandler
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter
import util.CompassFormatter
import gps.speedometer.interfaces.trip.details.TripDetailsFragment
import kotlin.math.min
import trip.TripStatus

class TripDetailsObserver(private val fragment: TripDetailsFragment, private val observerId: Int) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        when (observerId) {
        0 -> {
            val chartData = it as TripChartData
            // needsReset makes the title, zone and toolbar setup run once per reset; clearing it
            // first means later updates only refresh the row text.
            if (fragment.needsReset) {
                fragment.needsReset = false
                fragment.title = chartData.name
                // startDate must be non-null here or this throws.
                fragment.zoneId = chartData.startDate!!.zone
                (fragment.activity as NavigationHandler).updateToolbar(true, chartData.name, null, null)

                // The moving-speed row's icon changes to the vehicle's icon only when the menu is
                // enabled.
                if (fragment.menuEnabled) {
                    val avgMovingSpeedRow = fragment.views!!.avgMovingSpeedRow
                    (avgMovingSpeedRow.tag as TripDetailsItemViewHolder).icon
                        .setImageResource(chartData.vehicle.iconRes)
                }
            }

            val views = fragment.views
            if (views != null) {
                val startDateFormatted = CompassFormatter.formatDateTime(chartData.startDate, false)
                setItemText(views.tripStartRow, startDateFormatted!!)
                val endDateFormatted: String
                // An unfinished trip has no end time, so the end row shows its status label in
                // parentheses instead of a date.
                if (chartData.status != TripStatus.FINISHED) {
                    endDateFormatted = "(" + fragment.resources.getString(chartData.status.labelRes) + ")"
                } else
                    endDateFormatted = CompassFormatter.formatDateTime(chartData.endDate, false)
                setItemText(views.tripEndRow, endDateFormatted)
                var formattedValue = fragment.distanceFormatter.formatDistance(chartData.distance, true, true, 3)
                setItemText(views.tripDistanceRow, formattedValue!!)

                formattedValue = fragment.distanceFormatter.formatSpeedFixed(chartData.maxSpeed, true, true)
                setItemText(views.maxSpeedRow, formattedValue!!)

                // Clamped to maxSpeed so the shown average never exceeds the maximum.
                val avgSpeed = min(chartData.maxSpeed, chartData.avgSpeed)
                formattedValue = fragment.distanceFormatter.formatSpeedFixed(avgSpeed, true, true)
                setItemText(views.avgSpeedRow, formattedValue!!)

                // Uses the same clamp as the overall average: with maxSpeed 80 and avgMovingSpeed
                // 85, the row shows 80.
                val avgMovingSpeed = min(chartData.maxSpeed, chartData.avgMovingSpeed)
                formattedValue = fragment.distanceFormatter.formatSpeedFixed(avgMovingSpeed, true, true)
                setItemText(views.avgMovingSpeedRow, formattedValue!!)


                // Times are in seconds; dividing a part by one percent of the total gives its
                // percentage
                val totalTime = chartData.totalTime
                // One percent of the total time, so dividing a part by it gives its percentage;
                // for 2000 seconds this is 20, and 500 / 20 = 25.0%. A zero total uses 1 to avoid
                // dividing by zero.
                val onePercent = if (totalTime > 0) 0.01f * totalTime else 1f
                val formatted = CompassFormatter.formatDuration(totalTime)
                // The total row always shows 100.0% because it is the whole, so no division is
                // needed.
                setItemText(views.totalTimeRow, String.format("%s  –  %.1f%%", formatted!!, 100f * 1f))

                // Each part's percentage is its seconds divided by onePercent. For example, 1200
                // moving seconds out of a 2000-second total gives 1200 / 20 = 60.0%.
                val formattedMoving = CompassFormatter.formatDuration(chartData.movingTime)
                setItemText(
                    views.movingTimeRow,
                    String.format("%s  –  %.1f%%", formattedMoving!!, chartData.movingTime / onePercent)
                )

                val formattedIdle = CompassFormatter.formatDuration(chartData.idleTime)
                setItemText(
                    views.idleTimeRow,
                    String.format("%s  –  %.1f%%", formattedIdle!!, chartData.idleTime / onePercent)
                )

                val formattedNoGps = CompassFormatter.formatDuration(chartData.noGpsTime)
                setItemText(
                    views.noGpsTimeRow,
                    String.format("%s  –  %.1f%%", formattedNoGps!!, chartData.noGpsTime / onePercent)
                )
            }
        }
        1 -> {
            // Case 1 sets up the chart when the first data arrives and only refreshes it after
            // that.
            val chartView = fragment.views?.chart
            if (chartView != null) {
                // The first delivery attaches lineData and the x-axis formatter. If the view model
                // has no formatter, a default one using the axis's decimal count is used instead.
                if (chartView.data == null) {
                    chartView.data = fragment.chartViewModel.lineData
                    val xAxis = chartView.xAxis
                    val formatter = fragment.chartViewModel.axisFormatter
                    xAxis.valueFormatter = formatter ?: DefaultAxisValueFormatter(xAxis.decimals)

                    val yAxis = chartView.axisLeft
                    // The y-axis top is the speed data's peak plus 5, to leave headroom: a peak of
                    // 95 gives a top of 100.
                    val maximum = fragment.chartViewModel.speedDataSet.yMax + 5
                    yAxis.setAxisMaximum(maximum)
                } else {
                    // Later updates drop the fixed maximum so the axis rescales to the new data,
                    // and the chart is told its data changed.
                    chartView.axisLeft.resetAxisMaximum()
                    chartView.notifyDataSetChanged()
                }
                // Redraws the chart after either branch.
                chartView.invalidate()
            }
        }
        else -> {
            // Any other id carries the event count, which is written straight into the events
            // row's value text.
            val events = it as Int?
            val eventsRow = fragment.views!!.eventsRow
            (eventsRow.tag as TripDetailsItemViewHolder).valueText.text = events.toString()
        }
    }
}
}
