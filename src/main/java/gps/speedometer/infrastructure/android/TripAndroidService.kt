package gps.speedometer.infrastructure.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.core.AppContainer
import app.diagnostics.EventRecorder
import app.gnss.GnssEventType
import app.util.ParamFormatter
import util.CompassFormatter
import gps.speedometer.R
import gps.speedometer.ui.MainActivity
import java.util.Locale
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import logging.Logger.INSTANCE as Logger
import trip.TripRecordingState
import app.crash.CrashReporter
import app.tripevent.TimeEventRepresentation
import app.timeevent.TimeEventType
import app.location.GnssListener
import app.location.LocationTracker
import app.trip.TripApplicationService
import app.trip.TripChartData

/**
 * [TripAndroidService] manages a recording trip.
 */
class TripAndroidService : Service() {

    /**
     * Notification ids, the extra key and the message values must stay stable while the service
     * runs, since pending intents built in one notification are delivered back to later
     * onStartCommand calls.
     */
    companion object {

        /**
         * The application notification channel id
         */
        const val CHANNEL_ID = "GAL_5r4eF"

        /**
         * Notification identifier for trip notifications. This ID can never be zero.
         * (see: [Service.startForeground])
         *
         * @see Service.startForeground
         */
        const val NOTIFICATION_ID = 1

        /**
         * The [Intent] extra that serves as an action message sent from a [PendingIntent].
         */
        const val EXTRA_NOTIFICATION_MESSAGE = "GAL_TD6rY"

        /**
         * [EXTRA_NOTIFICATION_MESSAGE] value to pause a recording trip.
         */
        const val MESSAGE_PAUSE: String = "GAL_6wzmZ"

        /**
         * [EXTRA_NOTIFICATION_MESSAGE] value to resume a recording trip.
         */
        const val MESSAGE_RESUME: String = "GAL_Nmf8K"

        /**
         * [EXTRA_NOTIFICATION_MESSAGE] value to stop a recording trip.
         */
        const val MESSAGE_STOP: String = "GAL_vhxKL"

        /**
         * The [TripTimer] tick interval in milliseconds.
         */
        private const val ONE_SECOND_MILLIS = 1000L

        /**
         * [PENDING_INTENT_FLAGS] updates an existing [PendingIntent] and keeps it immutable.
         */
        private const val PENDING_INTENT_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    }

    /**
     * [TripBinder] is the [Binder] returned to clients bound to this service.
     */
    inner class TripBinder : Binder() {
        val service get() = this@TripAndroidService
    }

    /**
     * Android's [NotificationManager] used for the trip notification.
     */
    private lateinit var notificationManager: NotificationManager

    /**
     * Android's [LocationManager] used for location and GNSS tracking.
     */
    private lateinit var locationManager: LocationManager

    /**
     * Flag that ensures [onStartCommand] will handle the message only once.
     */
    private var isCommandHandled = false

    /**
     * Flag that ensures [initTracking] is invoked only once.
     */
    private var isStarted = false

    /**
     * The [TripTimer] that runs every second when a trip is recording.
     */
    private lateinit var tripTimer: TripTimer

    /**
     * The [LocationTracker] that tracks location changes.
     */
    private lateinit var locationTracker: LocationTracker

    /**
     * The [GnssListener] that tracks [GnssEventType] changes.
     */
    lateinit var gnssListener: GnssListener

    /**
     * A cached [Lazy] reference for [TripApplicationService].
     */
    private val repositoryLazy: Lazy<TripApplicationService> = inject()

    /**
     * Constructs the [Notification] with or without a current [TripChartData].
     *
     * @param snapshot The current [TripChartData] or null; defaults to the stored one.
     *
     * @return The [Notification] object that is to be presented to user.
     */
    private fun buildNotification(snapshot: TripChartData? = AppContainer.tripData.value): Notification {
        // use the current stored signal and trip state
        val signalState = AppContainer.signalState.value!!
        val tripState = AppContainer.recordingState

        val formatter = AppContainer.unitSystem.getFormatter()

        // With no signal the last known speed is stale, so zero is shown instead of the stored
        // value.
        val speed = when (signalState) {
            GnssEventType.NONE -> 0.0F
            else -> snapshot?.lastLocation?.speed ?: 0.0F
        }

        // The order matters: a searching or paused state wins over a weak-signal label, and the
        // plain title shows only when recording with a good signal.
        val title = when {
            tripState == TripRecordingState.TRIP_RECORDING_REQUESTED -> getString(R.string.gps_signal_searching)
            tripState == TripRecordingState.TRIP_RECORDING_RESUME_REQUESTED -> getString(R.string.gps_signal_searching)
            tripState == TripRecordingState.TRIP_RECORDING_PAUSED -> "${getString(R.string.action_pause).uppercase(Locale.getDefault())} • ${getString(R.string.trip_notification_title)}"
            signalState != GnssEventType.GOOD -> "${getString(signalState.labelRes)} • ${getString(R.string.trip_notification_title)}"
            else -> getString(R.string.trip_notification_title)
        }

        // Missing snapshot values fall back to zero, e.g. a fresh trip reads as zero duration,
        // zero distance and zero speed.
        val message = String.format(
            "%s  |  %s  |  %s",
            CompassFormatter.formatDuration(snapshot?.totalTime ?: 0),
            formatter.formatDistance(snapshot?.distance ?: 0.0, true, true, 3),
            formatter.formatSpeed(speed, true, true, 3)
        )

        // set the invoke-able application intent
        val contentIntent = with(Intent(this, MainActivity::class.java)) {
            // The extra tells the activity it was opened from the trip notification; request code
            // 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every refresh.
            putExtra("GAL_lkGGT", 1)
            PendingIntent.getActivity(this@TripAndroidService, 0, this, PENDING_INTENT_FLAGS)
        }

        // append the title and text and set the foreground builder
        val builder = NotificationCompat
            .Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_gl_speedometer_avg__f)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(contentIntent)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)

        // add trip sub-actions
        if (tripState.canPause) builder.addAction(
            R.drawable.ic_fas_pause,
            getString(R.string.action_pause),
            PendingIntent.getService(
                this,
                0,
                Intent(this, TripAndroidService::class.java).putExtra(
                    EXTRA_NOTIFICATION_MESSAGE,
                    MESSAGE_PAUSE
                ),
                PENDING_INTENT_FLAGS
            )
        )
        // Pause, resume and close use distinct request codes 0, 1 and 2; with equal codes and the
        // same component the system would treat them as one PendingIntent and FLAG_UPDATE_CURRENT
        // would overwrite the earlier extra.
        if (tripState.canResume) builder.addAction(
            R.drawable.ic_fas_play,
            getString(R.string.action_resume),
            PendingIntent.getService(
                this,
                1,
                Intent(this, TripAndroidService::class.java).putExtra(
                    EXTRA_NOTIFICATION_MESSAGE,
                    MESSAGE_RESUME
                ),
                PENDING_INTENT_FLAGS
            )
        )

        // The close action is always added, so every state offers a way to stop the service from
        // the notification.
        return builder
            .addAction(
                R.drawable.ic_fas_sign_out_alt,
                getString(R.string.action_close),
                PendingIntent.getService(
                    this,
                    2,
                    Intent(this, TripAndroidService::class.java).putExtra(
                        EXTRA_NOTIFICATION_MESSAGE,
                        MESSAGE_STOP
                    ),
                    PENDING_INTENT_FLAGS
                )
            )
            .build()
    }

    /**
     * Gets the lazily injected [TripApplicationService].
     *
     * @return The [TripApplicationService] instance.
     */
    fun getRepository(): TripApplicationService = repositoryLazy.value

    /**
     * Inits all the tracking services and properties synchronously.
     *
     * @param trigger The trigger initialization ID.
     */
    @Synchronized
    private fun initTracking(trigger: String) {
        // Both onBind and onStartCommand call this; the synchronized flag keeps the managers,
        // timer and listeners from being created twice.
        if (isStarted) {
            return
        } else {
            CrashReporter.log("[GAL_Q3LHe] $trigger")
        }

        // initialize service dependencies
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The timer ticks only while a trip is requested, recording or resuming.
        tripTimer = TripTimer()
        gnssListener = GnssListener(locationManager)
        // The tracker needs the timer and GNSS listener already built, so this construction must
        // follow them.
        locationTracker = LocationTracker(locationManager, tripTimer, gnssListener, getRepository())

        // quickly register any initial listeners before start
        registerListeners()

        // The flag is set only after listeners are registered, so a failure above leaves tracking
        // uninitialized and retried on the next call.
        isStarted = true
    }

    /**
     * Pauses a trip that is recording or is resuming but has not yet received a location.
     *
     * @param removeNotification True to remove the notification, false to show a fresh one.
     */
    fun pauseTrip(removeNotification: Boolean) {
        when (val state = AppContainer.recordingState) {
            // The pause time event is written before the snapshot reload so the repository
            // computes the snapshot with the pause included.
            TripRecordingState.TRIP_RECORDING -> {
                // set recording state to paused
                AppContainer.setTripState(TripRecordingState.TRIP_RECORDING_PAUSED, "TAS_PT")
                // always stop the timer and un-register listeners
                tripTimer.stopTimer()
                unregisterListeners()
                // mark the pause event in the database
                @OptIn(DelicateCoroutinesApi::class)
                GlobalScope.launch(Dispatchers.Default) {
                    // Runs off the main thread because the repository call is a suspend database
                    // write.
                    getRepository().saveTimeEvent(
                        TimeEventRepresentation(
                            AppContainer.clock.now(),
                            TimeEventType.PAUSE,
                        )
                    )
                    // Passing true zeroes the last speed, since a paused trip must not show a
                    // moving speed.
                    updateTripRepresentation(true, removeNotification)
                }
            }
            // No location has arrived since resuming, so there is nothing to save and the
            // notification is updated directly.
            TripRecordingState.TRIP_RECORDING_RESUME_REQUESTED -> {
                AppContainer.setTripState(TripRecordingState.TRIP_RECORDING_PAUSED, "TAS_PT")
                // the pending resume event is dropped since no location has been recorded yet
                locationTracker.pendingTimeEvent = null
                // always stop the timer and un-register listeners
                tripTimer.stopTimer()
                unregisterListeners()
                // either clear or refresh the foreground service notification
                if (removeNotification) notificationManager.cancel(NOTIFICATION_ID)
                else notificationManager.notify(NOTIFICATION_ID, buildNotification())
            }
            else -> throw RuntimeException(ParamFormatter.format("GAL_5uu8r", state, state.canPause))
        }
    }

    /**
     * Registers tracking listeners.
     */
    private fun registerListeners() {
        locationTracker.registerListener()
        gnssListener.registerListener()
    }

    /**
     * Starts or resumes a trip.
     */
    fun startTrip() {
        // A start or resume time event is held as pending on the tracker instead of being saved,
        // and is recorded only once a location arrives.
        when (val state = AppContainer.recordingState) {
            TripRecordingState.TRIP_NOT_STARTED -> {
                // set recording state to requested
                AppContainer.setTripState(TripRecordingState.TRIP_RECORDING_REQUESTED, "TAS_ST")
                // register the location tracker and gnss listeners
                registerListeners()
                tripTimer.startTimer(ONE_SECOND_MILLIS)
                // Listeners are registered before the pending event is set here, whereas the
                // resume branch sets it first; a location arriving in between would find no
                // pending event.
                locationTracker.pendingTimeEvent = TimeEventRepresentation(
                    AppContainer.clock.now(),
                    TimeEventType.START,
                )
            }
            TripRecordingState.TRIP_RECORDING_PAUSED -> {
                // set recording state to resume requested
                AppContainer.setTripState(TripRecordingState.TRIP_RECORDING_RESUME_REQUESTED, "TAS_ST")
                // register the location tracker and gnss listeners
                locationTracker.pendingTimeEvent = TimeEventRepresentation(
                    AppContainer.clock.now(),
                    TimeEventType.RESUME,
                )
                registerListeners()
                tripTimer.startTimer(ONE_SECOND_MILLIS)
                // set the resume signal searching notification
                notificationManager.notify(NOTIFICATION_ID, buildNotification())
            }
            else -> throw RuntimeException(ParamFormatter.format("GAL_Gxb89", state, state.canResume))
        }
    }

    /**
     * Stops a trip that has been requested, is recording, paused or resuming.
     */
    fun stopTrip() {
        // stop the signal service and clear the notification
        when (val state = AppContainer.recordingState) {
            // Nothing was recorded yet, so the state returns straight to not started without a
            // saving phase.
            TripRecordingState.TRIP_RECORDING_REQUESTED -> {
                // no trip recording was ever started
                AppContainer.setTripState(TripRecordingState.TRIP_NOT_STARTED, "TAS_STO")
                // drop the pending start event
                locationTracker.pendingTimeEvent = null
                stopForeground(true)
                stopSelf()
            }
            // Listeners and the foreground notification are dropped synchronously, while the stop
            // event and final state reset finish on a background coroutine after stopSelf.
            TripRecordingState.TRIP_RECORDING,
            TripRecordingState.TRIP_RECORDING_PAUSED,
            TripRecordingState.TRIP_RECORDING_RESUME_REQUESTED,
            -> {
                // set recording state to saving
                AppContainer.setTripState(TripRecordingState.TRIP_SAVING, "TAS_STO")
                // always stop the timer and un-register listeners
                tripTimer.stopTimer()
                unregisterListeners()
                // foreground service notification must be removed anyway,
                // regardless of when this method is called
                stopForeground(true)
                stopSelf()
                // wrap up trip completion
                @OptIn(DelicateCoroutinesApi::class)
                GlobalScope.launch(Dispatchers.Default) {
                    val repository = getRepository()
                    // mark the stop event in the database
                    repository.saveTimeEvent(
                        TimeEventRepresentation(
                            AppContainer.clock.now(),
                            TimeEventType.STOP,
                        ),
                    )
                    // mark as stopped (request has been fulfilled)
                    AppContainer.setTripData(null)
                    // Not started is set only after the stop event is saved, so observers see
                    // saving until the write completes.
                    AppContainer.setTripState(TripRecordingState.TRIP_NOT_STARTED, "TAS_STO")
                }
            }
            else -> throw RuntimeException(ParamFormatter.format("GAL_ZkD1Y", state))
        }
    }

    /**
     * Unregisters tracking listeners and resets the signal state.
     */
    private fun unregisterListeners() {
        locationTracker.unregisterListener()
        gnssListener.unregisterListener()
        // Resetting to NONE makes any later notification show zero speed.
        AppContainer.setSignalState(GnssEventType.NONE)
    }

    /**
     * Loads the most recent [TripChartData], stores it and
     * updates the foreground trip notification.
     *
     * @param zeroSpeed True to reset the speed of the most recent location to zero.
     * @param removeNotification True to remove the notification instead of refreshing it.
     */
    suspend fun updateTripRepresentation(zeroSpeed: Boolean, removeNotification: Boolean) {
        val tripRepresentation = getRepository().getTripSnapshot()
        // The speed is changed on the loaded snapshot itself before it is stored, so the stored
        // snapshot also holds zero.
        if (zeroSpeed) tripRepresentation.lastLocation?.speed = 0.0F
        // store it in the repository
        AppContainer.setTripData(tripRepresentation)
        // either clear or refresh the foreground service notification
        if (removeNotification) notificationManager.cancel(NOTIFICATION_ID)
        else notificationManager.notify(NOTIFICATION_ID, buildNotification(tripRepresentation))
    }

    /**
     * Initializes tracking when a client binds to this service.
     *
     * @param intent The [Intent] object.
     *
     * @return The [IBinder] object.
     */
    override fun onBind(intent: Intent?): IBinder {
        initTracking("ONB")
        return TripBinder()
    }

    /**
     * Stops tracking and stops or pauses an unfinished trip.
     */
    override fun onDestroy() {
        // always stop the timer and un-register listeners
        tripTimer.stopTimer()
        // These run unconditionally, so tripTimer and the listeners are assumed initialized, which
        // holds only once initTracking has run.
        unregisterListeners()
        // cleanup trip foreground service if needed
        when (AppContainer.recordingState) {
            // A recording that never received a location is discarded; a running or resuming one
            // is paused and its notification removed so it can be continued later.
            TripRecordingState.TRIP_RECORDING_REQUESTED ->
                // a recording was requested but never started, so do a full stop
                stopTrip()
            TripRecordingState.TRIP_RECORDING,
            TripRecordingState.TRIP_RECORDING_RESUME_REQUESTED,
            -> pauseTrip(
                removeNotification = true
            )
            else -> {
                // nothing to clean up in the remaining states
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // initialize tracking if the service was not bound before
        if (!isStarted) {
            initTracking("OSC")
        }

        // only handle message or initialize foreground service if requested
        val notificationMessage = intent!!.getStringExtra(EXTRA_NOTIFICATION_MESSAGE)

        // A start intent without a message puts the service into the foreground; creating an
        // existing channel again is a no-op for the system.
        if (notificationMessage == null) {
            // create the notification channel and run the service in the foreground
            val channelName = getString(R.string.trip_notification_channel_name)
            val importance = NotificationManager.IMPORTANCE_LOW

            val channel = NotificationChannel(CHANNEL_ID, channelName, importance).apply {
                this.description = getString(R.string.trip_notification_channel_description)
            }

            // register the channel with the system
            notificationManager.createNotificationChannel(channel)
            // startForeground needs a non-zero id, which NOTIFICATION_ID satisfies.
            startForeground(NOTIFICATION_ID, buildNotification())
        } else if (!isCommandHandled) {
            // Repeated taps within 500 ms are ignored, so one action is not handled twice while
            // its state change is pending.
            isCommandHandled = true

            CrashReporter.log("[GAL_W7Wp1] NTF $notificationMessage")

            // log the notification message
            EventRecorder.recorder.record("8", System.currentTimeMillis(), notificationMessage)

            // handle the notification message
            when (notificationMessage) {
                MESSAGE_STOP -> {
                    // Passing false keeps the notification so pauseTrip or the cancel below
                    // decides its removal.
                    stopForeground(false)
                    // Closing while recording pauses rather than discards the trip.
                    when (AppContainer.recordingState.canPause) {
                        // if a recording was in progress, pause recording
                        // then stop the service and remove the old message (done)
                        true -> pauseTrip(true)
                        else -> notificationManager.cancel(NOTIFICATION_ID)
                    }
                    stopSelf()
                }
                MESSAGE_RESUME -> startTrip()
                MESSAGE_PAUSE -> pauseTrip(
                    removeNotification = false
                )
            }

            // allow handling the next notification message after a short delay
            Handler(Looper.getMainLooper()).postDelayed({ isCommandHandled = false }, 500L)
        }

        // Not sticky: after the process is killed the system does not restart the service with a
        // null intent, which the non-null assertion above would reject.
        return START_NOT_STICKY
    }

    /**
     * The [TripTimer] that refreshes the trip every second.
     */
    inner class TripTimer {

        private val handler = Handler(Looper.getMainLooper())

        private var running = false

        private val tickRunnable = object : Runnable {
            override fun run() {
                // reschedule while running and refresh the trip
                if (running) {
                    // Rescheduling happens before the refresh, so ticks stay one second apart
                    // regardless of how long the refresh takes.
                    handler.postDelayed(this, ONE_SECOND_MILLIS)
                    GlobalScope.launch(Dispatchers.Default) {
                        doJob()
                    }
                }
            }
        }

        fun startTimer(startDelayMillis: Long) {
            if (!running) {
                Logger.debug(
                    "Starting trip service timer in [%d] ms.", startDelayMillis
                )
                // A zero or negative delay runs the first tick at once instead of waiting.
                if (startDelayMillis > 0L) handler.postDelayed(tickRunnable, startDelayMillis)
                else handler.post(tickRunnable)
                // The running flag guards against posting the runnable twice, which would double
                // the tick rate.
                running = true
            }
        }

        fun stopTimer() {
            if (running) {
                running = false
                // Removing the callback and clearing the flag both stop ticks; a tick already
                // running sees the flag false and does not reschedule.
                handler.removeCallbacks(tickRunnable)
                Logger.info("Trip service timer stopped.")
            }
        }
    }
}
