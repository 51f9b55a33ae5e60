package events

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * One app event: its number and what it carries.
 */
class TripEntity(@JvmField val type: Int, @JvmField val payload: Any?) {
    internal var sequence = 0L
}

/**
 * Observes the events of one number (all of them when type is null), and only those posted after
 * it was registered.
 */
class FunctionObserver(private val type: Int?, private val handler: (TripEntity) -> Any?) : Observer<TripEntity> {
    /**
     * MAX_VALUE until observe sets it, so nothing is delivered before registration.
     */
    internal var since = Long.MAX_VALUE

    override fun onChanged(event: TripEntity) {
        // Strictly greater: the current event, which LiveData replays to a new observer, is
        // skipped.
        if (event.sequence > since && (type == null || type == event.type)) handler(event)
    }
}

/**
 * The app's events between screens, dialogs and background work. Posting works from any thread;
 * each event reaches the observers registered when it was posted, once.
 */
object EventBus {
    private val mutableEvents = MutableLiveData<TripEntity>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var sequence = 0L

    @JvmField
    val events: LiveData<TripEntity> = mutableEvents

    @JvmStatic
    fun post(type: Int, payload: Any?) {
        val event = TripEntity(type, payload)
        // Off the main thread the event is handed to it, since a LiveData value is set on the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) deliver(event) else mainHandler.post { deliver(event) }
    }

    @JvmStatic
    fun observe(owner: LifecycleOwner, observer: FunctionObserver) {
        observer.since = sequence
        events.observe(owner, observer)
    }

    private fun deliver(event: TripEntity) {
        // Numbered only on the main thread, so the counter needs no lock.
        event.sequence = ++sequence
        mutableEvents.value = event
    }
}
