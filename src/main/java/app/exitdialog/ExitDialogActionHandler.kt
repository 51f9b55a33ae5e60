/*
 * Acts on the user's choice in the exit dialog by reading an exit action from the trip entity's
 * payload. Pause-and-exit calls the activity's exitApp with false, and continue-in-background
 * opens the home screen; any other action does nothing.
 */
package app.exitdialog

import android.content.Intent
import app.dialog.ExitDialogFragment
import events.TripEntity
import gps.speedometer.ui.MainActivity

class ExitDialogActionHandler(private val activity: MainActivity) : (TripEntity) -> Unit {

    override fun invoke(data: TripEntity) {

        // The cast throws ClassCastException when the payload is not an ExitAction.
        val exitAction = data.payload as ExitDialogFragment.ExitAction

        when (exitAction) {
            ExitDialogFragment.ExitAction.PAUSE_AND_EXIT -> activity.exitApp(false)
            ExitDialogFragment.ExitAction.CONTINUE_IN_BACKGROUND -> {
                // Executes the Home action.
                val homeIntent = Intent(Intent.ACTION_MAIN)
                homeIntent.addCategory(Intent.CATEGORY_HOME)
                homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(homeIntent)
            }
            else -> {
            }
        }
    }
}
