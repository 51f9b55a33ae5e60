/*
 * Shows one trip's route on a Google map and, in chart mode, a speed and altitude chart whose
 * selected point moves a marker along the route. onCreate reads the trip id and mode from the
 * arguments and starts the route view model. onViewCreated builds the views and chart and asks for
 * the map; onMapReady adds the cursor marker and calls observeViewModels, which hands each
 * LiveData to a MapStateObserver with its own mode. Those observers draw polylines and markers
 * incrementally through selectedIndex and drawnMarkerIndex, fit or follow the camera, load the
 * chart and wire the playback buttons. moveToNext, moveToPrevious and startAutoPlay highlight
 * chart entries, and the chart calls onValueSelected back.
 */
package gps.speedometer.interfaces.trip.map

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.github.mikephil.charting.charts.LineChart
import components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import app.viewmodel.Density
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import gps.speedometer.R

import org.koin.androidx.viewmodel.ext.android.viewModel

import app.viewmodel.NavigationHandler
import app.viewmodel.BitmapScaler
import app.core.AppContainer
import events.EventBus
import events.FunctionObserver
import logging.Logger
import android.database.Cursor
import androidx.lifecycle.Observer
import app.crash.CrashReporter
import app.trip.TripChartData
import util.CompassFormatter
import app.map.listeners.MapButtonLongClickListener
import app.map.listeners.PlayPauseClickListener
import app.tripevent.viewmodel.loadAsync
import app.tripevent.viewmodel.TripEventViewModel
import app.map.listeners.MapViewModel
import app.map.listeners.MarkerSettingsDialog
import units.DistanceFormatter

/**
 * Serves as the map-ready callback for the child SupportMapFragment and as the chart's selection
 * listener; most view-bound fields are cleared again in onDestroyView.
 */
class MapFragment : Fragment(), OnMapReadyCallback, OnChartValueSelectedListener {
    /**
     * Comes from the arguments; only a positive id counts as a trip, and without one the empty
     * layout is used and onViewCreated returns early.
     */
    private var tripId: Long = 0
    private var hasTrip = false
    @JvmField
    var views: MapViews? = null
    /**
     * True only when the chart-type argument is 2; it shows the chart, enables the map toolbar,
     * skips the location permission check and registers the cursor observer.
     */
    private var showChart = false
    private var formatter: DistanceFormatter? = null

    private var googleMap: GoogleMap? = null
    /**
     * Markers drawn from routeViewModel.markers, appended in the same order, so after a full
     * redraw list position i holds routeViewModel.markers[i].
     */
    private var markers: MutableList<Marker>? = null
    /**
     * The single marker that chart selection moves; it is created hidden at 0,0 in onMapReady.
     */
    private var currentMarker: Marker? = null
    private var locationGranted = false
    /**
     * Stays false until fitCamera has run; while false, each route update fits or positions the
     * camera again.
     */
    private var isDataLoaded = false
    /**
     * Turned off by user gestures and on by the my-location button or the first recording update.
     */
    private var isCameraFollowing: Boolean = false
    /**
     * Last polyline added to the map; when there are no new segments, its points are replaced with
     * the latest ones.
     */
    private var polyline: Polyline? = null
    /**
     * Identity hash and row count of the first delivered cursor, null until one arrives.
     */
    private var firstCursorInfo: String? = null
    @JvmField
    var currentIndex: Float = -1f
    /**
     * Index of the last drawn entry of routeViewModel.polylines; -1 means none has been drawn on
     * this map.
     */
    private var selectedIndex: Int = -1
    /**
     * Index of the last drawn entry of routeViewModel.markers; -1 means none.
     */
    var drawnMarkerIndex = -1

    // MapViewModel instance (scoped to this fragment)
    val routeViewModel: MapViewModel by viewModel()

    // TripEventViewModel for chart
    private val chartViewModel: TripEventViewModel by viewModel()

    @JvmField
    var autoPlaying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or key give 0, which is treated as no trip.
        val tripIdArgument = arguments?.getLong("GAL_k742P") ?: 0L
        this.tripId = tripIdArgument
        hasTrip = tripIdArgument > 0

        if (hasTrip) {
            val id = requireNotNull(tripId)
            // Started in onCreate, before any view exists, so its LiveData may already hold values
            // when the observers attach and deliver them at once.
            routeViewModel.init(id, 2000)
            setHasOptionsMenu(true)

            // A missing value gives 0 and so map mode.
            val chartType = arguments?.getInt("GAL_E2wUQ") ?: 0
            this.showChart = (chartType == 2)
        }
        val isMapMode = !showChart

        // Keep the screen on only in map mode (not chart mode)
        if (isMapMode && AppContainer.recordingState.isActive)
            // The flag belongs to the activity window, so it is cleared explicitly in every other
            // case rather than left from an earlier screen.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_map, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = if (hasTrip) R.layout.fragment_map else R.layout.fragment_map_empty
        return inflater.inflate(layout, container, false)
    }

    override fun onDestroyView() {
        // Stop auto-play if running
        autoPlaying = false
        views = null
        googleMap = null
        markers = null
        currentMarker = null
        // A new view brings a new map, on which the route, its markers and the camera fit are
        // drawn again from the start.
        selectedIndex = -1
        drawnMarkerIndex = -1
        isDataLoaded = false
        super.onDestroyView()
    }

    override fun onMapReady(map: GoogleMap) {
        // The map toolbar is shown only in chart mode.
        val uiSettings = map.uiSettings.apply { isMapToolbarEnabled = showChart }
        // Observe camera movement
        map.setOnCameraMoveStartedListener { reason ->
            if (isCameraFollowing && reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                // Only user gestures end following, so the camera moves made by this code while
                // following do not switch it off.
                isCameraFollowing = false
                requireActivity().invalidateOptionsMenu()
            }
        }

        // Pressing the my-location button turns following back on.
        map.setOnMyLocationButtonClickListener {
            if (!isCameraFollowing) {
                isCameraFollowing = true
                requireActivity().invalidateOptionsMenu()
            }
            // Return false to allow default behavior (center camera)
            false
        }
        val markerOptions = MarkerOptions().position(LatLng(0.0, 0.0))
            .let { markerOptions ->
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(210f))
            }
        // z-index 99 draws the cursor above route markers added with the default z-index; it stays
        // hidden until a chart point is selected.
        currentMarker = map.addMarker(markerOptions).also {
            it.zIndex = 99f
            it.isVisible = false
        }
        this.googleMap = map

        // locationGranted is checked only in map mode, so in chart mode it keeps its false default
        // and the location layer stays off.
        map.isMyLocationEnabled = locationGranted
        uiSettings.isMyLocationButtonEnabled = locationGranted
        // Observers are registered here because the earlier call from onViewCreated does nothing
        // while googleMap is still null.
        observeViewModels()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Until the route LiveData has a value, every menu action is consumed and ignored.
        if (routeViewModel.locationData.value == null) {
            Logger.INSTANCE.log("Map menu action selected before LiveData finished loading.")
            return true
        }
        return when (item.itemId) {
            R.id.menu_item_markers -> {
                MarkerSettingsDialog().show(
                    requireActivity().supportFragmentManager,
                    "GAL_7TLzK"
                )
                true
            }
            else -> false
        }
    }

    override fun onStart() {
        super.onStart()
        // Assumes the host activity implements NavigationHandler; a title is set only on the empty
        // screen, while a trip's details are set later by the mode 0 observer.
        val activity = activity as NavigationHandler
        activity.updateToolbar(true, if (hasTrip) null else getString(R.string.menu_item_map), null, 0)
        activity.setNavigationVisible(true)
        activity.setToolbarAction(false, null, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a trip there are no views, no map request and no observers.
        if (!hasTrip)
            return
        views = MapViews(view)
        formatter = AppContainer.unitSystem.getFormatter()
        // updateMarkers relies on this list through !!, and it only runs through observers
        // registered after this point.
        markers = mutableListOf<Marker>()
        // Check location permission
        if (!showChart)
            // The permission is read once per view and feeds onMapReady.
            locationGranted = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map arrives later in onMapReady, on the main thread.
        mapFragment.getMapAsync(this)

        if (showChart) {
            val xAxisColor = BitmapScaler.resolveColor(context, android.R.attr.textColorPrimary)
            // The chart is configured only in chart mode; in map mode views.chart is never set up
            // or shown here.
            views!!.chart.apply {
                visibility = View.VISIBLE
                setOnChartValueSelectedListener(this@MapFragment)
                setNoDataText(getString(R.string.loading))
                setNoDataTextColor(xAxisColor)
                minOffset = 0f
                setExtraTopOffset(4f)
                setExtraBottomOffset(4f)
                setExtraLeftOffset(12f)
                setExtraRightOffset(12f)
                isScaleYEnabled = false
                description.isEnabled = false
                legend.apply {
                    textColor = xAxisColor
                    setTextSize(12f)
                    formType = 5
                    formSize = 12f
                }
                xAxis.apply {
                    granularity = 1f
                    labelPosition = 2
                    textColor = BitmapScaler.resolveColor(this@MapFragment.context, android.R.attr.textColorSecondary)
                    drawGridLines = false
                    setLabelCount(6, true)
                }
                axisLeft.apply {
                    textColor = BitmapScaler.resolveColor(this@MapFragment.context, R.attr.colorSecondary)
                    // The speed axis starts at 0; its maximum is set when the chart first gets
                    // data in mode 3.
                    axisMinimum = 0f
                    drawAxisLine = false
                    gridDashPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
                    yLabelPosition = 2
                }
                rendererLeftYAxis.axisLabelPaint.setShadowLayer(5f, 0f, 0f, Color.BLACK)
                axisRight.apply {
                    // The same colour value as the altitude line below, so the right-axis labels
                    // match that line.
                    textColor = -0x7400
                    drawAxisLine = false
                    drawGridLines = false
                    yLabelPosition = 2
                }
                rendererRightYAxis.axisLabelPaint.setShadowLayer(5f, 0f, 0f, Color.BLACK)
            }
            // The data sets are styled before chartViewModel fills them: speed on the left axis
            // and filled, altitude on the right with highlighting turned off.
            val speed = chartViewModel.speedDataSet
            speed.axisDependency = YAxis.AxisSide.LEFT
            speed.setColor(-0xff9b35)
            speed.drawValues = false
            speed.drawCircles = false
            speed.drawFilled = true
            speed.fillAlpha = 60
            val altitude = chartViewModel.altitudeDataSet
            altitude.axisDependency = YAxis.AxisSide.RIGHT
            altitude.setColor(-0x7400)
            altitude.drawValues = false
            altitude.drawCircles = false
            altitude.highlightEnabled = false
        }
        // Usually does nothing here because the map is not ready yet; onMapReady repeats the call.
        observeViewModels()
    }

    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
        // Selections made before the map is ready are ignored.
        val marker = currentMarker ?: return
        // The x value is the route point index: x = 4.0 gives index 4 and the title "[5/N] date",
        // where N is locations.size.
        val index = entry!!.x.toInt()
        val points = routeViewModel.locations
        // Chart x values are used as route point indices; an index past the end of locations
        // hides the marker instead of throwing.
        if (index > points.size - 1) {
            marker.isVisible = false
            return
        }
        // Updated only for a valid index, so next and previous continue from the point actually
        // shown.
        currentIndex = entry.x
        val point = points[index]
        val total = points.size
        val number = index + 1
        marker.setTitle("[$number/$total] ${point.date}")
        marker.setSnippet(point.snippet)
        marker.setPosition(point.latLng)
        marker.isVisible = true
        marker.showInfoWindow()
        // moveCamera recentres on the point without changing the zoom.
        googleMap?.moveCamera(CameraUpdateFactory.newLatLng(point.latLng))
    }

    override fun onNothingSelected() {
        currentMarker?.isVisible = false
    }

    // Adds the markers not drawn yet; when asked, removes all drawn markers first
    private fun updateMarkers(redrawAll: Boolean) {
        // Without a map nothing is drawn and drawnMarkerIndex is left as it is, so a later call
        // draws the missing markers.
        val map = googleMap ?: return
        if (redrawAll) {
            markers!!.forEach { it.remove() }
            markers!!.clear()
            drawnMarkerIndex = -1
        }
        // With drawnMarkerIndex 2 and five markers, indices 3 and 4 are drawn and drawnMarkerIndex
        // ends at 4; an empty list has lastIndex -1, so nothing happens.
        if (drawnMarkerIndex < routeViewModel.markers.lastIndex) {
            // Hidden marker codes are read once per batch, and hidden markers are still added but
            // made invisible, so list positions stay aligned with the view model's markers.
            val hiddenTypes = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getStringSet("GAL_RaD83", emptySet())
            for (index in (drawnMarkerIndex + 1) until routeViewModel.markers.size) {
                val point = routeViewModel.markers[index]
                val markerOptions = MarkerOptions().position(point.latLng)
                    .rotation(point.rotation)
                    .title(resources.getString(point.titleRes))
                    .snippet(point.snippet)
                    .icon(BitmapDescriptorFactory.defaultMarker(point.hue))
                    .visible(!hiddenTypes.contains(point.mapMarkerCode))
                val marker = map.addMarker(markerOptions)
                markers!!.add(marker)
                drawnMarkerIndex = index
            }
        }
    }

    fun moveToNext() {
        // Advances by one; at the last point during auto-play it clicks the auto-play button and
        // highlights the same point again; otherwise it wraps to 0, e.g. lastIndex 9 and
        // currentIndex 9 give 0.
        val destination: Float = if (currentIndex < routeViewModel.locations.lastIndex) {
            ++currentIndex
        } else if (autoPlaying) {
            views!!.autoPlayButton.performClick()
            currentIndex
        } else {
            0f
        }
        Highlight(destination, 0, 0).also {
            // Passing true makes the chart call onValueSelected, which moves the marker and sets
            // currentIndex.
            views!!.chart.highlightValue(it, true)
        }
    }

    fun moveToPrevious() {
        // From 0, or from -1 before any selection, it wraps to the last route point.
        val destination: Float = if (currentIndex > 0) {
            --currentIndex
        } else {
            routeViewModel.locations.lastIndex.toFloat()
        }
        Highlight(destination, 0, 0).also {
            views!!.chart.highlightValue(it, true)
        }
    }

    fun observeViewModels() {
        // Both the view and the map must exist, so registration waits for whichever of
        // onViewCreated and onMapReady comes last.
        if (view != null && googleMap != null) {
            // The trip fills the toolbar's details; each route update draws the new segments and
            // markers and fits or follows the camera; the first chart rows load the chart and set
            // up the playback buttons; each chart refresh sets up and redraws the chart.
            routeViewModel.locationData.observe(viewLifecycleOwner, MapStateObserver(this, 0))
            routeViewModel.loaded.observe(viewLifecycleOwner, MapStateObserver(this, 1))
            if (showChart)
                routeViewModel.cursorData.observe(viewLifecycleOwner, MapStateObserver(this, 2))
            chartViewModel.refreshData.observe(viewLifecycleOwner, MapStateObserver(this, 3))
            // A true payload redraws every marker, so a changed set of hidden types also reaches
            // markers already on the map.
            EventBus.observe(viewLifecycleOwner, FunctionObserver(10) { event ->
                if (event.payload as Boolean) {
                    updateMarkers(true)
                }
            })
        }
    }

    fun startAutoPlay(step: () -> Any?) {
        // The runnable posts itself again 200 ms after each step while autoPlaying is true;
        // setting it false, as onDestroyView does, ends the loop at the next run.
        val handler = Handler(Looper.getMainLooper())
        val action = object : Runnable {
            override fun run() {
                if (autoPlaying) {
                    step()
                    handler.postDelayed(this, 200L) // 200 ms interval
                }
            }
        }
        autoPlaying = true
        handler.post(action)
    }

    /**
     * Fits the camera to the whole route once the map view has its size; from then on the camera
     * is left to the user.
     */
    object AddedPolylineUpdateCamera {
        /**
         * Uses the view's measured size because it runs from a view.post; the padding is 32 scaled
         * by Density.scale, so a scale of 2 gives 64 px.
         */
        fun fitCamera(view: View, map: GoogleMap, fragment: MapFragment) {
            val route = fragment.routeViewModel.locations
            // An empty route returns without setting isDataLoaded, so the next route update tries
            // again.
            if (route.isEmpty()) return
            val bounds = LatLngBounds.Builder().apply { route.forEach { include(it.latLng) } }.build()
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, view.width, view.height, (32 * Density.scale).toInt()))
            // From here on, route updates no longer move the camera.
            fragment.isDataLoaded = true
        }
    }

    /**
     * These ids exist only in the trip layout, so a MapViews is built only when there is a trip.
     */
    class MapViews(view: View) {
        val chart: LineChart = view.findViewById(R.id.map_chart)
        @JvmField
        val prevButton: ImageButton = view.findViewById(R.id.prev_location)
        @JvmField
        val nextButton: ImageButton = view.findViewById(R.id.next_location)
        val autoPlayButton: ImageButton = view.findViewById(R.id.auto_play)
    }

    /**
     * What observeViewModels registers for the trip (0), the route updates (1), the chart rows (2)
     * and the chart refreshes (3); it reads and sets the fragment's map state.
     */
    class MapStateObserver(
        private val fragment: MapFragment,
        private val mode: Int): Observer<Any?> {
        override fun onChanged(value: Any?) {
            if (mode == 0) {
                // Mode 0 expects the locationData value to be a TripChartData.
                val chartData = value as TripChartData
                val durationFormatted = CompassFormatter.formatDuration(chartData.totalTime)
                val distanceFormatted = fragment.formatter!!.formatDistanceFixed(chartData.distance, true, true)
                // While following the route the details read duration, distance and then speed,
                // with speed 0 when there is no location; otherwise they read distance and then
                // duration.
                val detailParts =
                    if (fragment.routeViewModel.isRecording) arrayOf(
                        durationFormatted,
                        distanceFormatted,
                        fragment.formatter!!.formatSpeedFixed(chartData.lastLocation?.speed ?: 0f, true, true)
                    ) else arrayOf(
                        distanceFormatted,
                        durationFormatted
                    )
                // The parts are joined with " • " into the toolbar's detail text.
                val details = detailParts.joinToString(" • ")
                val navigationHandler = fragment.activity as NavigationHandler
                navigationHandler.updateToolbar(true, null, details, 0)
            } else if (mode == 1) {
                if (fragment.googleMap != null) {
                    val map = fragment.googleMap!!
                    // Only new segments are added: with selectedIndex 1 and four polylines, 2 and
                    // 3 are drawn, selectedIndex ends at 3 and polyline holds segment 3.
                    if (fragment.selectedIndex < fragment.routeViewModel.polylines.size - 1) {
                        for (i in fragment.selectedIndex+1 until fragment.routeViewModel.polylines.size) {
                            fragment.polyline = map.addPolyline(fragment.routeViewModel.polylines[i])
                            fragment.selectedIndex = i
                        }
                    } else if (fragment.routeViewModel.polylines.isNotEmpty()) {
                        // all segments are drawn: refresh the last polyline with the latest points
                        val lastPoints = fragment.routeViewModel.polylines.last().points
                        // Replacing the points of the last drawn polyline shows a segment growing
                        // during recording.
                        fragment.polyline?.setPoints(lastPoints)
                    }
                }

                // Route markers are topped up on every route update without a full redraw.
                fragment.updateMarkers(false)

                // Camera positioning happens only until isDataLoaded is set; during recording it
                // stays false, so every update repeats this branch.
                if (!fragment.isDataLoaded && fragment.googleMap != null) {
                    val map = fragment.googleMap!!
                    if (!fragment.routeViewModel.isRecording) {
                        val view = fragment.view
                        if (view != null) {
                            // Posted so the view has been laid out before the bounds are fitted to
                            // its size.
                            view.post {
                                AddedPolylineUpdateCamera.fitCamera(
                                    view,
                                    map,
                                    fragment
                                )
                            }
                        }
                    } else {
                        // During recording the camera centres on the latest point; the first time
                        // it also zooms to 15 and turns following on.
                        val lastPoint = fragment.polyline!!.points.last()
                        if (fragment.isCameraFollowing) {
                            map.moveCamera(
                                CameraUpdateFactory.newLatLng(
                                    lastPoint
                                )
                            )
                        } else {
                            map.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    lastPoint, 15f
                                )
                            )
                            fragment.isCameraFollowing = true
                        }
                    }
                }
            } else if (mode == 2) {
                // Only a non-null cursor is handled, and only the first one starts chart loading.
                val cursor = value as Cursor?
                if (cursor != null) {
                    // Only the first cursor starts loading and sets up the buttons; firstCursorInfo
                    // records its identity hash and row count so a second delivery can be reported
                    // against it.
                    if (fragment.firstCursorInfo == null) {
                        fragment.firstCursorInfo =
                            Integer.toHexString(System.identityHashCode(cursor)) + ", " + cursor.count
                        // Chart rows load from this cursor for the trip; the results come back
                        // through refreshData into mode 3.
                        fragment.chartViewModel.loadAsync(fragment.tripId, cursor)

                        val mapViews = fragment.views
                        if (mapViews != null) {
                            // The previous, next and auto-play buttons appear only once a cursor
                            // has arrived, each with listeners given the fragment and its own
                            // code.
                            mapViews.prevButton.visibility = View.VISIBLE
                            mapViews.prevButton.setOnClickListener(
                                PlayPauseClickListener(
                                    fragment,
                                    0
                                )
                            )
                            mapViews.prevButton.setOnLongClickListener(
                                MapButtonLongClickListener(
                                    fragment,
                                    0
                                )
                            )
                            mapViews.nextButton.visibility = View.VISIBLE
                            mapViews.nextButton.setOnClickListener(
                                PlayPauseClickListener(
                                    fragment,
                                    1
                                )
                            )
                            mapViews.nextButton.setOnLongClickListener(
                                MapButtonLongClickListener(
                                    fragment,
                                    1
                                )
                            )
                            mapViews.autoPlayButton.visibility = View.VISIBLE
                            mapViews.autoPlayButton.setOnClickListener(
                                PlayPauseClickListener(
                                    fragment,
                                    2
                                )
                            )
                        }
                    } else {
                        // a cursor was already delivered: report this one and close it
                        CrashReporter.report(RuntimeException("[GAL_NREw2] ${fragment.firstCursorInfo} | $cursor, ${Integer.toHexString(System.identityHashCode(cursor))}, ${cursor.count}"))
                        cursor.close()
                    }
                }
            } else {
                val mapViews = fragment.views
                val chart = mapViews?.chart
                if (chart != null) {
                    // On the first refresh the data and axis formatter are attached and the left
                    // maximum is set to speed yMax + 5, e.g. 87 gives 92; later refreshes reset
                    // that maximum and only notify the chart of changed data.
                    if (chart.data == null) {
                        chart.data = fragment.chartViewModel.lineData

                        val xAxis = chart.xAxis
                        xAxis.valueFormatter = fragment.chartViewModel.axisFormatter

                        val yAxis = chart.axisLeft
                        val customMaximumValue = fragment.chartViewModel.speedDataSet.yMax + 5
                        yAxis.setAxisMaximum(customMaximumValue)
                    } else {
                        chart.axisLeft.resetAxisMaximum()
                        chart.notifyDataSetChanged()
                    }
                    // Redraws the chart after either branch.
                    chart.invalidate()
                }
            }
        }
    }
}
