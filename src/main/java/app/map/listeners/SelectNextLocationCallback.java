/*
 * Binds moveToNext of one MapFragment as a no-argument function, which PlayPauseClickListener
 * passes to startAutoPlay. invoke casts the receiver back to MapFragment and returns Unit.
 */
package app.map.listeners;

import gps.speedometer.interfaces.trip.map.MapFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SelectNextLocationCallback extends FunctionReferenceImpl implements Function0 {
    public SelectNextLocationCallback(Object receiver) {
        super(0, receiver, MapFragment.class, "moveToNext", "moveToNext()V", 0);
    }

    @Override
    public Object invoke() {
        MapFragment mapFragment = (MapFragment) this.receiver;
        mapFragment.moveToNext();
        return Unit.INSTANCE;
    }
}
