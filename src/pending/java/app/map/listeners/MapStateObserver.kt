package app.map.listeners

import android.database.Cursor
import android.view.View
import androidx.lifecycle.Observer
import app.diagnostics.CrashReporter
import app.trip.TripChartData
import app.util.CompassFormatter
import com.google.android.gms.maps.CameraUpdateFactory
import gps.speedometer.interfaces.common.NavigationHandler
import gps.speedometer.interfaces.trip.map.MapFragment

class MapStateObserver(
    private val f: MapFragment,
    private val mode: Int): Observer<Any?> {
    /**
     * The mode picks how to read the value: 0 is trip chart data, 1 is route points, 2 is a
     * cursor, and any other mode refreshes the chart.
     */
    override fun onChanged(o: Any?) {
        if (mode == 0) {
            val chartData = o as TripChartData
            val bearingFormatted = CompassFormatter.format(chartData.bearing)
            val distanceFormatted = f.settings!!.formatDistance(chartData.distance.toDouble(), true, true)
            // While following the route the details read bearing, distance and then speed, with
            // speed 0 when there is no location; otherwise they read distance and then bearing.
            val bearingAndSpeed =
                if (f.routeViewModel.followRoute) arrayOf(
                    bearingFormatted,
                    distanceFormatted,
                    f.settings!!.formatSpeed(chartData.location?.speed ?: 0f, true, true)
                ) else arrayOf(
                    distanceFormatted,
                    bearingFormatted
                )
            val details = bearingAndSpeed.joinToString(" • ")
            val mainActivity = f.activity as NavigationHandler
            mainActivity.showInfo(true, chartData.tripId, details, 0)
        } else if (mode == 1) {
            if (f.googleMap != null) {
                val gm = f.googleMap!!
                // Each segment after selectedIndex gets its own polyline and selectedIndex moves
                // with it, so one segment is never drawn twice.
                if (f.selectedIndex < f.routeViewModel.points.size - 1) {
                    for (i in f.selectedIndex+1 until f.routeViewModel.points.size) {
                        f.polyline = gm.addPolyline(f.routeViewModel.points[i])
                        f.selectedIndex = i
                    }
                } else if (f.routeViewModel.points.isNotEmpty()) {
                    // all segments are drawn: refresh the last polyline with the latest points
                    val lastPoints = f.routeViewModel.points.last().points
                    f.polyline?.setPoints(lastPoints)
                }
            }

            f.updateMarkers(false)

            // The camera is only moved while the data is not loaded yet and a map is present.
            if (!f.isDataLoaded && f.googleMap != null) {
                val gMap = f.googleMap!!
                if (!f.routeViewModel.followRoute) {
                    val view = f.view
                    if (view != null) {
                        // Posting the update runs it after the view has been laid out.
                        view.post {
                            AddedPolylineUpdateCamera.updateCameraAndMarkers(
                                view,
                                gMap,
                                f
                            )
                        }
                    }
                } else {
                    // This assumes a polyline was drawn above with at least one point; otherwise
                    // the null assertion or last() throws.
                    val lastPoint = f.polyline!!.points.last()
                    if (f.isCameraFollowing) {
                        gMap.moveCamera(
                            CameraUpdateFactory.newLatLng(
                                lastPoint
                            )
                        )
                    } else {
                        // The first follow step zooms to 15 and sets isCameraFollowing, so later
                        // updates only pan and keep the zoom the user picked.
                        gMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                lastPoint, 15f
                            )
                        )
                        f.isCameraFollowing = true
                    }
                }
            }
        } else if (mode == 2) {
            val newDataCursor = o as Cursor?
            if (newDataCursor != null) {
                // Only the first cursor starts loading and sets up the buttons; statusText records
                // its identity hash and row count so a second delivery can be reported against it.
                if (f.statusText == null) {
                    f.statusText =
                        Integer.toHexString(System.identityHashCode(newDataCursor)) + ", " + newDataCursor.count
                    f.chartViewModel.loadAsync(f.tripId, newDataCursor)

                    val binding = f.views
                    if (binding != null) {
                        binding.prevButton.visibility = View.VISIBLE
                        binding.prevButton.setOnClickListener(
                            PlayPauseClickListener(
                                f,
                                0
                            )
                        )
                        binding.prevButton.setOnLongClickListener(
                            MapButtonLongClickListener(
                                f,
                                0
                            )
                        )
                        binding.nextButton.visibility = View.VISIBLE
                        binding.nextButton.setOnClickListener(
                            PlayPauseClickListener(
                                f,
                                1
                            )
                        )
                        binding.nextButton.setOnLongClickListener(
                            MapButtonLongClickListener(
                                f,
                                1
                            )
                        )
                        binding.autoPlayButton.visibility = View.VISIBLE
                        binding.autoPlayButton.setOnClickListener(
                            PlayPauseClickListener(
                                f,
                                2
                            )
                        )
                    }
                } else {
                    // a cursor was already delivered: report this one and close it
                    CrashReporter.report(RuntimeException("[GAL_NREw2] ${f.statusText} | $newDataCursor, ${Integer.toHexString(System.identityHashCode(newDataCursor))}, ${newDataCursor.count}"))
                    // A duplicate cursor is closed here because nothing else takes charge of it.
                    newDataCursor.close()
                }
            }
        } else {
            val binding = f.views
            val chart = binding?.chart
            if (chart != null) {
                // When the chart has no data it is wired once to the shared chart data and
                // formatter, and the y maximum is the stats maximum plus 5, for example 100 gives
                // 105.
                if (chart.data == null) {
                    chart.data = f.chartViewModel.chartData

                    val xAxis = chart.xAxis
                    xAxis.valueFormatter = f.chartViewModel.axisFormatter

                    val yAxis = chart.axisLeft
                    val customMaximumValue = f.chartViewModel.stats.maxValue + 5
                    yAxis.axisMaximum = customMaximumValue
                } else {
                    // Clearing the fixed maximum lets the axis fit the updated data again.
                    chart.axisLeft.resetAxisMaximum()
                    chart.h()
                }
                chart.invalidate()
            }
        }
    }
}
