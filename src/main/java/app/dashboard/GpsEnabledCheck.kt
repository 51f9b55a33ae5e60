/*
 * Checks that the GPS provider is on before a trip starts. If it is, recording starts with the
 * given tag; otherwise the tag is reported to CrashReporter and a GpsPermissionDialogFragment is
 * shown.
 */
package app.dashboard

import android.content.Context
import android.location.LocationManager
import app.crash.CrashReporter
import gps.speedometer.infrastructure.room.DatabaseConverters
import gps.speedometer.interfaces.dashboard.DashboardFragment

/**
 * Checking if location is enabled
 */
class GpsEnabledCheck(val fragment: DashboardFragment) : (String) -> Unit {
    override fun invoke(tag: String) {
        // requireContext throws if the fragment is not attached.
        val locationManager = fragment.requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            fragment.startTripRecording(tag)
        } else {
            CrashReporter.report(DatabaseConverters.concatenate("[GAL_9aBQK] ", tag))
            GpsPermissionDialogFragment().show(fragment.parentFragmentManager, "GAL_Ak5yL")
        }
    }
}
