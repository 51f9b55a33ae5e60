/*
 * Wraps moveToNext of one MapFragment as a Kotlin no-argument function. invoke casts the stored
 * receiver to MapFragment, steps forward and returns Unit.
 */
package app.map.listeners;

import gps.speedometer.interfaces.trip.map.MapFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SelectNextLocationAction extends FunctionReferenceImpl implements Function0 {
    public SelectNextLocationAction(Object receiver) {
        // The arguments give arity 0, the receiver, the owning class, and the method's name and
        // signature.
        super(0, receiver, MapFragment.class, "moveToNext", "moveToNext()V", 0);
    }

    @Override
    public Object invoke() {
        MapFragment mapFragment = (MapFragment) this.receiver;
        mapFragment.moveToNext();
        return Unit.INSTANCE;
    }
}
