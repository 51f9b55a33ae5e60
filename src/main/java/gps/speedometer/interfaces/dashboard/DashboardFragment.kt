/*
 * Runs the speedometer dashboard screen. It builds the gauge, the trip computer list and the
 * buttons from saved settings, and mirrors the app-wide recording state onto the record button and
 * the screen-on flag. A record press enters through updateRecordingState. A trip that has not
 * started goes to checkLocationSettings, and that check calls startTripRecording either directly
 * on success or after the system settings dialog returns to onActivityResult. tripService holds
 * the bound TripAndroidService from binding (in onStart or after a permission grant) until onStop
 * or a disconnect. A press that arrives before binding is remembered in awaitingService and
 * replayed by serviceConnection. snackbarRef and colorAnimator track the current snackbar and the
 * permission pulse so later steps can dismiss or end them.
 */
package gps.speedometer.interfaces.dashboard

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.WindowManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import gps.speedometer.R
import gps.speedometer.infrastructure.android.TripAndroidService
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.dashboard.TripComputerAdapter
import app.dashboard.TripStateHandler
import app.dashboard.DashboardClickListener
import app.dashboard.ActionClickListener
import app.dashboard.DashboardObserver
import app.dashboard.GpsEnabledCheck
import app.dashboard.LocationSettingsHandler
import app.dashboard.AnimatorUpdateHandler
import app.dashboard.ButtonAnimatorListener
import app.dialog.LocationPermissionDialogFragment
import events.EventBus
import events.FunctionObserver
import events.TripEntity
import app.format.TripFormatter
import app.util.ParamFormatter
import app.crash.CrashReporter
import app.viewmodel.Density
import app.viewmodel.NavigationHandler
import app.ui.clicks.MultiClickListener
import app.fragment.FragmentUiRunnable
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import logging.Logger.INSTANCE as Logger
import app.core.AppContainer
import trip.TripRecordingState
import app.dashboard.DashboardViewModel

class DashboardFragment : Fragment() {

    /**
     * Set from the binder in serviceConnection and cleared in onServiceDisconnected and onStop.
     * updateRecordingState and startTripRecording check it for null before doing anything else.
     */
    @JvmField
    var tripService: TripAndroidService? = null
    /**
     * Created in onViewCreated and set to null in onDestroyView, so it lives only as long as the
     * view.
     */
    @JvmField
    var tripAdapter: TripComputerAdapter? = null
    /**
     * These three lateinit fields are filled from preferences in onViewCreated. Reading any of
     * them before that throws UninitializedPropertyAccessException.
     */
    lateinit var gaugeStyle: GaugeStyle
    lateinit var gaugeSize: GaugeSize
    lateinit var gaugeColor: GaugeColor
    /**
     * Cleared in onDestroyView. startTripRecording and onServiceConnected dereference it with !!
     * only after checking that the view still exists.
     */
    @JvmField
    var gauge: GaugeView? = null
    /**
     * Resolved in onCreate, before any view exists, so the trip restore there can use it.
     */
    lateinit var viewModel: DashboardViewModel
    /**
     * Holds the last status dialog opened by updateRecordingState.
     */
    @JvmField
    var statusDialog: PauseTripDialog? = null
    /**
     * Becomes true in onDestroy.
     */
    @JvmField
    var viewDestroyed = false
    /**
     * True while a record press is waiting for the service connection. Cleared once
     * updateRecordingState runs with a bound service.
     */
    var awaitingService = false
    /**
     * Kept weak so the fragment does not hold a finished snackbar alive. Each of the three
     * snackbar paths overwrites it, so only the most recent snackbar can be dismissed.
     */
    @JvmField
    var snackbarRef: WeakReference<Snackbar>? = null
    /**
     * The record button pulse that onStart creates while location permission is missing.
     */
    var colorAnimator: ValueAnimator? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tripAdapter = TripComputerAdapter()

        val sp = PreferenceManager.getDefaultSharedPreferences(context)

        // Each stored code is matched against the enum constants with first, which throws
        // NoSuchElementException when no constant matches. A stored or default code that fits no
        // constant therefore crashes view creation.
        val gaugeStyleCode = sp.getString("GAL_Roj9F", "F")
        gaugeStyle = GaugeStyle.values().first { it.label == gaugeStyleCode }

        val gaugeSizeCode = sp.getString("GAL_bRqr1", "L")
        gaugeSize = GaugeSize.values().first { it.label == gaugeSizeCode }

        val gaugeColorCode = sp.getString("GAL_4nzJq", "B")
        // Colour is matched on its code property, while style and size are matched on label.
        gaugeColor = GaugeColor.values().first { it.code == gaugeColorCode }

        val root = requireView()
        val activity = requireActivity()

        val gauge = root.findViewById<GaugeView>(R.id.gauge)
        val unitSystem = AppContainer.unitSystem
        gauge.configure(unitSystem, gaugeStyle, gaugeSize, gaugeColor)
        this.gauge = gauge

        val recycler = root.findViewById<RecyclerView>(R.id.trip_computer)
        recycler.setHasFixedSize(true)
        // Change animations are turned off so in-place item updates do not cross-fade. The cast
        // assumes the RecyclerView still has its default SimpleItemAnimator.
        val itemAnimator: RecyclerView.ItemAnimator? = recycler.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = tripAdapter
        GravitySnapHelper(48).attachToRecyclerView(recycler)
        // Posting defers the runnable until after the current layout pass on the UI thread.
        root.post(FragmentUiRunnable(this, root))

        val menuBtn = root.findViewById<ImageButton>(R.id.gauge_button_menu)
        menuBtn.setOnClickListener(ActionClickListener(activity))

        val scaleBtn = root.findViewById<ImageButton>(R.id.gauge_button_scale)
        scaleBtn.setImageResource(gaugeStyle.iconRes)
        // The scale button shows the icon of the gauge style that was just loaded.
        scaleBtn.setOnClickListener(MultiClickListener(this, scaleBtn))

        val recordBtn = root.findViewById<ImageButton>(R.id.gauge_button_record)
        recordBtn.setOnClickListener(DashboardClickListener(this, 0))

        // Both LiveData observers use viewLifecycleOwner, so they stop delivering when the view is
        // destroyed, even if the fragment itself stays.
        AppContainer.signalState.observe(
            viewLifecycleOwner,
            DashboardObserver(this, 0)
        )

        AppContainer.tripData.observe(
            viewLifecycleOwner,
            DashboardObserver(this, 1)
        )

        // This observer uses the fragment as its lifecycle owner, unlike the trip state observer
        // below, which uses the view's owner.
        EventBus.observe(this, FunctionObserver(null, LocationSettingsHandler(this)))

        EventBus.observe(viewLifecycleOwner, FunctionObserver(4, TripStateHandler(this)))
    }

    fun updateRecordingState() {
        // If the record button is pressed before the service has connected, the press is
        // remembered in awaitingService. The service connection replays it once binding succeeds.
        if (tripService == null) {
            CrashReporter.log("GAL_tW4z3")
            awaitingService = true
            // Once permission is granted, bindTripService connects. onServiceConnected then sees
            // awaitingService and calls this method again.
            requestLocationPermission()
            return
        }
        // The state is read once so the cleanup and the branch below act on the same snapshot.
        val state = AppContainer.recordingState
        CrashReporter.log("[GAL_gk0wT] $state")
        awaitingService = false
        if (snackbarRef != null) {
            val snackbar = snackbarRef!!.get()
            snackbar?.dismiss()
        }
        if (colorAnimator != null) {
            // end() jumps the permission pulse to its final colour instead of leaving the button
            // mid-fade.
            colorAnimator!!.end()
        }
        // A trip not started yet starts through the location settings check. A trip being saved
        // only reports that the previous trip is still being saved. Every other state opens the
        // status dialog.
        when (state) {
            TripRecordingState.TRIP_NOT_STARTED -> {
                checkLocationSettings("PPB")
            }

            TripRecordingState.TRIP_SAVING -> {
                val view = requireView()
                val text = view.resources.getText(R.string.sm_saving_previous_trip)
                // The duration is a custom length in milliseconds (3.5 s), not one of the Snackbar
                // length constants.
                val snackbar = Snackbar.make(view, text, 3500)
                val themeContext = getContext()
                val typedValue = TypedValue()
                // resolveAttribute gives a Boolean, and the safe calls give null when the fragment
                // has no context. Both null and false fall back to black.
                val success = themeContext?.theme?.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)
                val color = if (success != null && success) {
                    typedValue.data
                } else {
                    Logger.debug(
                        "Could not get color for attribute %d, resolved: %b",
                        android.R.attr.textColorPrimary, success
                    )
                    Color.BLACK
                }
                snackbar.setTextColor(color)
                snackbar.show()
                snackbarRef = WeakReference(snackbar)
            }

            else -> {
                // With no trip data yet, the message shows the formatted value of 0.0.
                val distance = AppContainer.tripData.value?.distance ?: 0.0
                var message = TripFormatter.format(distance)
                val requested = state in arrayOf(
                    TripRecordingState.TRIP_RECORDING_REQUESTED,
                    TripRecordingState.TRIP_RECORDING_RESUME_REQUESTED
                )
                // While a fix is still being searched for, the searching text is appended after a
                // bullet, as in "<distance> • <searching text>".
                if (requested) {
                    message = StringBuilder(message)
                        .append(" \u2022 ")
                        .append(resources.getString(R.string.gps_signal_searching))
                        .toString()
                }
                val status = PauseTripDialog()
                val args = Bundle()
                args.putString("GAL_A0i8F", message)
                status.arguments = args
                // The dialog is shown on the activity's fragment manager, not this fragment's
                // child manager.
                status.show(requireActivity().supportFragmentManager, "GAL_0X32e")
                statusDialog = status
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.fragment_dashboard, container, false)

    /**
     * Restores the latest trip only when nothing is being recorded. The restore runs in
     * GlobalScope on the default dispatcher, so it is not cancelled when this fragment is
     * destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel()
        val current = AppContainer.recordingState
        if (current === TripRecordingState.TRIP_NOT_STARTED) {
            val scope = GlobalScope
            val dispatcher = Dispatchers.Default
            scope.launch(dispatcher) {
                viewModel.restoreLatestTrip()
            }
        }
    }

    /**
     * from is a short caller tag that appears only in the crash log and report lines.
     */
    fun startTripRecording(from: String) {
        // Check whether the screen is visible.
        if (!isAdded || isHidden || view == null) return
        if (view!!.windowToken == null) return
        if (view!!.visibility != View.VISIBLE) return
        // Stopped or disconnected: there is no service to start the trip with.
        if (tripService == null) return
        val state = AppContainer.recordingState
        // Reaching here in a state that cannot start is reported as a crash and otherwise ignored.
        if (!state.canStart) {
            CrashReporter.report(RuntimeException("[GAL_oDE8E] $from $state"))
            return
        }
        CrashReporter.log("[GAL_VMjnQ] DASH_ST $from")
        val context = requireActivity()
        // Starting the service as well as binding it keeps the service running after onStop
        // unbinds it. A service that is only bound stops once its last client unbinds.
        context.startService(Intent(getContext(), TripAndroidService::class.java))
        tripService!!.startTrip()
        // The button switches to the recording look at once, without reading
        // AppContainer.recordingState again.
        applyRecordingState(TripRecordingState.TRIP_RECORDING, "DASH_ST")
        gauge!!.setTripRecordingRequested(true)

        // Check whether we should notify the user that this app may not work on the current phone.
        val sp = PreferenceManager.getDefaultSharedPreferences(getContext())
        // The preference defaults to true, so the notice appears on each start until something
        // stores false.
        val showNotice = sp.getBoolean("GAL_KB7Xe", true)
        if (showNotice) {
            val view = requireView()
            val text = view.resources.getText(R.string.sm_app_may_not_work)
            // Shown for 15 s so there is time to tap the details action.
            val snackbar = Snackbar.make(view, text, 15000)
            snackbar.setAction(R.string.action_details, DashboardClickListener(this, 1))
            val themeContext = getContext()
            val typedValue = TypedValue()
            val success = themeContext?.theme?.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)
            val color = if (success != null && success) {
                typedValue.data
            } else {
                Logger.debug(
                    "Could not get color for attribute %d, resolved: %b",
                    android.R.attr.textColorPrimary, success
                )
                Color.BLACK
            }
            snackbar.setTextColor(color)
            val actionColor = resources.getColor(R.color.dt_color_warn, null)
            // Reaches into the snackbar's layout: its first child is cast to SnackbarContentLayout
            // to colour the action button. This depends on the Material library's internal view
            // structure.
            val textView = ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView
            textView.setTextColor(actionColor)
            snackbar.show()
            snackbarRef = WeakReference(snackbar)
        }
    }

    /**
     * Maps a recording state to the keep-screen-on window flag and to the record button's icon,
     * padding and tint. from is a caller tag for the log.
     */
    fun applyRecordingState(state: TripRecordingState, from: String) {
        CrashReporter.log("[GAL_sRBsT] $from ${state.name}")
        if (state.isActive) {
            // Applied before the view check so the screen flag still follows the state after the
            // view is gone.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        if (view == null) {
            // Can't do anything anymore.
            return
        }
        val density = Density.scale
        // Padding is converted from dp to pixels. At density 2.0, 15 dp becomes 30 px.
        val padding = (15 * density).toInt()
        val recordingIndicator = view!!.findViewById<ImageButton>(R.id.gauge_button_record)
        when (state) {
            // Requested, recording, paused and resume requested show the pause icon with even
            // padding. Only the tint differs by state.
            TripRecordingState.TRIP_RECORDING_REQUESTED, TripRecordingState.TRIP_RECORDING -> {
                recordingIndicator.setPadding(
                    padding,
                    padding,
                    padding,
                    padding
                )
                recordingIndicator.setImageResource(R.drawable.ic_fas_pause)
                recordingIndicator.backgroundTintList = ColorStateList.valueOf(-13355980)
            }

            TripRecordingState.TRIP_RECORDING_PAUSED -> {
                recordingIndicator.setPadding(
                    padding,
                    padding,
                    padding,
                    padding
                )
                recordingIndicator.setImageResource(R.drawable.ic_fas_pause)
                recordingIndicator.backgroundTintList = ColorStateList.valueOf(-6992885)
            }

            TripRecordingState.TRIP_RECORDING_RESUME_REQUESTED -> {
                recordingIndicator.setPadding(
                    padding,
                    padding,
                    padding,
                    padding
                )
                recordingIndicator.setImageResource(R.drawable.ic_fas_pause)
                recordingIndicator.backgroundTintList = ColorStateList.valueOf(-13355980)
            }

            TripRecordingState.TRIP_NOT_STARTED, TripRecordingState.TRIP_SAVING -> {
                // The play icon gets uneven horizontal padding, which shifts the glyph right. At
                // density 2.0 that is 36 px left, 24 px right and 30 px top and bottom.
                val paddingLeft = (18 * density).toInt()
                val paddingRight = (12 * density).toInt()
                recordingIndicator.setPadding(
                    paddingLeft,
                    padding,
                    paddingRight,
                    padding
                )
                recordingIndicator.setImageResource(R.drawable.ic_fas_play)
                recordingIndicator.backgroundTintList = ColorStateList.valueOf(-16362752)
            }
        }
    }

    /**
     * On success the trip starts directly. A resolvable failure opens the system settings dialog
     * under request code 2, which onActivityResult handles. Any other failure goes to
     * GpsEnabledCheck.
     */
    fun checkLocationSettings(from: String) {
        CrashReporter.log("[GAL_RktL4] $from")
        val request = LocationRequest.create().apply {
            // Asks the settings check to wait for an accurate location.
            setWaitForAccurateLocation(true)
            // The settings check asks for GPS-level accuracy.
            setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        }
        val requests = listOf(request)
        val settingsRequest = LocationSettingsRequest.Builder()
            .addAllLocationRequests(requests)
            .build()
        val context = requireContext()
        val client = LocationServices.getSettingsClient(context)
        val task = client.checkLocationSettings(settingsRequest)
        // The success listener is not tied to the activity, so it can still fire after the
        // activity has stopped. startTripRecording's visibility checks cover that case.
        task.addOnSuccessListener {
            startTripRecording(from)
        }
        val activity = requireActivity()
        // A failure listener registered with an activity is removed when that activity stops.
        task.addOnFailureListener(activity) { exc ->
            CrashReporter.log("GAL_yVBnp")
            val onSettingsFailed = GpsEnabledCheck(this)
            when {
                exc is ResolvableApiException -> {
                    try {
                        // The fragment's own startIntentSenderForResult sends the result back to
                        // this fragment's onActivityResult with request code 2.
                        startIntentSenderForResult(
                            exc.resolution.intentSender,
                            2,
                            null,
                            0,
                            0,
                            0,
                            null
                        )
                    } catch (sendException: Exception) {
                        // If the resolution cannot be launched, it falls back to the same handler
                        // as an unresolvable failure, with a different tag.
                        CrashReporter.report(RuntimeException("GAL_pD7K2", sendException))
                        onSettingsFailed("CT")
                    }
                }

                else -> {
                    onSettingsFailed("nRAE")
                }
            }
        }
    }

    /**
     * Shows a short warning whose fix action runs the caller's retry. onActivityResult passes a
     * new settings check, and bindTripService passes a new permission request.
     */
    fun showGpsRequiredSnackbar(from: String, listener: View.OnClickListener) {
        CrashReporter.log("[GAL_fq0Bk] $from")
        val view = requireView()
        val title = view.resources.getText(R.string.sm_gps_required)
        val duration = 3500
        val snackbar = Snackbar.make(view, title, duration)
        snackbar.setAction(R.string.action_fix, listener)
        val themeContext = getContext()
        val typedValue = TypedValue()
        val success = themeContext?.theme?.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)
        val color = when {
            success != null && success -> {
                typedValue.data
            }

            else -> {
                Logger.debug(
                    "Could not get color for attribute %d, resolved: %b",
                    android.R.attr.textColorPrimary,
                    success
                )
                Color.BLACK
            }
        }
        snackbar.setTextColor(color)
        val actionColor = resources.getColor(R.color.dt_color_warn, null)
        val textView = ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView
        textView.setTextColor(actionColor)
        snackbar.show()
        snackbarRef = WeakReference(snackbar)
    }

    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            if (view == null) return // The view has been destroyed.
            val state = AppContainer.recordingState
            applyRecordingState(state, "OSC")
            // The gauge flag is true only while a recording is requested, running or resuming.
            // Paused, not started and saving all give false.
            val request = state in arrayOf(
                TripRecordingState.TRIP_RECORDING_REQUESTED,
                TripRecordingState.TRIP_RECORDING,
                TripRecordingState.TRIP_RECORDING_RESUME_REQUESTED
            )
            gauge!!.setTripRecordingRequested(request)
            // tripService is assigned before the replay so that updateRecordingState passes its
            // null check.
            tripService = (service as TripAndroidService.TripBinder).service
            if (awaitingService) {
                updateRecordingState()
            }
        }

        // The system calls this when the service's process is lost, not on a normal unbind.
        override fun onServiceDisconnected(name: ComponentName) {
            Logger.log("Connection to the trip service lost.")
            tripService = null
        }
    }

    /**
     * Only request code 2, the location settings resolution, is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2 -> {
                CrashReporter.log("[GAL_4iSDG] $resultCode")
                if (resultCode == Activity.RESULT_OK) {
                    startTripRecording("OAR")
                } else {
                    // If the user declines, the snackbar's fix action runs the settings check
                    // again.
                    showGpsRequiredSnackbar("OAR") { checkLocationSettings("OAR") }
                }
            }

            else -> {
                Logger.debug(
                    "Ignoring unexpected activity result: %d, %d",
                    requestCode,
                    resultCode
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The host activity must implement NavigationHandler, or this cast throws
        // ClassCastException.
        val navigationHandler = activity as NavigationHandler
        navigationHandler.updateToolbar(false, null, null, null)
        navigationHandler.setNavigationVisible(true)
        navigationHandler.setToolbarAction(false, null, null)
        val context = requireContext()
        val locationPermissionCheck = ContextCompat.checkSelfPermission(
            context, "android.permission.ACCESS_FINE_LOCATION"
        )
        val permissionGranted = locationPermissionCheck == PERMISSION_GRANTED
        if (permissionGranted) {
            // With permission already granted, the service is bound at each start. Otherwise the
            // record button pulses to invite a press.
            bindTripService(true)
        } else {
            val root = requireView()
            val button = root.findViewById<ImageButton>(R.id.gauge_button_record)
            val color = resources.getColor(R.color.dt_gauge_button_icon_green, null)
            val colorLight = resources.getColor(R.color.dt_gauge_button_icon_green_light, null)
            val animator = ValueAnimator()
            // The keyframes are light, green, green. The first half of each 1000 ms cycle fades to
            // green and the second half holds it. REVERSE then plays the cycle backwards, with no
            // end.
            animator.setIntValues(colorLight, color, color)
            animator.interpolator = LinearInterpolator()
            animator.duration = 1000
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.REVERSE
            animator.setEvaluator(ArgbEvaluator())

            val animationUpdateListener = AnimatorUpdateHandler(button)
            animator.addUpdateListener(animationUpdateListener)

            val animationListener = ButtonAnimatorListener(button)
            animator.addListener(animationListener)
            animator.start()

            colorAnimator = animator
        }
    }

    override fun onStop() {
        // The pulse is made again by onStart while permission is still missing.
        colorAnimator?.end()
        // Unbinds only when a service was connected. Clearing tripService means the next onStart
        // binds again.
        if (tripService != null) {
            requireActivity().unbindService(serviceConnection)
            tripService = null
        }
        super.onStop()
    }

    override fun onDestroyView() {
        // The snackbar is dismissed while its anchor view still exists. References tied to the
        // view are then dropped.
        snackbarRef?.get()?.dismiss()
        tripAdapter = null
        gauge = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        viewDestroyed = true
        super.onDestroy()
    }

    /**
     * On API 31 and above, coarse and fine location are asked for together, because Android 12
     * lets the user choose approximate location instead. Request code 1 matches
     * onRequestPermissionsResult.
     */
    fun launchPermissionRequest() {
        val permissions = if (Build.VERSION.SDK_INT >= 31) {
            arrayOf(
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"
            )
        } else {
            arrayOf(
                "android.permission.ACCESS_FINE_LOCATION"
            )
        }
        requestPermissions(permissions, 1)
    }

    /**
     * When a rationale is due, the explanation dialog is shown once (the tag check prevents a
     * second copy). An EventBus observer then launches the system request when the dialog replies
     * with request code 1. With no rationale due, the system request starts at once.
     */
    fun requestLocationPermission() {
        val context = requireActivity()
        val shouldShowRationale = context.shouldShowRequestPermissionRationale(
            android.Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (shouldShowRationale) {
            if (context.supportFragmentManager.findFragmentByTag("GAL_SW5cg") == null) {
                val request = LocationPermissionDialogFragment.PermissionRequest(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    1
                )
                val permissionDialog = LocationPermissionDialogFragment()
                val args = Bundle()
                args.putParcelable("GAL_u6j6A", request)
                permissionDialog.arguments = args
                permissionDialog.show(context.supportFragmentManager, "GAL_SW5cg")
            }

            // Events are filtered by the first argument, and the payload is expected to be the
            // PermissionRequest that was passed to the dialog.
            val observer = FunctionObserver(
                3
            ) { event: TripEntity ->
                val data = event.payload as LocationPermissionDialogFragment.PermissionRequest
                val requestCode = data.requestCode
                if (requestCode == 1) {
                    launchPermissionRequest()
                } else {
                    Logger.debug("Ignoring unexpected permission request code: %d", requestCode)
                }
            }
            EventBus.observe(viewLifecycleOwner, observer)
        } else {
            launchPermissionRequest()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only a grant of fine location counts as success. Coarse location alone does not.
        var success = false
        when (requestCode) {
            1 -> {
                // On API 31 and above, the fine permission is looked up by name because the user
                // may grant only coarse. For example, if the user picks approximate, coarse is
                // granted and fine denied, so success stays false and the GPS snackbar appears.
                if (Build.VERSION.SDK_INT >= 31) {
                    val index = permissions.indexOfFirst {
                        it == android.Manifest.permission.ACCESS_FINE_LOCATION
                    }
                    val fineLocationGranted = index > -1 && grantResults[index] == PERMISSION_GRANTED
                    success = fineLocationGranted
                } else {
                    // Below API 31, only fine location was requested, at index 0. An empty result
                    // from an interrupted request counts as denied.
                    if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
                        success = true
                    }
                }
                bindTripService(success)
            }

            else -> {
                Logger.debug("Ignoring unexpected permission request code: %d", requestCode)
            }
        }
    }

    /**
     * A denial shows the GPS snackbar with a new permission request as its retry. A grant binds
     * this fragment's connection and then the application's own connection.
     */
    fun bindTripService(success: Boolean) {
        if (!success) {
            showGpsRequiredSnackbar("LPR") {
                requestLocationPermission()
            }
            return
        }
        val context = requireActivity()

        val intent = Intent(getContext(), TripAndroidService::class.java)
        val bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        if (!bound) {
            // A failed bind throws instead of leaving the fragment waiting for a connection that
            // will never arrive.
            throw RuntimeException(ParamFormatter.format("GAL_BMzDw"))
        }

        // The second binding uses the application's connection, so it does not depend on this
        // fragment's onStop unbinding. The application's tripServiceBound flag records that it was
        // made.
        val application = context.application as gps.speedometer.Application
        val appIntent = Intent(application, TripAndroidService::class.java)
        application.bindService(appIntent, application.tripServiceConnection, Context.BIND_AUTO_CREATE)
        application.tripServiceBound = true
    }
}
