/*
 * One-argument function that handles the result of the pause dialog, carried as a TripAction in a
 * TripEntity payload. It first drops the fragment's dialog reference. Pause moves to the paused
 * state and pauses the service. Resume goes through the fragment's location-settings check. Stop
 * saves the tracking flag and trip name, resets the state, and stops the service. When stopping a
 * trip that was tracking, it shows a snackbar linking to the trip list, with theme-based text
 * colour. It always returns Unit.
 */
package app.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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

public final class TripStateHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final DashboardFragment fragment;

    public TripStateHandler(DashboardFragment dashboardFragment) {
        super(1);
        this.fragment = dashboardFragment;
    }

    @Override
    public Object invoke(Object event) {
        Boolean resolved = null;
        TripEntity tripEntity = (TripEntity) event;
        DashboardFragment dashboardFragment = this.fragment;
        // Cleared first, so DashboardObserver stops writing to a dialog that has already returned
        // its result.
        dashboardFragment.statusDialog = null;
        PauseTripDialog.TripAction action = (PauseTripDialog.TripAction) tripEntity.payload;
        GaugeView gauge = dashboardFragment.gauge;
        TripAndroidService tripService = dashboardFragment.tripService;
        // Pause, resume via the location check, or stop; a dialog closed without a choice does
        // nothing.
        if (action == PauseTripDialog.TripAction.PAUSE) {
            dashboardFragment.applyRecordingState(TripRecordingState.TRIP_RECORDING_PAUSED, "DEL");
            gauge.setTripRecordingRequested(false);
            tripService.pauseTrip(false);
        } else if (action == PauseTripDialog.TripAction.RESUME) {
            dashboardFragment.checkLocationSettings("DEL");
        } else if (action == PauseTripDialog.TripAction.STOP) {
            // Read before applyRecordingState replaces the state, so it reflects the state the
            // trip was in before it stopped.
            boolean wasTracking = AppContainer.getRecordingState().isTracking;
            // Read before stopTrip, and set to an empty string when there is no trip data or no
            // name.
            TripChartData tripChartData = AppContainer.tripData.getValue();
            String tripName = tripChartData == null ? null : tripChartData.name;
            if (tripName == null) {
                tripName = "";
            }
            dashboardFragment.applyRecordingState(TripRecordingState.TRIP_NOT_STARTED, "DEL");
            gauge.setTripRecordingRequested(false);
            tripService.stopTrip();
            if (wasTracking) {
                // Shown for 3500 ms. Its action is DashboardClickListener kind 2, which falls to
                // that listener's default branch and opens the trips destination.
                Snackbar snackbar = Snackbar.make(dashboardFragment.requireView(), dashboardFragment.getResources().getString(R.string.sm_trip_saved, tripName), 3500).setAction(R.string.action_details, new DashboardClickListener(dashboardFragment, 2));
                Context context = dashboardFragment.getContext();
                TypedValue typedValue = new TypedValue();
                if (context != null) {
                    Resources.Theme theme = context.getTheme();
                    if (theme != null) {
                        // resolveAttribute with resolveRefs true follows references to the final
                        // colour. resolved stays null when there is no context or theme, and the
                        // warning then prints null.
                        resolved = theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
                    }
                }
                int textColor;
                if (resolved != null && resolved) {
                    textColor = typedValue.data;
                } else {
                    Logger.INSTANCE.warn("Could not get color for attribute %d, resolved: %b", android.R.attr.textColorPrimary, resolved);
                    // Falls back to black when the theme colour cannot be resolved.
                    textColor = Color.BLACK;
                }
                snackbar.setTextColor(textColor);
                snackbar.show();
                // Keeps only a weak reference, so the fragment field does not hold the snackbar
                // after it is gone.
                dashboardFragment.snackbarRef = new WeakReference<>(snackbar);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
