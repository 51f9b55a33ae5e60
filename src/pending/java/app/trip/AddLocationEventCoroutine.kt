@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.trip

import app.diagnostics.CrashReporter
import app.diagnostics.DiagnosticState
import app.gnss.GnssEventType
import app.tripevent.LocationRepresentation
import app.tripevent.GnssEventRepresentation
import app.tripevent.toMapLocation
import android.location.Location
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * Records one location under service.lock. State 1 holds the lock, state 2 waits on
 * addLocationPoint, state 3 waits on addGnssEvent. The lock is released on every exit path once
 * acquired.
 */
private class AddLocationEventCoroutine(
    private val service: TripApplicationService,
    private val request: LocationRepresentation,
    completion: Continuation<Unit>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        AddLocationEventCoroutine(service, request, p2).invokeSuspend(Result.success(Unit))

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        AddLocationEventCoroutine(service, request, completion as Continuation<Unit>)

    private var label = 0
    private var lock: Mutex? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        if (label == 0) {
            result.getOrThrow()
            val mutex = service.lock
            // Kept in a field so the unlock at the end still reaches this mutex after a resume.
            lock = mutex
            label = 1
            // Acquire the service lock; this coroutine resumes once it is held
            if (suspend { mutex.lock(null) }.startCoroutineUninterceptedOrReturn(this) == coroutineSuspended) {
                return coroutineSuspended
            }
        } else if (label == 1) {
            result.getOrThrow()
        } else if (label != 2 && label != 3) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        try {
            run update@{
                if (label == 1) {
                    // Time check
                    val time = request.date
                    val lastTime = service.lastTime
                    // A timestamp older than the last recorded one is skipped up to three times in
                    // a row. After that it is forced to lastTime + 1 and reported. Example:
                    // lastTime 1000 and date 900 on the fourth try gives date 1001.
                    if (lastTime > time) {
                        if (service.retryCount < 3) {
                            service.retryCount += 1
                            return@update
                        } else {
                            // This path leaves lastTag and lastTime unchanged.
                            request.date = lastTime + 1
                            CrashReporter.report(RuntimeException("[GAL_dCjLr] ${service.lastTag}/${service.lastTime} | ${DiagnosticState.current.summary()}"))
                        }
                    } else {
                        service.lastTag = "L"
                        service.lastTime = time
                    }
                    // Any accepted point resets the count of skipped out-of-order timestamps.
                    service.retryCount = 0
                    val lastLocation = service.pendingPoint
                    // With no earlier point there is no distance to measure, so speed is zeroed.
                    val distance = if (lastLocation == null) {
                        request.speed = 0.0f
                        0f
                    } else {
                        val dist = FloatArray(1)
                        Location.distanceBetween(
                            lastLocation.latitude, lastLocation.longitude,
                            request.latitude, request.longitude,
                            dist
                        )
                        dist[0]
                    }
                    val gpsPoint = toMapLocation(request, distance)
                    label = 2
                    if (service.addLocationPoint(gpsPoint, this) == coroutineSuspended) {
                        return coroutineSuspended
                    }
                } else {
                    result.getOrThrow()
                }
                // Reached on the first pass or on resume at label 2. A resume at label 3 skips it.
                if (label == 2) {
                    // Set only after addLocationPoint returns, so the next distance is measured
                    // from this point.
                    service.pendingPoint = request
                    label = 3
                    if (service.addGnssEvent(GnssEventRepresentation(request.date, GnssEventType.ANY), false, this) == coroutineSuspended) {
                        return coroutineSuspended
                    }
                }
            }
        } catch (e: Throwable) {
            // Releases the lock before rethrowing, so a failure never leaves the mutex held.
            lock!!.unlock(null)
            throw e
        }
        lock!!.unlock(null)
        return Unit
    }
}
