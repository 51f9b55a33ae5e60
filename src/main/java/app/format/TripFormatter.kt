package app.format

import app.core.AppContainer

/**
 * Formats a trip's distance (meters) in the current unit system, with its unit.
 */
object TripFormatter {
    /**
     * unitSystem is read on every call, so a changed unit system takes effect at once.
     */
    @JvmStatic
    fun format(distance: Double): String = AppContainer.unitSystem.getFormatter().formatDistance(distance, true, true, 3)
}
