/*
 * Robolectric tests of the app's wiring. Every registration in the Koin module must resolve, and
 * again after the container is stopped and the Application starts it a second time. The event bus
 * must deliver posts from any thread to matching observers without replaying earlier ones. The
 * trip list, chart, details, map and dashboard view models must turn one recorded trip with a
 * pause into the expected rows, points, counts, lines and markers.
 */
package gps.speedometer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.dashboard.DashboardViewModel
import app.di.AppModules
import app.map.listeners.MapViewModel
import app.trip.TripApplicationService
import app.tripevent.viewmodel.TripEventViewModel
import app.tripevent.viewmodel.load
import app.ui.trip.TripDetailsViewModel
import events.EventBus
import events.FunctionObserver
import gps.speedometer.interfaces.dashboard.DashboardItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.instance.InstanceFactory
import org.koin.core.module.Module
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import trip.list.coroutines.TripListViewModel

@RunWith(RobolectricTestRunner::class)
class ContainerTest {
    @After
    fun tearDown() = stopKoin()

    // The module's registrations, read as Java sees them (the property is internal to Kotlin callers).
    private fun resolveAll() = (Module::class.java.getMethod("getMappings").invoke(AppModules.appModule) as Map<*, *>).values
        .map { appContainer().get<Any>((it as InstanceFactory<*>).beanDefinition.primaryType) }

    @Test
    fun theApplicationStartsTheContainerAndEveryRegisteredTypeResolves() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is Application)
        // The module holds 23 registrations, and each must resolve to an instance; adding or
        // removing a registration changes this count.
        assertEquals(23, resolveAll().size)
        // A second start in the same process, as after a restore.
        stopKoin()
        app.onCreate()
        assertEquals(23, resolveAll().size)
    }

    @Test
    fun eventsReachTheirObserversOnceFromAnyThreadAndAreNotReplayed() {
        // The owner is kept RESUMED, so observers tied to its lifecycle are active from the start.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle() = registry
        }
        val early = mutableListOf<Any?>()
        // This observer is filtered to id 5, so the later post with id 6 must not reach it.
        EventBus.observe(owner, FunctionObserver(5) { early += it.payload })
        EventBus.post(5, "first")
        EventBus.post(6, "other")
        val late = mutableListOf<Any?>()
        // Registered after "first" and "other" were posted; a null filter still receives the later
        // id 5 post, yet nothing earlier is replayed to it.
        EventBus.observe(owner, FunctionObserver(null) { late += it.payload })
        // The post comes from another thread, joined before waiting, so delivery must reach the
        // main thread and the observers.
        val poster = Thread { EventBus.post(5, "second") }.apply { start(); join() }
        idleUntil { late.isNotEmpty() }
        assertEquals(listOf("first", "second"), early)
        assertEquals(listOf("second"), late)
    }

    @Test
    fun viewModelsLoadARecordedTrip() = runBlocking {
        val koin = appContainer()
        val tripId = TestTrips(koin.get<TripApplicationService>()).recordWithPause()

        val list = koin.get<TripListViewModel>()
        list.loadCursor()
        // Each cursor row's first column is a trip id, and the list must hold exactly the one
        // recorded trip.
        assertEquals(listOf(tripId), list.cursorJob!!.await().use { c -> List(c.count) { c.moveToPosition(it); c.getLong(0) } })
        assertEquals(1, list.loadMonthlyStatsAsync().await().single().count)
        assertEquals(1, list.loadAllTimeStatsAsync().await().count)

        val chart = koin.get<TripEventViewModel>()
        chart.tripId = tripId
        chart.load(tripId, 2000)
        // The expected speeds go through the chart's own formatter, so the chart points are
        // compared in display units, whatever the unit system.
        assertEquals(listOf(0f, 10f, 0f, 5f).map { chart.distanceFormatter.convertSpeed(it) }, chart.speedEntries.map { it.y })
        assertEquals("00:00:01", chart.axisFormatter.getAxisLabel(3f, null))

        val details = koin.get<TripDetailsViewModel>()
        details.loadEventCount(tripId)
        assertEquals(6, details.eventCount.value)

        val map = koin.get<MapViewModel>()
        var routeBuilt = false
        // The flag is set on the first value that loaded emits, and idleUntil waits for that.
        map.loaded.observeForever { routeBuilt = true }
        map.init(tripId, 2000)
        idleUntil { routeBuilt }
        // Solid up to the pause, dashed across it, solid after the resume.
        assertEquals(listOf(2, 2, 2), map.polylines.map { it.points.size })
        // containsAll lets other markers exist, but the start, pause, resume and stop markers must
        // all be present.
        assertTrue(map.markers.map { it.titleRes }.containsAll(listOf(R.string.trip_event_start, R.string.trip_event_pause,
            R.string.trip_event_resume, R.string.trip_event_stop)))

        val dashboard = koin.get<DashboardViewModel>()
        // refreshRows returns the rows it changed, so a non-empty result means the trip data
        // altered the dashboard.
        val changed = dashboard.refreshRows(koin.get<TripApplicationService>().getTripChartData(tripId))
        assertTrue(changed.isNotEmpty())
        assertEquals("00:00:02", dashboard.rows.first { it.item == DashboardItem.MOVING_TIME }.value)
    }
}
