/*
 * Builds a Material alert dialog that asks the user to enable GPS. The positive button uses the
 * shared LocationSettingsListener, and the negative button uses GpsSettingsCancelListener, which
 * posts an event on the app bus.
 */
package app.dashboard;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import gps.speedometer.R;

import settings.LocationSettingsListener;

public final class GpsPermissionDialogFragment extends DialogFragment {
    /**
     * Fixed at 0 by the static initialiser below.
     */
    public static final int requestCode;

    static {
        requestCode = 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(requireActivity());
        materialAlertDialogBuilder.setTitle(R.string.enable_gps_dialog_title);
        materialAlertDialogBuilder.setMessage(R.string.enable_gps_dialog_message);
        materialAlertDialogBuilder.setPositiveButton(R.string.menu_item_settings, LocationSettingsListener.INSTANCE);
        materialAlertDialogBuilder.setNegativeButton(R.string.action_cancel, GpsSettingsCancelListener.INSTANCE);
        // Returns the built dialog; DialogFragment handles showing and dismissing it.
        return materialAlertDialogBuilder.create();
    }
}
