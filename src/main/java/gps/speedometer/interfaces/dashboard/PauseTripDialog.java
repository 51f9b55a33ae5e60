/*
 * Builds a trip control dialog that offers resume or pause, plus stop, depending on the recording
 * state captured when the fragment is constructed. onCreate takes the title from the arguments
 * before onCreateDialog uses it. Each action button gets a DialogClickListener carrying an index:
 * 0 resume, 1 pause, 2 stop. On dismissal, by any route, the current pendingAction is logged and
 * posted on the EventBus under code 4.
 */
package gps.speedometer.interfaces.dashboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.core.AppContainer;
import app.dashboard.DialogClickListener;
import events.EventBus;
import app.crash.CrashReporter;
import gps.speedometer.R;
import gps.speedometer.infrastructure.room.DatabaseConverters;
import trip.TripRecordingState;

public final class PauseTripDialog extends DialogFragment {
    public static final int RESUME_INDEX = 0;
    public final TripRecordingState tripState;

    public String tripTitle;
    public boolean pauseEnabled;
    public TripAction pendingAction;

    public enum TripAction {
        RESUME,
        PAUSE,
        STOP
    }

    public PauseTripDialog() {
        // Read once at construction, so a recording state change while the dialog is open does not
        // update the buttons.
        this.tripState = AppContainer.getRecordingState();
        this.pauseEnabled = this.tripState.isTracking;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The title is taken before the same argument key is overwritten with the notification
            // channel name, so a later onCreate reading these arguments would get that replacement
            // instead.
            this.tripTitle = arguments.getString("GAL_A0i8F");
            arguments.putString("GAL_A0i8F", getString(R.string.trip_notification_channel_name));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_trip_pause, null);
        TextView tripPauseButton = dialogView.findViewById(R.id.action_trip_pause);
        TripRecordingState tripRecordingState = this.tripState;
        // When paused, the pause button is hidden and the resume button is shown instead;
        // otherwise pause stays visible but is enabled only while tracking.
        if (tripRecordingState == TripRecordingState.TRIP_RECORDING_PAUSED) {
            tripPauseButton.setVisibility(View.GONE);
            TextView tripResumeButton = dialogView.findViewById(R.id.action_trip_resume);
            tripResumeButton.setVisibility(View.VISIBLE);
            tripResumeButton.setOnClickListener(new DialogClickListener(this, RESUME_INDEX));
        } else {
            tripPauseButton.setOnClickListener(new DialogClickListener(this, 1));
            tripPauseButton.setEnabled(this.pauseEnabled);
        }
        dialogView.findViewById(R.id.action_trip_stop).setOnClickListener(new DialogClickListener(this, 2));

        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireActivity());
        alertDialogBuilder.setTitle(this.tripTitle);
        alertDialogBuilder.setView(dialogView);
        // A null listener still dismisses the dialog, which then reaches onDismiss.
        alertDialogBuilder.setNegativeButton(R.string.action_cancel, null);
        return alertDialogBuilder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        CrashReporter.log(DatabaseConverters.concatenate("[GAL_6wJvo] ", this.pendingAction));
        EventBus.INSTANCE.post(4, this.pendingAction);
    }
}
