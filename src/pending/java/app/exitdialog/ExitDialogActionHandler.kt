package app.exitdialog

import android.content.Intent
import app.model.TripEntity
import gps.speedometer.interfaces.ApplicationExitDialog
import gps.speedometer.ui.MainActivity

/**
 * Handles the choice made in the exit dialog.
 */
class ExitDialogActionHandler(private val activity: MainActivity) : (TripEntity) -> Unit {

    override fun invoke(data: TripEntity) {

        // Throws a class cast exception if the value is not an exit dialog action.
        val exitAction = data.value as ApplicationExitDialog.UserAction

        when (exitAction) {
            ApplicationExitDialog.UserAction.EXIT_APP -> activity.exitApp(showConfirmation = false)
            ApplicationExitDialog.UserAction.LEAVE -> {
                // Executes the Home action.
                val i = Intent(Intent.ACTION_MAIN)
                i.addCategory(Intent.CATEGORY_HOME)
                // The new task flag lets the home screen open as its own task.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(i)
            }
            else -> {
            }
        }
    }
}
