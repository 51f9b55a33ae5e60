/*
 * Keeps the main activity's record of the navigation controller's destination up to date. On every
 * change it overwrites the current destination id and sets the top-level flag from it.
 */
package app.exitdialog;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import gps.speedometer.ui.MainActivity;

public final class DestinationChangedListener implements NavController.OnDestinationChangedListener {
    public final MainActivity activity;

    public DestinationChangedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public void onDestinationChanged(NavController navController, NavDestination navDestination,
                                               Bundle bundle) {
        activity.currentDestinationId = navDestination.getId();
        // The flag is true only when the new id is found in the activity's topLevelDestinations
        // collection.
        activity.atStartDestination = activity.topLevelDestinations.contains(activity.currentDestinationId);
    }
}
