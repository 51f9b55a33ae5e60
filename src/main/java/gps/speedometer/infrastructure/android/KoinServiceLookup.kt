package gps.speedometer.infrastructure.android

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import app.trip.TripApplicationService

/**
 * Synchronized lazy resolves the Koin instance once on first access, even when the main thread and
 * coroutines reach it together.
 */
val ComponentCallbacks.KoinLazy: Lazy<TripApplicationService>
    inline get() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<TripApplicationService>() }
