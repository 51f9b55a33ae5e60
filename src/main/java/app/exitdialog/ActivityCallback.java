package app.exitdialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import gps.speedometer.ui.MainActivity;

import events.TripEntity;

/**
 * Exit callback that ends the app with true once the dialog's event arrives; the event itself is
 * not used.
 */
public final class ActivityCallback extends Lambda<Unit> implements Function1<TripEntity, Unit> {
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override public Unit invoke(TripEntity event) {
        activity.exitApp(true);
        return Unit.INSTANCE;
    }
}
