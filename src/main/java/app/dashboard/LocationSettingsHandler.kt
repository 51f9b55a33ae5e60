/*
 * Handles only trip events of type 11, using their Int payload: 1 opens the system location
 * settings and 2 shows the GPS-required snackbar with a click listener. Other types and payloads
 * do nothing, and a non-Int payload throws.
 */
package app.dashboard

import android.content.Intent
import android.provider.Settings
import events.TripEntity
import gps.speedometer.interfaces.dashboard.DashboardFragment

class LocationSettingsHandler(val fragment: DashboardFragment) : (TripEntity) -> Unit {

    override fun invoke(event: TripEntity) {
        if (event.type == 11) {
            when (event.payload as Int) {
                1 -> {
                    fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                2 -> {
                    fragment.showGpsRequiredSnackbar("CHK", LogClickListener("CHK", fragment, 2))
                }
            }
        }
    }
}
