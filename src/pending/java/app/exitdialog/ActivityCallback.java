package app.exitdialog;

import e4.l_2;

import f4.j_2;

import gps.speedometer.ui.MainActivity;

import v3.k_2;

import app.database.TripEntity;

/**
 * Exit callback that ends the app with true once the dialog hands over a trip; the trip object
 * itself is not used.
 */
public final class ActivityCallback extends j_2 implements l_2 {
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override public Object g(Object o) {
        final TripEntity tripToSave = (TripEntity) o;
        activity.exitApp(true);
        return k_2.a;
    }
}
