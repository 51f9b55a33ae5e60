/*
 * Observer that pushes live values into the dashboard, chosen by kind. Kind 0 receives GNSS signal
 * changes and passes them to the gauge only when no trip is recording. The default kind receives
 * TripChartData. It updates the gauge's duration, distance, signal and speed, and asks the view
 * model which rows changed so the adapter rebinds only those. It also updates the open pause
 * dialog's title with the formatted duration and enables that dialog's pause button once.
 */
package app.dashboard;

import android.app.Dialog;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContainer;
import util.CompassFormatter;
import app.gnss.GnssEventType;
import gps.speedometer.R;
import gps.speedometer.interfaces.dashboard.DashboardFragment;
import gps.speedometer.interfaces.dashboard.GaugeView;
import gps.speedometer.interfaces.dashboard.PauseTripDialog;
import trip.TripRecordingState;
import app.trip.TripChartData;

import java.util.Iterator;
import java.util.List;

public final class DashboardObserver implements Observer {
    public final DashboardFragment fragment;
    public final int kind;

    public DashboardObserver(DashboardFragment dashboardFragment, int kind) {
        this.kind = kind;
        this.fragment = dashboardFragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                DashboardFragment dashboardFragment = this.fragment;
                GnssEventType signal = (GnssEventType) value;
                TripRecordingState state = AppContainer.getRecordingState();
                // In other states the signal reaches the gauge through the trip-data branch, which
                // reads AppContainer.signalState on each update.
                if (state == TripRecordingState.TRIP_NOT_STARTED || state == TripRecordingState.TRIP_RECORDING_PAUSED) {
                    dashboardFragment.gauge.setGpsSignalStrength(signal);
                }
                return;
            }
            default: {
                DashboardFragment dashboardFragment = this.fragment;
                TripChartData trip = (TripChartData) value;
                GnssEventType signal = AppContainer.signalState.getValue();
                GaugeView gauge = dashboardFragment.gauge;
                float speed = 0.0F;
                // Speed stays 0 without a signal, or when there is no trip or last location.
                if (signal != GnssEventType.NONE && trip != null && trip.lastLocation != null) {
                    speed = trip.lastLocation.speed;
                }
                // Stays 0 for a null trip, and only feeds the dialog title below.
                int duration = 0;
                gauge.setDuration(trip == null ? 0 : trip.totalTime);
                gauge.setDistance(trip == null ? 0.0 : trip.distance);
                gauge.setGpsSignalStrength(signal);
                gauge.setSpeed(speed);
                DashboardViewModel tripComputer = dashboardFragment.viewModel;
                // Returns adapter positions whose content changed; for example [2, 5] yields two
                // single-item notifications.
                List<Integer> changed = tripComputer.refreshRows(trip);
                if (!changed.isEmpty()) {
                    RecyclerView.Adapter adapter = dashboardFragment.tripAdapter;
                    Iterator<Integer> iterator = changed.iterator();
                    while (iterator.hasNext()) {
                        int position = iterator.next();
                        // A count of 1 with a null payload rebinds each changed row fully.
                        adapter.notifyItemRangeChanged(position, 1, null);
                    }
                    // The gauge is invalidated here only when at least one row changed.
                    dashboardFragment.gauge.invalidate();
                }
                PauseTripDialog statusDialog = dashboardFragment.statusDialog;
                // Null while no pause dialog is open; TripStateHandler clears it when the dialog
                // returns a result.
                if (statusDialog != null) {
                    if (trip != null) {
                        duration = trip.totalTime;
                    }
                    // getDialog is null before the dialog is created or after it is dismissed, and
                    // then nothing is updated.
                    Dialog dialog = statusDialog.getDialog();
                    if (dialog != null) {
                        dialog.setTitle(CompassFormatter.formatDuration(duration));
                        // The pauseEnabled flag makes this enable step run once per dialog, on the
                        // first trip update after the dialog appears.
                        if (!statusDialog.pauseEnabled) {
                            dialog.findViewById(R.id.action_trip_pause).setEnabled(true);
                            statusDialog.pauseEnabled = true;
                        }
                    }
                }
                return;
            }
        }
    }
}
