/*
 * Binds moveToPrevious of one MapFragment as a no-argument function. invoke casts the receiver to
 * MapFragment, steps back and returns Unit.
 */
package app.map.listeners;

import gps.speedometer.interfaces.trip.map.MapFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SelectPrevLocationAction extends FunctionReferenceImpl implements Function0 {
    public SelectPrevLocationAction(Object receiver) {
        super(0, receiver, MapFragment.class, "moveToPrevious", "moveToPrevious()V", 0);
    }

    @Override
    public Object invoke() {
        MapFragment mapFragment = (MapFragment) this.receiver;
        mapFragment.moveToPrevious();
        return Unit.INSTANCE;
    }
}
