/*
 * Exports the fragment's trip as GPX to the stream, clears the exporting flag and posts a UI task.
 * If the view still exists, it then shows a success snackbar.
 */
package app.ui.trip

import android.graphics.Color
import android.util.TypedValue
import app.ui.clicks.UiTaskRunnable
import com.google.android.material.snackbar.Snackbar
import gps.speedometer.R
import gps.speedometer.interfaces.trip.details.TripDetailsFragment
import java.io.OutputStream
import logging.Logger

suspend fun TripDetailsFragment.writeGpx(os: OutputStream) {
    tripService.exportGpx(tripId, os)
    exporting = false
    activity?.runOnUiThread(UiTaskRunnable(this))
    view?.let { view ->
        val span: CharSequence = view.resources.getText(R.string.sm_gpx_write_success)
        val snackbar = Snackbar.make(view, span, Snackbar.LENGTH_LONG)
        val tv = TypedValue()
        // resolved is null when there is no context and false when the attribute does not resolve;
        // in both cases the text falls back to black and a warning is logged.
        val resolved = context?.theme?.resolveAttribute(android.R.attr.textColorPrimary, tv, true)
        val textColor = if (resolved == true)
            tv.data
        else {
            Logger.INSTANCE.warn("Could not get color for attribute %d, resolved: %b", android.R.attr.textColorPrimary, resolved)
            Color.BLACK
        }
        snackbar.setTextColor(textColor)
        snackbar.show()
    }
}
