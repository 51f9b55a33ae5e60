/*
 * Shows a confirmation dialog for deleting one trip, whose id is read from the fragment arguments.
 */
package trip

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.dialog.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import gps.speedometer.R

/**
 * Asks to confirm deleting a trip; the trip's id comes in the arguments.
 */
class TripDeleteDialog : DialogFragment() {
    /**
     * requireArguments throws if the fragment has no arguments; a missing key reads as 0.
     */
    val tripId: Long
        get() = requireArguments().getLong("GAL_lJrjB")

    /**
     * Delete goes to DialogClickListener with this fragment; Cancel has no listener and only
     * closes the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialAlertDialogBuilder(requireActivity())
        .setTitle(R.string.trip_delete_dialog_title)
        .setMessage(R.string.trip_delete_dialog_message)
        .setPositiveButton(R.string.action_delete, DialogClickListener(this))
        .setNegativeButton(R.string.action_cancel, null)
        .create()
}
