/*
 * Holds the state of one MapViewModel.loadRoute call while it is suspended. On resumption
 * invokeSuspend stores the result and re-enters loadRoute with this same object, so its fields
 * carry over between calls.
 */
package app.map.listeners;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: MapViewModel.kt */
@DebugMetadata(c = "gps.speedometer.interfaces.trip.map.MapViewModel", f = "MapViewModel.kt", l = {103, 104}, m = "loadTripEvents")
public final class LoadTripEventsContinuation extends ContinuationImpl {
    public Object flagState;
    public Object cursorState;
    public boolean viewModelState;
    public Object resultState;
    public int label;
    public final MapViewModel viewModel;

    public LoadTripEventsContinuation(MapViewModel mapViewModel, Continuation<? super LoadTripEventsContinuation> continuation) {
        super((Continuation<Object>) continuation);
        this.viewModel = mapViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultState = obj;
        // Setting the sign bit marks label as a resumption; for example, label 1 becomes
        // 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return MapViewModel.loadRoute(this.viewModel, null, false, 0, this);
    }
}
