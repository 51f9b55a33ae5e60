package gps.speedometer.interfaces.trip.details

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.core.AppContainer
import app.ui.clicks.MultiClickListener
import com.github.mikephil.charting.charts.LineChart
import components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.snackbar.Snackbar
import app.viewmodel.BitmapScaler
import app.viewmodel.Density
import app.viewmodel.NavigationHandler
import app.dashboard.ActionClickListener
import app.trip.TripApplicationService
import events.EventBus
import events.FunctionObserver
import units.DistanceFormatter
import gps.speedometer.R
import gps.speedometer.interfaces.common.LockableNestedScrollView
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger.INSTANCE as Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import trip.TripDeleteDialog
import app.ui.trip.TripDetailsItemBinder
import app.ui.trip.TripDetailsObserver
import trip.TripDetailsReloadHandler
import trip.TripDetailsUpdateHandler
import app.ui.trip.TripDetailsViewModel
import app.ui.trip.TripEditDialog
import app.tripevent.viewmodel.TripEventViewModel
import app.tripevent.viewmodel.load
import app.ui.trip.init
import app.ui.trip.writeGpx

/**
 * Shows the details of one trip: data rows, an altitude and speed chart, and a menu to edit,
 * delete or export it as GPX. Without a positive trip ID in the arguments it shows an empty layout
 * and does none of this setup.
 */
class TripDetailsFragment: Fragment(), OnChartValueSelectedListener, OnChartGestureListener {
  companion object {
    const val NO_FLAGS = 0
  }

  /**
   * Holder for the views of the trip details layout and the data rows
   * created for its containers.
   */
  class TripDetailsViews(view: View, inflater: LayoutInflater) {
    // Main container.
    val scrollView = view.findViewById<LockableNestedScrollView>(R.id.scroll_view)!!

    // Spinner/progress bar
    val progressBar = view.findViewById<ContentLoadingProgressBar>(R.id.progress_bar)!!

    // Linear layouts holding the individual data rows.
    val basicDataContainer = view.findViewById<LinearLayout>(R.id.basic_data_container)!!
    val speedDataContainer = view.findViewById<LinearLayout>(R.id.speed_data_container)!!
    val timeDataContainer  = view.findViewById<LinearLayout>(R.id.time_data_container)!!

    // Chart.
    val chart      = view.findViewById<LineChart>(R.id.primary_chart)!!
    val chartHeader = view.findViewById<TextView>(R.id.primary_chart_header)!!

    // Views for items to go in basic linear layout.
    val tripStartRow    = TripDetailsItemBinder.createItemView(inflater, basicDataContainer, R.drawable.ic_far_flag__scaled, -8211969, R.string.trip_start)
    val tripEndRow      = TripDetailsItemBinder.createItemView(inflater, basicDataContainer, R.drawable.ic_fas_flag_checkered__scaled, -12285185, R.string.trip_end)
    val tripDistanceRow = TripDetailsItemBinder.createItemView(inflater, basicDataContainer, R.drawable.ic_fas_road__s__scaled, -14059009, R.string.trip_distance, false)

    // Views for items to go in speed linear layout.
    val maxSpeedRow       = TripDetailsItemBinder.createItemView(inflater, speedDataContainer, R.drawable.ic_gl_speedometer_max__f__scaled, -16728155, R.string.trip_max_speed)
    val avgSpeedRow       = TripDetailsItemBinder.createItemView(inflater, speedDataContainer, R.drawable.ic_gl_speedometer_avg__f__scaled, -14816842, R.string.trip_avg_speed)
    val avgMovingSpeedRow = TripDetailsItemBinder.createItemView(inflater, speedDataContainer, R.drawable.ic_gl_speedometer_avg__f__scaled, -10158118, R.string.trip_avg_moving_speed, false)

    // Views for items to go in time linear layout.
    val totalTimeRow  = TripDetailsItemBinder.createItemView(inflater, timeDataContainer, R.drawable.ic_far_clock__scaled, -8060929, R.string.trip_total_time)
    val movingTimeRow = TripDetailsItemBinder.createItemView(inflater, timeDataContainer, R.drawable.ic_fas_walking__fm0__scaled, -15138817, R.string.trip_moving_time)
    val idleTimeRow   = TripDetailsItemBinder.createItemView(inflater, timeDataContainer, R.drawable.ic_fas_male__f__scaled, -16718337, R.string.trip_idle_time)
    val noGpsTimeRow  = TripDetailsItemBinder.createItemView(inflater, timeDataContainer, R.drawable.ic_fas_satellite_dish__a__scaled, -16729900, R.string.trip_no_gps_time)
    val eventsRow     = TripDetailsItemBinder.createItemView(inflater, timeDataContainer, R.drawable.ic_fas_road__s__scaled, -16742237, R.string.timeline_events, false, true)
  }

  // Formatter fetched once the view is created.
  lateinit var distanceFormatter: DistanceFormatter

  // Trip ID to show details for, taken from the arguments, zero if there
  // are no details to show. The options menu is enabled depending on the
  // activity type passed in the arguments.
  @JvmField
  var tripId = 0L
  @JvmField
  var hasTrip = false
  @JvmField
  var title: String? = null
  @JvmField
  var zoneId: ZoneId? = null
  var menuEnabled = false

  // Set while a GPX file is being written; deleting the trip is refused
  // in the meantime.
  var exporting = false

  /**
   * Handles the result of picking the target document for the GPX export.
   *
   * @param requestCode Request code originally supplied to
   * startActivityForResult().
   * @param resultCode The integer result code returned by the child
   * activity through its setResult().
   * @param data An Intent holding the URI of the document to write to.
   */
  @Deprecated("Deprecated in Java")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      // Save GPX file, only if a document was picked. Scroll up, show the progress bar,
      // flag the export as running and write the data in a coroutine.
      3 -> {
        if ((resultCode == Activity.RESULT_OK) && (data != null)) {
          // data.data!! throws if the returned intent has no URI.
          val outputStream = requireContext().contentResolver.openOutputStream(data.data!!)

          val views = views!!
          views.scrollView.fullScroll(View.FOCUS_UP)
          views.progressBar.show()
          // Set before the coroutine starts, so a delete selected from this moment on is refused.
          exporting = true

          // Launch coroutine that will write out GPX file.
          GlobalScope.launch(Dispatchers.Default) { writeGpx(outputStream!!) }

        }
      }
      else ->
        Logger.warn("Ignoring unexpected activity result: %d, %d", requestCode, resultCode)
    }
  }

  /*
   * LIFECYCLE METHODS
   */

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Missing arguments or a missing key give 0, and any value not above 0 counts as no trip.
    tripId = this.arguments?.getLong("GAL_k742P") ?: 0L
    hasTrip = (tripId > 0)

    if (hasTrip) {
      // Start loading the trip once per view model.
      val viewModel = viewModel
      // Copied into a local so the launched load keeps the ID read here.
      val tripId = tripId
      // The flag lives on the view model, which outlives fragment recreation such as a rotation.
      // That keeps the load from running again for each new fragment instance.
      if (!viewModel.initialized) {
        viewModel.initialized = true
        viewModel.viewModelScope.launch(Dispatchers.Main) { viewModel.init(tripId) }
      }

      // Do the same for the chart view model.
      val chartViewModel = chartViewModel
      if (!chartViewModel.initialized) {
        chartViewModel.initialized = true
        chartViewModel.tripId = tripId
        chartViewModel.viewModelScope.launch(Dispatchers.Main) { chartViewModel.load(tripId, 2000) }
      }

      // Enable the menu depending on the activity type from the arguments.
      menuEnabled = ((this.arguments?.getInt("GAL_E2wUQ") ?: 0) == 2)
    }

    // Must come after menuEnabled is final for this instance, since the menu is registered only
    // here.
    setHasOptionsMenu(menuEnabled)

    // Keep the screen on if enabled in the settings, unless the menu is enabled.
    if (!menuEnabled && AppContainer.recordingState.isActive) {
      requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
      // Cleared explicitly so a keep-screen-on flag left on the shared activity window by another
      // screen doesn't carry over.
      requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.menu_trip_details, menu)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Use the empty layout if there is no trip to show.
    return inflater.inflate(if (hasTrip) R.layout.fragment_trip_details else R.layout.fragment_trip_details_empty, container, false)
  }

  override fun onDestroyView() {
    // Cleared so nothing keeps the destroyed view hierarchy alive. Any chart callback or activity
    // result arriving after this would throw on views!!.
    views = null
    needsReset = true

    // It's now safe to have base class handle the event.
    super.onDestroyView()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Fetch latest trip data before handling the item, to fail early if it is not loaded yet.
    val trip = viewModel.trip.value
    // The item is reported as handled even though nothing happens, so no other handler acts on it.
    if (trip == null) {
      Logger.warn("Trip menu action selected before LiveData finished loading.")
      return true
    }

    return when (item.itemId) {
      R.id.menu_item_edit -> {
        // Create the edit dialog with the trip data as arguments and show it.
        TripEditDialog().apply {
          arguments = Bundle().also {
            it.putParcelable("GAL_ZxD0E", TripEditDialog.TripData(tripId, trip.vehicle, trip.name ?: ""))
          }
        }.show(this.requireActivity().supportFragmentManager, "GAL_bCEP3")
        true
      }
      R.id.menu_item_delete -> {
        if (exporting) {
          // Fetch view to show snackbar with and fetch message.
          val view = requireView()
          // The snackbar stays visible for 3500 ms.
          Snackbar.make(view, view.resources.getText(R.string.sm_gpx_exporting_in_progress), 3500).apply {
            val value = TypedValue()

            // Fetch colour from theme and assign it or set default colour.
            val foreground = this@TripDetailsFragment.context?.theme?.resolveAttribute(android.R.attr.textColorPrimary, value, true)
            // resolveAttribute yields null when the fragment has no context and false when the
            // attribute isn't found; both fall back to black.
            if (foreground == true) {
              setTextColor(value.data)
            } else {
              Logger.warn("Could not get color for attribute %d, resolved: %b", android.R.attr.textColorPrimary, foreground)
              setTextColor(Color.BLACK)
            }

            // Show the snackbar now.
            show()
          }

          // Event has been used.
          return true
        }

        // Create the delete confirmation dialog for this trip.
        val dialog = TripDeleteDialog().apply { arguments = Bundle().also { it.putLong("GAL_lJrjB", this@TripDetailsFragment.tripId)} }

        dialog.show(requireActivity().supportFragmentManager, "GAL_ZGsHb")
        true
      }
      R.id.menu_item_export_gpx -> {
        // Let the user pick where to save the GPX file, suggesting the name
        // track_<date and time of trip>.gpx.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss")
        // The pattern gives names of the form track_YYYY-MM-DD_hh-mm-ss.gpx, using dashes and an
        // underscore so the name has no colons or spaces.
        val filename = "track_" + trip.startDate!!.format(formatter) + ".gpx"
        startActivityForResult(Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
          addCategory(Intent.CATEGORY_OPENABLE)
          type = "application/gpx+xml"
          putExtra(Intent.EXTRA_TITLE, filename)
        }, 3)
        true
      }
      else ->
        false
    }
  }

  override fun onStart() {
    // Call base implementation now to get it out-of-the-way.
    super.onStart()

    (activity as NavigationHandler).apply {
      // Show a title only if there is no trip to show.
      updateToolbar(true, if (hasTrip) null else getString(R.string.menu_item_trip_details), null, null)

      setNavigationVisible(true)

      // Show the action button only when the menu is enabled.
      setToolbarAction(menuEnabled, R.drawable.ic_fas_map_marked_alt__s, MultiClickListener(this, this@TripDetailsFragment))
    }

    // Leave extra room at the bottom while the action button is shown.
    if (menuEnabled) {
      // The margin is only adjusted when the action button is shown, so the last rows aren't
      // hidden behind it.
      requireView().findViewById<ConstraintLayout>(R.id.trip_details_layout)!!.apply {
        (this.layoutParams as ViewGroup.MarginLayoutParams).apply {
          // 80 dp converted to pixels; with a scale of 2.0 this is 160 px.
          bottomMargin = (80 * Density.scale).toInt()
        }
      }
    }
  }

  /**
   * Sets up the data rows, the chart and the observers once the view exists.
   *
   * @param view
   * @param savedInstanceState Fragment state saved during a configuration
   * change, otherwise null.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Call super implementation.
    super.onViewCreated(view, savedInstanceState)

    // Skip processing if there is no trip to show.
    if (!hasTrip) {
      // Nothing below may run without a trip, because the empty layout has none of these view IDs.
      return
    }

    // Construct container for all views in this detail view.
    val views = TripDetailsViews(view, this.layoutInflater)
    this.views = views

    // This is the only assignment of the lateinit distanceFormatter. Reading it before this point,
    // or when there is no trip, throws.
    distanceFormatter = AppContainer.unitSystem.getFormatter()

    // Rows appear in the order they are added here.
    views.basicDataContainer.apply {
      addView(views.tripStartRow)
      addView(views.tripEndRow)
      addView(views.tripDistanceRow)
    }

    views.speedDataContainer.apply {
      addView(views.maxSpeedRow)
      addView(views.avgSpeedRow)
      addView(views.avgMovingSpeedRow)
    }

    views.timeDataContainer.apply {
      addView(views.totalTimeRow)
      addView(views.movingTimeRow)
      addView(views.idleTimeRow)
      addView(views.noGpsTimeRow)
      addView(views.eventsRow)
    }

    // Set event handler for clicking on trip events row.
    views.eventsRow.setOnClickListener(ActionClickListener(this))

    // Initialize and style the chart view.
    views.chart.apply {
      // This fragment listens to value selections and gestures.
      setOnChartValueSelectedListener(this@TripDetailsFragment)
      // Gesture callbacks lock and unlock the enclosing scroll view.
      setOnChartGestureListener(this@TripDetailsFragment)

      // Disable/erase string to show on empty chart.
      setNoDataText(null)

      setMinOffset(8.0f)
      setExtraTopOffset(4.0f)
      setExtraBottomOffset(4.0f)

      // Do not allow horizontal or vertical scaling.
      isScaleXEnabled = false
      isScaleYEnabled = false

      // Hide the description, the header is used instead.
      description.enabled = false

      val legend = legend

      // Legend text uses the theme's textColorPrimary.
      legend.textColor = BitmapScaler.resolveColor(this@TripDetailsFragment.context, android.R.attr.textColorPrimary)
      legend.setTextSize(12f)
      legend.formType = 5
      legend.formSize = 12f

      xAxis.granularity = 1.0f
      xAxis.granularityEnabled = true
      xAxis.labelPosition = 2

      // Labels of the x-axis use the theme's textColorSecondary.
      xAxis.textColor = BitmapScaler.resolveColor(this@TripDetailsFragment.context, android.R.attr.textColorSecondary)
      xAxis.drawGridLines = false
      xAxis.setLabelCount(6, true)

      // Left axis starts at zero and uses dashed grid lines.
      axisLeft.apply {
        textColor = BitmapScaler.resolveColor(this@TripDetailsFragment.context, R.attr.colorSecondary)
        hasCustomMinimum = true
        axisMinimum = 0f
        axisRange = abs(axisMaximum - 0f)
        drawAxisLine = false
        gridDashPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        yLabelPosition = 2
      }
      rendererLeftYAxis.axisLabelPaint.setShadowLayer(5f, 0f, 0f, Color.BLACK)

      // Right axis, not displaying a grid.
      axisRight.apply {
        textColor = -29696
        drawAxisLine = false
        drawGridLines = false
        yLabelPosition = 2
      }
      rendererRightYAxis.axisLabelPaint.setShadowLayer(5f, 0f, 0f, Color.BLACK)
    }

    chartViewModel.speedDataSet.apply {
      axisDependency = YAxis.AxisSide.LEFT
      setColor(-16751413)
      drawValues = false
      drawCircles = false
      drawFilled = true
      fillAlpha = 60
    }

    chartViewModel.altitudeDataSet.apply {
      axisDependency = YAxis.AxisSide.RIGHT
      setColor(-29696)
      drawValues = false
      drawCircles = false
      highlightEnabled = false
    }

    // All three observers are bound to the view lifecycle, so they stop before views is cleared.
    // The int argument tells each observer which source it handles.
    viewModel.trip.observe(viewLifecycleOwner, TripDetailsObserver(this, 0))
    chartViewModel.refreshData.observe(viewLifecycleOwner, TripDetailsObserver(this, 1))
    viewModel.eventCountLive.observe(viewLifecycleOwner, TripDetailsObserver(this, 2))

    // Listen for app events 6 and 7 while the view exists.
    EventBus.observe(viewLifecycleOwner, FunctionObserver(6, TripDetailsUpdateHandler(this)))
    EventBus.observe(viewLifecycleOwner, FunctionObserver(7, TripDetailsReloadHandler(this)))
  }

  var needsReset = true

  /**
   * Non-null only between onViewCreated, when there is a trip, and onDestroyView. Every views!! in
   * the handlers relies on them running only inside that window.
   */
  var views: TripDetailsViews? = null

  val tripService: TripApplicationService by inject()

  val viewModel: TripDetailsViewModel by viewModel()

  val chartViewModel: TripEventViewModel by viewModel()

  override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
    // The entry's x value is used as an index into both the altitude and the speed entry lists, so
    // both lists must hold one entry per x position, in the same order. A null entry throws here.
    val index = entry!!.x.toInt()
    val x = chartViewModel.axisFormatter.getAxisLabel(entry.x, null)
    val altitude = chartViewModel.distanceFormatter.formatAltitude(chartViewModel.altitudeEntries[index].y, false, true)
    val speed = chartViewModel.distanceFormatter.formatSpeedFixed(chartViewModel.speedEntries[index].y, false, true)

    // Update header of card.
    views!!.chartHeader.text = String.format("%s \u2022 %s \u2022 %s", x, altitude, speed)
  }

  override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
    // Prevent scrolling while a chart gesture is in progress.
    views!!.scrollView.setScrollingLocked(true)
  }

  override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
    // Allow scrolling again once the gesture ended.
    views!!.scrollView.setScrollingLocked(false)
  }

  override fun onChartLongPressed(me: MotionEvent?) {}
  override fun onChartDoubleTapped(me: MotionEvent?) {}
  override fun onChartSingleTapped(me: MotionEvent?) {}
  override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}
  override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}
  override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {}

  override fun onNothingSelected() {
    // Restores the default header once no value is selected.
    views!!.chartHeader.text = resources.getString(R.string.primary_chart_header)
  }
}
