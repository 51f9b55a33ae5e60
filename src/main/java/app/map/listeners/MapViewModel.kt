package app.map.listeners

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppContainer
import app.gnss.GnssEventType
import app.timeevent.TimeEventType
import app.trip.TripChartData
import app.tripevent.viewmodel.TripObserver
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.PolylineOptions
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import units.DistanceFormatter
import trip.TripStatus
import app.tripevent.TripEventApplicationService
import util.CompassFormatter
import app.viewmodel.ViewModelHelper

class MapViewModel(
    private val helper: ViewModelHelper,
    private val tripEventService: TripEventApplicationService
) : ViewModel() {
    /**
     * Stays 0 until init is called.
     */
    private var tripId: Long = 0
    private var isTripActive: Boolean = false
    private var locationObserver: Observer<TripChartData>? = null
    val mutableLocation = MutableLiveData<TripChartData>()
    /**
     * Carries no data; a posted value only signals that the route has been built.
     */
    private val mutableLoaded = MutableLiveData<Void?>()
    private val unitFormatter: DistanceFormatter = AppContainer.unitSystem.getFormatter()

    /** Mutex. Make sure that only one coroutine is updating polyline chain at a time.**/
    private val mutex = Mutex()

    /** Date of the most recently added trip event. **/
    private var lastEventDate = 0L

    /** [PolylineOptions] object of the polyline currently being built. **/
    private var currentPolyline: PolylineOptions? = null

    /** [PolylineOptions] object of the pending polyline,
     * that connects a route break with the next location. **/
    private var pendingPolyline: PolylineOptions? = null

    var isRecording: Boolean = false
        private set

    /** Previous location of a marker. **/
    private var lastLatLng: LatLng = LatLng(-48.875555, -123.3925)

    /** Dash and gap pattern items. **/
    private val dashPattern: List<PatternItem> = listOf(Dash(20f), Gap(20f))

    val locationData: LiveData<TripChartData> = mutableLocation

    /** [LatLngBounds] builder object, used to calculate route bounds. **/
    private var boundsBuilder = LatLngBounds.Builder()

    data class MarkerData(
        val latLng: LatLng,
        val titleRes: Int,
        val snippet: String,
        val mapMarkerCode: String?,
        val rotation: Float,
        val hue: Float
    )

    data class MapLocation(
        val snippet: String,
        val latLng: LatLng,
        val date: String,
        val bearing: Float?
    )

    /**
     * Colors are ARGB; toInt keeps the bit pattern, giving a negative Int for opaque values.
     */
    private val solidRouteColor = 0xFF0064CB.toInt()
    private val dashedRouteColor = 0xFF999999.toInt()

    /** Polylines array, that will be used to draw the calculated map route. */
    val polylines = ArrayList<PolylineOptions>()

    /** Markers array, that will be used to draw map markers. */
    val markers = ArrayList<MarkerData>()

    /** Locations array. */
    @JvmField
    val locations = ArrayList<MapLocation>(0)

    val loaded: LiveData<Void?> = mutableLoaded

    private val mutableCursor = MutableLiveData<Cursor?>()
    val cursorData: LiveData<Cursor?> = mutableCursor

    /**
     * Only set after a route has been built.
     */
    private lateinit var bounds: LatLngBounds

    private class MapViewModelInitLambda(
        private val viewModel: MapViewModel,
        private val tripId: Long,
        private val maxEvents: Int
    ) : suspend (CoroutineScope) -> Unit {
        private lateinit var trip: TripChartData
        private var isActive = false

        override suspend fun invoke(scope: CoroutineScope) {
            trip = viewModel.helper
                .getTripRepresentation(tripId)
                .also { trip ->
                    isActive = trip.isActive()
                    // Recording state is recorded before the route is loaded.
                    viewModel.isRecording = trip.status == TripStatus.RECORDING
                }
            loadRoute(viewModel, trip, isActive, maxEvents)
            // For an active trip, location updates drive later patches through the observer; for a
            // finished trip the snapshot is published once.
            if (isActive) {
                // Let location updates initiate loading.
                TripObserver(viewModel).also {
                    viewModel.locationObserver = it
                    // observeForever is not tied to a lifecycle, so the observer is removed in
                    // onCleared.
                    AppContainer.tripData.observeForever(it)
                }
            } else {
                viewModel.mutableLocation.value = trip
            }
        }
    }

    private class UpdateTripEventsLambda(
        private val viewModel: MapViewModel,
        private val trip: TripChartData
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // A second update arriving while one is running is dropped rather than queued, so
            // bursts of location updates trigger at most one patch at a time.
            if (viewModel.mutex.isLocked) return
            viewModel.mutex.withLock {
                // Only events strictly after the last processed date are read, so the same event
                // is never added twice to the route.
                val minDate = viewModel.lastEventDate + 1
                val cursor = viewModel.tripEventService.findMapTripEventsAfter(viewModel.tripId, minDate)
                // Patch the route on the default dispatcher.
                withContext(Dispatchers.Default) { PatchMapLambda(cursor, minDate, viewModel, trip).invoke(scope) }
            }
        }

        private class PatchMapLambda(
            private val cursor: Cursor,
            private val minDate: Long,
            private val viewModel: MapViewModel,
            private val trip: TripChartData
        ) : suspend (CoroutineScope) -> Unit {
            override suspend fun invoke(scope: CoroutineScope) {
                // The patch cursor is closed on both the empty and non-empty paths.
                if (!cursor.moveToFirst()) {
                    // No new results, return.
                    cursor.close()
                    return
                }
                val count = cursor.count
                Logger.INSTANCE.log("Patching map with %d new record(s), min event date: %d.", count, minDate)
                buildRoute(viewModel, cursor, trip)
                cursor.close()
            }
        }
    }

    /**
     * Initializes map controller.
     */
    fun init(tripId: Long, maxEvents: Int) {
        // tripId is assigned before the launch, because loadRoute reads it.
        this.tripId = tripId
        viewModelScope.launch(block = MapViewModelInitLambda(this, tripId, maxEvents))
    }

    /**
     * Adds the trip events recorded since the last update to the route.
     */
    fun updateTripEvents(trip: TripChartData) {
        viewModelScope.launch(block = UpdateTripEventsLambda(this, trip))
    }

    override fun onCleared() {
        locationObserver?.let { AppContainer.tripData.removeObserver(it) }
    }

    private fun addMarker(latLng: LatLng, date: ZonedDateTime, hue: Float, titleRes: Int, mapMarkerCode: String?, cursor: Cursor) {
        val snippet = "${CompassFormatter.formatDuration(cursor.getInt(1))} \u2022 ${CompassFormatter.formatDateTime(date, true)}"
        val rotation =
            if (latLng == lastLatLng) (markers.lastOrNull()?.rotation ?: -12.0f) + 12.0f else 0.0f
        // If markers has been already added to the current pixel position, apply some rotation.
        val markerData = MarkerData(latLng, titleRes, snippet, mapMarkerCode, rotation, hue)
        markers += markerData
    }

    /** Add the polyline, unless it is already the last one. */
    private fun addPolyline(polyline: PolylineOptions, color: Int, pattern: List<PatternItem>?) {
        // The same PolylineOptions object is kept across patches and may be re-added; comparing
        // with the last entry keeps it from appearing twice.
        if (polylines.isEmpty() || polylines.last() != polyline) {
            polylines += polyline.also {
                it.width(7f)
                it.color(color)
                it.pattern(pattern)
            }
        }
    }

    companion object {
        private suspend fun loadRoute(viewModel: MapViewModel, trip: TripChartData, isTripActive: Boolean, maxEvents: Int) {
            val cursor = viewModel.tripEventService.findMapTripEventsLimited(viewModel.tripId, maxEvents)
            withContext(Dispatchers.Default) {
                // buildRoute expects a cursor already on its first row; an empty result skips
                // route building, but the cursor is still published.
                if (cursor.moveToFirst()) buildRoute(viewModel, cursor, trip)
                // The cursor is passed to observers open, so it must not be closed here.
                viewModel.mutableCursor.postValue(cursor)
            }
        }

        private fun buildRoute(viewModel: MapViewModel, cursor: Cursor, trip: TripChartData) {
            val zoneId = trip.startDate!!.zone
            val continuedPolyline = viewModel.currentPolyline
                ?.let {
                    // Continue a long polyline as a new one, starting from its last point.
                    if (it.points.size > 1800) PolylineOptions().add(it.points.last())
                    else it
                }
            // Storing the replacement here is required; otherwise the continuation would not be
            // seen by the location branch below.
            viewModel.currentPolyline = continuedPolyline
            // Iterate through trip events.
            do {
                val eventDate: Long = cursor.getLong(2)
                // Coordinates are stored as integers in units of 1e-7 degree, so 123456789 becomes
                // 12.3456789.
                val lat = cursor.getInt(4) / 1E7
                val lng = cursor.getInt(5) / 1E7
                val latLng = LatLng(lat, lng)
                viewModel.lastEventDate = eventDate // Date of each event.
                var routeBreak = false
                // Create polyline and draw markers based on trip event status.
                val recordType = cursor.getString(0)
                when {
                    recordType == "L" -> {
                        if (viewModel.currentPolyline == null) {
                            // Current polyline has been broken, create a new one.
                            viewModel.currentPolyline = PolylineOptions()
                            // If there is a pending line, end it at the new polyline start.
                            viewModel.pendingPolyline?.let {
                                // Ensure that pending line has distinct start and end coordinates.
                                if (it.points.first() != latLng) it.add(latLng).let { poly ->
                                    viewModel.addPolyline(
                                        poly,
                                        viewModel.dashedRouteColor,
                                        viewModel.dashPattern
                                    )
                                }
                                viewModel.pendingPolyline = null
                            }
                        }
                        // Safe to dereference because the block above creates a polyline whenever
                        // it is null.
                        viewModel.currentPolyline!!.add(latLng)
                        viewModel.boundsBuilder.include(latLng)
                        val locationDate = CompassFormatter.toZonedDateTime(eventDate, zoneId)
                        val duration = CompassFormatter.formatDuration(cursor.getInt(1))
                        val date = CompassFormatter.formatDateTime(locationDate, true)
                        val storedSpeed = cursor.getInt(6)
                        val storedAltitude = cursor.getInt(7)
                        // Speed is stored offset by Short.MIN_VALUE; a stored -32768 gives 0 and a
                        // stored -31768 gives 1000 before the division, so the value passed is
                        // 1.0.
                        val speed = viewModel.unitFormatter.formatSpeed((storedSpeed - Short.MIN_VALUE) / 1000f, true, true, 3)
                        // Altitude is stored in hundredths of a metre, so 9000 is formatted as 90
                        // metres.
                        val altitude = viewModel.unitFormatter.formatAltitude(storedAltitude / 100f, true, true)
                        val bearing: Float? = 0f
                        viewModel.locations.add(
                            MapLocation("$duration \u2022 $speed \u2022 $altitude", latLng, date, bearing)
                        )
                    }
                    recordType == "G" -> {
                        val code = cursor.getInt(3)
                        // first throws if no event type has this code, which stops building the
                        // route.
                        val gnssType = GnssEventType.values().first { it.code == code }
                        // A marker of type ANY is skipped when it repeats the previous marker
                        // position; other types are always drawn.
                        if (gnssType != GnssEventType.ANY || latLng != viewModel.lastLatLng) {
                            val hue = when (gnssType) {
                                GnssEventType.NONE -> 40f
                                else -> 140f
                            }
                            val locationDate = CompassFormatter.toZonedDateTime(eventDate, zoneId)
                            viewModel.addMarker(
                                latLng,
                                locationDate,
                                hue,
                                gnssType.labelRes,
                                gnssType.mapMarkerCode,
                                cursor
                            )
                        }
                        viewModel.lastLatLng = latLng
                        routeBreak = gnssType == GnssEventType.NONE
                    }
                    recordType == "T" -> {
                        val code = cursor.getInt(3)
                        // first throws if the stored code matches no TimeEventType.
                        val timeEventType = TimeEventType.values().first { it.code == code }
                        routeBreak = timeEventType == TimeEventType.PAUSE || timeEventType == TimeEventType.STOP || timeEventType == TimeEventType.ABORTED
                        // A tick is never stored, so its marker colour throws.
                        val hue = when (timeEventType) {
                            TimeEventType.START -> 140f
                            TimeEventType.PAUSE -> 40f
                            TimeEventType.RESUME -> 140f
                            TimeEventType.STOP, TimeEventType.ABORTED -> 0f
                            TimeEventType.TICK -> throw RuntimeException("GAL_PjUxe")
                        }
                        val locationDate = CompassFormatter.toZonedDateTime(eventDate, zoneId)
                        viewModel.addMarker(
                            latLng,
                            locationDate,
                            hue,
                            timeEventType.descriptionRes,
                            timeEventType.mapMarkerCode,
                            cursor
                        )
                        viewModel.lastLatLng = latLng
                    }
                }
                // If we have reached a route break event, then the current polyline is broken.
                if (routeBreak) viewModel.currentPolyline?.let {
                    // Accept the current polyline.
                    viewModel.addPolyline(it, viewModel.solidRouteColor, null)
                    // Start a pending polyline at this location.
                    viewModel.currentPolyline = null
                    viewModel.pendingPolyline = PolylineOptions().add(latLng)
                }
            } while (cursor.moveToNext())
            // Last polyline.
            viewModel.currentPolyline?.let { viewModel.addPolyline(it, viewModel.solidRouteColor, null) }
            // Update map boundaries.
            // Events without a location give the builder nothing to bound.
            if (viewModel.locations.isNotEmpty())
                viewModel.bounds = viewModel.boundsBuilder.build()
            // postValue is used because the route is built on the default dispatcher, not the main
            // thread.
            viewModel.mutableLoaded.postValue(null)
        }
    }
}
