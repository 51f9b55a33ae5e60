/*
 * Coroutine body that turns a trip cursor into MapViewModel route data. Each create or invoke
 * makes a fresh copy holding the same cursor, view model, chart data and close flag. invokeSuspend
 * does all its work without suspending. An empty cursor is closed. Otherwise the view model's
 * locations list is sized to the row count and buildRoute reads the cursor, which is then closed
 * or, when closeCursor is false, left open and passed to mutableCursor.
 */
package app.map.listeners;

import android.database.Cursor;

import app.trip.TripChartData;

import de.psdev.licensesdialog.R$raw;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/* compiled from: MapViewModel.kt */
@DebugMetadata(c = "gps.speedometer.interfaces.trip.map.MapViewModel$loadTripEvents$2", f = "MapViewModel.kt", l = {}, m = "invokeSuspend")
public final class LoadTripEventsAction extends SuspendLambda implements Function2 {
    // False means this coroutine leaves a non-empty cursor open; an empty cursor is closed either
    // way.
    public final boolean closeCursor;
    public final Cursor tripCursor;
    public final TripChartData chartFilter;
    public final MapViewModel viewModel;

    public LoadTripEventsAction(Cursor cursor, MapViewModel mapViewModel, TripChartData tripChartData, boolean z, Continuation<? super LoadTripEventsAction> continuation) {
        super(2, (Continuation) continuation);
        this.tripCursor = cursor;
        this.viewModel = mapViewModel;
        this.chartFilter = tripChartData;
        this.closeCursor = z;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new LoadTripEventsAction(this.tripCursor, this.viewModel, this.chartFilter, this.closeCursor, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj1) {
        // The first argument is not read; the second is the continuation the new copy resumes.
        return new LoadTripEventsAction(this.tripCursor, this.viewModel, this.chartFilter, this.closeCursor, (Continuation) obj1).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Cursor cursor = tripCursor;
        MapViewModel mapViewModel = viewModel;
        TripChartData tripChartData = chartFilter;
        boolean shouldClose = closeCursor;
        R$raw.f(obj);
        // moveToFirst returning false means no rows, so there is nothing to build and the cursor
        // is closed at once.
        if (!cursor.moveToFirst()) {
            cursor.close();
        } else {
            // Reserving getCount() slots up front means the list need not regrow while it receives
            // up to that many entries.
            mapViewModel.locations.ensureCapacity(cursor.getCount());
            MapViewModel.buildRoute(mapViewModel, cursor, tripChartData);
            if (shouldClose) {
                cursor.close();
            } else {
                m5.a_2.a.d("Leaving cursor open for trip chart!");
                mapViewModel.mutableCursor.i(cursor);
            }
        }
        return Unit.INSTANCE;
    }
}
