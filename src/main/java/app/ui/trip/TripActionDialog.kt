/*
 * Builds the picker in code rather than from a layout: an empty vertical list is wrapped in a
 * ScrollView as the dialog's content, and the rows are added only after the dialog exists, because
 * each row's click listener needs the dialog itself.
 */
package app.ui.trip

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.ui.clicks.MultiClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import gps.speedometer.R
import java.util.AbstractMap
import trip.TripIcon

/**
 * The vehicle icon picker of the trip edit dialog: one row per icon; the chosen icon goes out as
 * event 5 and the picker closes.
 */
class TripActionDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireActivity()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.edit_dialog_trip_icon)
            .setView(ScrollView(context).apply { addView(list) })
            .setNegativeButton(R.string.action_cancel, null)
            .create()
        // 16 dp in pixels; at density 2 this is 32 px, which gives 32 px at the sides and 16 px
        // above and below each row.
        val padding = (16 * resources.displayMetrics.density).toInt()
        for (icon in TripIcon.values()) {
            list.addView(TextView(context).apply {
                text = getString(icon.labelRes)
                gravity = Gravity.CENTER_VERTICAL
                compoundDrawablePadding = padding
                setPadding(padding, padding / 2, padding, padding / 2)
                setCompoundDrawablesRelativeWithIntrinsicBounds(icon.iconRes, 0, 0, 0)
                // The listener gets the icon paired with its key, plus the dialog cast to
                // AlertDialog, the type that MaterialAlertDialogBuilder.create returns.
                setOnClickListener(MultiClickListener(AbstractMap.SimpleEntry(icon.key, icon), dialog as AlertDialog))
            })
        }
        return dialog
    }
}
