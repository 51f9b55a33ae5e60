/*
 * Shows a Material alert dialog for editing a trip's icon and name, seeded from a parcelable
 * TripData in the fragment arguments. onCreateDialog inflates the layout, and onCreateView hands
 * that same view back to the fragment. onStart wires the icon row, the save button and an
 * event-bus observer once the dialog is shown. A picked icon arrives as event 5 and updates both
 * the view and tripData, which SaveTripCoroutine later reads.
 */
package app.ui.trip

import android.app.Dialog
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.dashboard.ActionClickListener
import events.EventBus
import events.FunctionObserver
import events.TripEntity
import trip.TripIcon
import app.ui.clicks.MultiClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import gps.speedometer.R

class TripEditDialog : DialogFragment() {

    /**
     * Kept from onCreateDialog until onDestroyView so onCreateView can return the view the dialog
     * already shows; it is cleared so the destroyed view is not held.
     */
    private var dialogView: View? = null

    @JvmField
    var tripData: TripData? = null

    companion object {
        const val DEFAULT_ZERO: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getParcelable returns null when the key is absent, leaving tripData null.
        tripData = requireArguments().getParcelable("GAL_ZxD0E")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = requireActivity().layoutInflater.inflate(R.layout.dialog_trip_edit, null)
        val builder = MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.edit_dialog_title)
            .setView(dialogView)
            .setPositiveButton(R.string.action_save, null)
            .setNegativeButton(R.string.action_cancel, null)
        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return dialogView
    }

    override fun onDestroyView() {
        dialogView = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // super.onStart shows the dialog, so its buttons and inflated views can be looked up only
        // from this point.
        val alertDialog = requireDialog() as AlertDialog
        val iconView: TextView = alertDialog.findViewById(R.id.edit_dialog_trip_icon)!!
        iconView.setCompoundDrawablesRelativeWithIntrinsicBounds(tripData!!.tripIcon.iconRes, DEFAULT_ZERO, DEFAULT_ZERO, DEFAULT_ZERO)
        iconView.text = iconView.resources.getString(tripData!!.tripIcon.labelRes)
        iconView.setOnClickListener(ActionClickListener(this))
        val tripInput: TextInputEditText = alertDialog.findViewById(R.id.edit_dialog_trip_name_input)!!
        // onViewStateRestored runs before onStart, so the name set there is already present and
        // the cursor lands after it; empty or null text gives position 0.
        tripInput.setSelection(tripInput.text?.length ?: DEFAULT_ZERO)
        // Replacing the button's own listener stops AlertDialog from dismissing itself
        // automatically when Save is clicked.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(MultiClickListener(alertDialog, this))
        // Event 5 carries the newly picked trip icon
        EventBus.observe(
            viewLifecycleOwner,
            FunctionObserver(5) { event: Any?
                ->
                val tripIcon = (event as TripEntity).payload as TripIcon
                val tripIconView: TextView = alertDialog.findViewById(R.id.edit_dialog_trip_icon)!!
                tripIconView.setCompoundDrawablesRelativeWithIntrinsicBounds(tripIcon.iconRes, DEFAULT_ZERO, DEFAULT_ZERO, DEFAULT_ZERO)
                tripIconView.text = resources.getString(tripIcon.labelRes)
                // The save path reads tripData, so storing the icon here keeps the saved icon in
                // step with the one shown.
                tripData!!.tripIcon = tripIcon
            },
        )
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The name is filled from tripData only on a first creation; after a restore, the field
        // keeps the text restored from its saved state.
        if (savedInstanceState == null) {
            val tripInput: TextInputEditText = requireDialog().findViewById(R.id.edit_dialog_trip_name_input)!!
            tripInput.setText(tripData!!.tripName)
        }
    }

    /**
     * A mutable holder with hand-written equals, hashCode and toString that cover all three
     * fields.
     */
    class TripData(
        var tripId: Long,
        var tripIcon: TripIcon,
        var tripName: String,
    ) : Parcelable {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            } else if (other !is TripData) {
                return false
            } else if (tripId != other.tripId) {
                return false
            } else if (tripIcon != other.tripIcon) {
                return false
            } else if (tripName != other.tripName) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            var result = tripId.hashCode()
            result = 31 * result + tripIcon.hashCode()
            result = 31 * result + tripName.hashCode()
            return result
        }

        override fun toString(): String {
            return "Data(tripId=$tripId, tripIcon=$tripIcon, tripName=$tripName)"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(tripId)
            // The icon travels as its enum name; createFromParcel must read in this same order of
            // long, string, string.
            parcel.writeString(tripIcon.name)
            parcel.writeString(tripName)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<TripData> = TripDataCreator()
        }

        private class TripDataCreator : Parcelable.Creator<TripData> {

            override fun createFromParcel(source: Parcel): TripData {
                return with(source) {
                    // valueOf throws IllegalArgumentException for a name that matches no constant,
                    // and !! throws if either string is null.
                    TripData(readLong(), TripIcon.valueOf(readString()!!), readString()!!)
                }
            }

            override fun newArray(size: Int): Array<TripData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
