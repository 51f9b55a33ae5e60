package app.dashboard;

import android.view.View;

import gps.speedometer.interfaces.dashboard.PauseTripDialog;

/**
 * A button of the trip status dialog: its index in TripAction becomes the dialog's pending action,
 * which the dialog posts when it closes.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final PauseTripDialog dialog;
    public final int index;

    public DialogClickListener(PauseTripDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // index must be a valid TripAction ordinal or values() throws. pendingAction is set before
        // dismiss so the closing dialog sees it.
        dialog.pendingAction = PauseTripDialog.TripAction.values()[index];
        dialog.dismiss();
    }
}
