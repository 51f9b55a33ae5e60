/*
 * Shows a dialog of four check boxes for the map markers trip paused, trip resumed, signal lost
 * and signal found. onCreate reads a string set from the default shared preferences, and a box
 * starts ticked only when its marker's name is missing from that set. Save hands this fragment to
 * DialogClickListener, and cancel closes the dialog.
 */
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

import java.util.Set;

import kotlin.collections.EmptySet;

public final class MarkerSettingsDialog extends DialogFragment {
    public static final int REQUEST_CODE = 0;
    /**
     * Stays null until onCreate, so isMarkerHidden must not run earlier. When the key is absent it
     * is the empty set, which leaves every box ticked.
     */
    public Set<String> selectedMarkers;
    /**
     * Set in onCreateDialog and cleared in onDestroyView; it is null outside that span.
     */
    public MarkerCheckBoxes viewHolder;

    // True when the stored set contains the key of the given marker type
    public final boolean isMarkerHidden(int markerType) {
        // markerType is 1-based: 1 maps to values()[0], and 0 or a value above the number of
        // MapMarker constants throws ArrayIndexOutOfBoundsException. An empty set never evaluates
        // the index and returns false.
        for (String marker : this.selectedMarkers) {
            if (DatabaseConverters.equalObjects(marker, AppConstants.MapMarker.values()[markerType - 1].name())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.selectedMarkers = PreferenceManager.getDefaultSharedPreferences(requireContext()).getStringSet("GAL_RaD83", (Set) EmptySet.INSTANCE);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Activity activity = requireActivity();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_map_markers, null);
        this.viewHolder = new MarkerCheckBoxes(view);
        // Only a fresh dialog takes its boxes from the stored set; when bundle is non-null the
        // boxes are not reset.
        if (bundle == null) {
            // Types 1 to 4 reach MapMarker entries 0 to 3 through the minus one in isMarkerHidden.
            this.viewHolder.tripPausedBox.setChecked(!isMarkerHidden(1));
            this.viewHolder.tripResumedBox.setChecked(!isMarkerHidden(2));
            this.viewHolder.signalLostBox.setChecked(!isMarkerHidden(3));
            this.viewHolder.signalFoundBox.setChecked(!isMarkerHidden(4));
        }
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(activity);
        materialAlertDialogBuilder.setTitle(R.string.markers_dialog_title);
        materialAlertDialogBuilder.setView(view);
        materialAlertDialogBuilder.setPositiveButton(R.string.action_save, new DialogClickListener(this));
        // A null listener means cancel just closes the dialog, and nothing is saved.
        materialAlertDialogBuilder.setNegativeButton(R.string.action_cancel, null);
        return materialAlertDialogBuilder.create();
    }

    @Override
    public void onDestroyView() {
        // Dropping the holder before the view is destroyed lets the check boxes be released along
        // with it.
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
