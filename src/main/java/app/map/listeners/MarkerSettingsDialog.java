package app.map.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import gps.speedometer.infrastructure.common.AppConstants;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dialog.DialogClickListener;
import gps.speedometer.R;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.util.Iterator;
import java.util.Set;

import kotlin.collections.EmptySet;

/**
 * Lets the user choose which trip event markers show on the map. The stored set holds the hidden
 * marker types.
 */
public final class MarkerSettingsDialog extends DialogFragment {
    public static final int REQUEST_CODE = 0;
    public Set<String> selectedMarkers;
    public MarkerCheckBoxes viewHolder;

    // True when the stored set contains the key of the given marker type
    public final boolean isMarkerHidden(int i) {
        Object obj;
        Set<String> set = this.selectedMarkers;
        Iterator it = (set == null ? null : set).iterator();
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                // Entries match by string equality with the key derived from the type.
                if (DatabaseConverters.equalObjects((String) next, AppConstants.MapMarker.values()[i - 1].name())) {
                    obj = next;
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        return obj != null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If nothing is stored yet, the empty set means every marker starts visible.
        this.selectedMarkers = PreferenceManager.getDefaultSharedPreferences(requireContext()).getStringSet("GAL_RaD83", (Set) EmptySet.INSTANCE);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Activity requireActivity = requireActivity();
        View inflate = requireActivity.getLayoutInflater().inflate(R.layout.dialog_map_markers, null);
        this.viewHolder = new MarkerCheckBoxes(inflate);
        // Boxes are preset only on first creation, so restored check states after rotation are not
        // overwritten.
        if (bundle == null) {
            CheckBox checkBox = this.viewHolder.tripPausedBox;
            // A box is checked when its marker is not in the stored set, the inverse of the stored
            // set.
            checkBox.setChecked(!isMarkerHidden(1));
            CheckBox checkBox2 = this.viewHolder.tripResumedBox;
            checkBox2.setChecked(!isMarkerHidden(2));
            CheckBox checkBox3 = this.viewHolder.signalLostBox;
            checkBox3.setChecked(!isMarkerHidden(3));
            CheckBox checkBox4 = this.viewHolder.signalFoundBox;
            checkBox4.setChecked(!isMarkerHidden(4));
        }
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(requireActivity);
        materialAlertDialogBuilder.setTitle(R.string.markers_dialog_title);
        // The inflated layout becomes the dialog body.
        materialAlertDialogBuilder.setView(inflate);
        // Saving is left to the click listener; Cancel simply closes the dialog.
        materialAlertDialogBuilder.setPositiveButton(R.string.action_save, new DialogClickListener(this));
        materialAlertDialogBuilder.setNegativeButton(R.string.action_cancel, null);
        return materialAlertDialogBuilder.create();
    }

    @Override
    public void onDestroyView() {
        // Dropping the holder releases references to the destroyed views.
        this.viewHolder = null;
        super.onDestroyView();
    }

    public static final class MarkerCheckBoxes {
        public final CheckBox signalFoundBox;
        public final CheckBox signalLostBox;
        public final CheckBox tripPausedBox;
        public final CheckBox tripResumedBox;

        public MarkerCheckBoxes(View view) {
            this.tripPausedBox = (CheckBox) view.findViewById(R.id.marker_trip_paused);
            this.tripResumedBox = (CheckBox) view.findViewById(R.id.marker_trip_resumed);
            this.signalLostBox = (CheckBox) view.findViewById(R.id.marker_signal_lost);
            this.signalFoundBox = (CheckBox) view.findViewById(R.id.marker_signal_found);
        }
    }
}
