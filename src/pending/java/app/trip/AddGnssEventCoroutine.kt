@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.trip

import app.tripevent.GnssEventRepresentation
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

/**
 * State machine for a suspend lambda that calls addGnssEvent with the flag set to true. It has one
 * suspension point, so label is only ever 0 or 1.
 */
private class AddGnssEventCoroutine(
    private val service: TripApplicationService,
    private val request: GnssEventRepresentation,
    completion: Continuation<Unit>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Builds a fresh instance per call, so each invocation has its own label and starts at state
     * 0.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        AddGnssEventCoroutine(service, request, p2).invokeSuspend(Result.success(Unit))

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        AddGnssEventCoroutine(service, request, completion as Continuation<Unit>)

    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        if (label == 0) {
            result.getOrThrow()
            label = 1
            if (service.addGnssEvent(request, true, this) == coroutineSuspended) {
                return coroutineSuspended
            }
        } else if (label != 1) {
            // Any label other than 0 or 1 means resume was called before the coroutine started.
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        } else {
            // Resumed after addGnssEvent suspended; rethrows its failure, if any.
            result.getOrThrow()
        }
        return Unit
    }
}
