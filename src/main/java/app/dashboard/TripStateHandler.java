package app.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.google.android.material.snackbar.Snackbar;

import app.core.AppContainer;
import events.TripEntity;
import gps.speedometer.R;
import gps.speedometer.infrastructure.android.TripAndroidService;
import gps.speedometer.interfaces.dashboard.DashboardFragment;
import gps.speedometer.interfaces.dashboard.GaugeView;
import gps.speedometer.interfaces.dashboard.PauseTripDialog;
import logging.Logger;
import trip.TripRecordingState;
import app.trip.TripChartData;

import java.lang.ref.WeakReference;

/**
 * Handles the action chosen in the trip status dialog; the dialog reference is cleared first
 * because it has closed.
 */
public final class TripStateHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final DashboardFragment fragment;

    public TripStateHandler(DashboardFragment dashboardFragment) {
        super(1);
        this.fragment = dashboardFragment;
    }

    public static final class TripStateMapping {
        public static final int[] actionOrdinals;

        static {
            // Maps action ordinals to switch cases: ordinal 1 pauses, 0 resumes via location
            // check, 2 stops.
            int[] iArr = new int[PauseTripDialog.TripAction.values().length];
            iArr[1] = 1;
            iArr[0] = 2;
            iArr[2] = 3;
            actionOrdinals = iArr;
        }
    }

    @Override
    public Object invoke(Object obj) {
        Boolean bool = null;
        TripEntity tripEntity = (TripEntity) obj;
        DashboardFragment dashboardFragment = this.fragment;
        dashboardFragment.statusDialog = null;
        PauseTripDialog.TripAction action = (PauseTripDialog.TripAction) tripEntity.payload;
        GaugeView gauge = dashboardFragment.gauge;
        TripAndroidService tripService = dashboardFragment.tripService;
        int i = action == null ? -1 : TripStateMapping.actionOrdinals[action.ordinal()];
        if (i == 1) {
            dashboardFragment.applyRecordingState(TripRecordingState.TRIP_RECORDING_PAUSED, "DEL");
            gauge.setTripRecordingRequested(false);
            tripService.pauseTrip(false);
        } else if (i == 2) {
            dashboardFragment.checkLocationSettings("DEL");
        } else if (i == 3) {
            // Read before stopping, since stopping resets the state and current trip used for the
            // saved message.
            boolean z = AppContainer.getRecordingState().isTracking;
            TripChartData tripChartData = AppContainer.tripData.getValue();
            String str = tripChartData == null ? null : tripChartData.name;
            // A trip without a name shows an empty name in the snackbar.
            if (str == null) {
                str = "";
            }
            dashboardFragment.applyRecordingState(TripRecordingState.TRIP_NOT_STARTED, "DEL");
            gauge.setTripRecordingRequested(false);
            tripService.stopTrip();
            if (z) {
                Snackbar actionTextColor = Snackbar.make(dashboardFragment.requireView(), dashboardFragment.getResources().getString(R.string.sm_trip_saved, new Object[]{str}), 3500).setAction(R.string.action_details, new DashboardClickListener(dashboardFragment, 2));
                Context context = dashboardFragment.getContext();
                TypedValue typedValue = new TypedValue();
                if (context != null) {
                    Resources.Theme theme = context.getTheme();
                    if (theme != null) {
                        bool = theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
                    }
                }
                int i2;
                if (bool != null && bool) {
                    i2 = typedValue.data;
                } else {
                    Logger.INSTANCE.warn("Could not get color for attribute %d, resolved: %b", android.R.attr.textColorPrimary, bool);
                    // Falls back to opaque black (0xFF000000) when the theme colour cannot be
                    // resolved.
                    i2 = -16777216;
                }
                actionTextColor.setTextColor(i2);
                actionTextColor.show();
                // Kept weakly so the fragment can dismiss the snackbar without holding it alive.
                dashboardFragment.snackbarRef = new WeakReference<>(actionTextColor);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
