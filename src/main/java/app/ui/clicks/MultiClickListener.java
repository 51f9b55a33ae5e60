/*
 * One click listener serves five screens: each constructor fixes mode and stores two objects in
 * target and argument, which the matching handler casts back to their types. Mode 1 toggles the
 * gauge style and saves it, mode 2 navigates to the map with a trip id, mode 3 checks a trip name
 * and saves the trip on an IO coroutine, and mode 4 posts the chosen icon entry on the event bus.
 * Mode 0 and any other value count taps and reveal the app id. Every mode except the tap counter
 * disables the view and posts a 500 ms task holding a weak reference to it.
 */
package app.ui.clicks;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import config.AppConfig;

import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Dispatchers;

import app.diagnostics.EventRecorder;
import app.crash.CrashReporter;

import org.koin.java.KoinJavaComponent;

import events.EventBus;

import gps.speedometer.R;
import gps.speedometer.interfaces.app.AboutFragment;
import gps.speedometer.interfaces.dashboard.DashboardFragment;
import gps.speedometer.interfaces.dashboard.GaugeStyle;
import gps.speedometer.interfaces.trip.details.TripDetailsFragment;

import java.lang.ref.WeakReference;
import java.util.Map;


import kotlinx.coroutines.BuildersKt;
import kotlin.text.StringsKt;

import app.trip.TripApplicationService;
import app.ui.trip.SaveTripCoroutine;
import app.ui.trip.TripEditDialog;
import app.viewmodel.NavigationHandler;

public final class MultiClickListener implements View.OnClickListener {

    /**
     * The casts in each handler depend on mode matching the constructor that set it; each
     * constructor pairs its mode with the types that its handler expects.
     */
    public final int mode;
    public final Object target;
    public final Object argument;

    public MultiClickListener(AboutFragment fragment, View view) {
        // Mode 0 has no case in onClick, so it reaches showAppId through the default branch.
        mode = 0;
        target = fragment;
        argument = view;
    }


    public MultiClickListener(DashboardFragment fragment, ImageButton button) {
        mode = 1;
        target = fragment;
        argument = button;
    }


    public MultiClickListener(NavigationHandler handler, TripDetailsFragment fragment) {
        mode = 2;
        target = handler;
        argument = fragment;
    }


    public MultiClickListener(AlertDialog dialog, TripEditDialog fragment) {
        mode = 3;
        target = dialog;
        argument = fragment;
    }


    public MultiClickListener(Map.Entry entry,
                              AlertDialog dialog) {
        mode = 4;
        target = entry;
        argument = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 1:
                changeGaugeStyle(v);
                break;
            case 2:
                navigateToMap(v);
                break;
            case 3:
                saveTrip(v);
                break;
            case 4:
                pickTripIcon(v);
                break;
            default:
                showAppId(v);
                break;
        }
    }

    private void showAppId(View v) {
        AboutFragment fragment = (AboutFragment) target;
        View view = (View) argument;

        // The seventh tap reaches 7 and reveals the item. Resetting to Integer.MIN_VALUE means
        // about 2^31 more taps would be needed to reach 7 again.
        fragment.tapCount++;
        if (fragment.tapCount >= 7) {
            ((TextView) view.findViewById(R.id.app_id_value)).setText(AppConfig.getInstance().options.project.appId);
            ((ConstraintLayout) view.findViewById(R.id.app_id_item)).setVisibility(View.VISIBLE);

            // The report joins a fixed tag, the current time in milliseconds and the recorder
            // dump, and is sent wrapped in a RuntimeException that is never thrown.
            String report = "[GAL_h3ll0] 10.1 " + System.currentTimeMillis() + " | " + EventRecorder.recorder.dump();
            CrashReporter.report(new RuntimeException(report));

            fragment.tapCount = Integer.MIN_VALUE;
        }
    }

    private void changeGaugeStyle(View v) {
        DashboardFragment fragment = (DashboardFragment) target;
        ImageButton button = (ImageButton) argument;

        // Unlike the other modes, showAppId does not debounce, because taps are meant to be counted.
        v.setEnabled(false);

        // Disable the view and post a delayed task holding a weak reference to it
        WeakReference<View> buttonReference = new WeakReference<>(v);
        new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(buttonReference),
                500L);

        // Only FULL maps to HALVED; any other current style, HALVED included, maps to FULL.
        fragment.gaugeStyle = fragment.gaugeStyle == GaugeStyle.FULL ? GaugeStyle.HALVED : GaugeStyle.FULL;
        fragment.gauge.setScaleMode(fragment.gaugeStyle);
        ((ImageButton) v).setImageResource(fragment.gaugeStyle.iconRes);

        // apply() writes the style's label in the background, so the UI thread does not wait on
        // disk.
        PreferenceManager.getDefaultSharedPreferences(button.getContext()).edit()
                .putString("GAL_Roj9F", fragment.gaugeStyle.label).apply();
    }

    private void navigateToMap(View v) {
        NavigationHandler navigationHandler = (NavigationHandler) target;
        TripDetailsFragment tripDetailsFragment = (TripDetailsFragment) argument;

        v.setEnabled(false);

        // Disable the view and post a delayed task holding a weak reference to it
        WeakReference<View> viewReference = new WeakReference<>(v);
        new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(viewReference),
                500L);

        // The destination reads these two arguments: a fixed int and the id of the trip currently
        // shown.
        Bundle args = new Bundle();
        args.putInt("GAL_E2wUQ", 2);
        args.putLong("GAL_k742P", tripDetailsFragment.tripId);
        navigationHandler.navigateTo(R.id.nav_destination_map, args);
    }

    private void saveTrip(View v) {
        AlertDialog dialog = (AlertDialog) target;
        TripEditDialog fragment = (TripEditDialog) argument;

        v.setEnabled(false);

        // Disable the view and post a delayed task holding a weak reference to it
        WeakReference<View> buttonReference = new WeakReference<>(v);
        new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(buttonReference),
                500L);

        TextInputLayout inputLayout = dialog.findViewById(R.id.edit_dialog_trip_name_layout);

        TextInputEditText input = dialog.findViewById(R.id.edit_dialog_trip_name_input);
        Editable inputText = input.getText();
        // Null text counts as an empty name, and trim removes only leading and trailing
        // whitespace, so "  " becomes "" and is rejected.
        String tripName = "";
        if (inputText != null) {
            String inputString = inputText.toString();
            tripName = StringsKt.trim(inputString).toString();
        }

        String error = null;
        if (tripName.length() == 0) {
            error = fragment.getResources().getString(R.string.edit_dialog_error_empty_name);
        }

        // On error the dialog stays open with the message under the field; on success the name is
        // stored before the save starts, so the coroutine sees it.
        if (error != null) {
            inputLayout.setError(error);
        } else {
            fragment.tripData.setTripName(tripName);
            TripApplicationService tripApplicationService = KoinJavaComponent.get(TripApplicationService.class);
            // GlobalScope does not depend on the dialog's lifecycle, so the save can keep running
            // after the dismiss that follows right away.
            BuildersKt.launch(GlobalScope.INSTANCE,
                    Dispatchers.getIO(),
                    kotlinx.coroutines.CoroutineStart.DEFAULT,
                    (scope, continuation) -> new SaveTripCoroutine(tripApplicationService, fragment).invoke(continuation));
            dialog.dismiss();
        }
    }

    private void pickTripIcon(View v) {
        Map.Entry entry = (Map.Entry) target;
        AlertDialog dialog = (AlertDialog) argument;

        v.setEnabled(false);

        // Disable the view and post a delayed task holding a weak reference to it
        WeakReference<View> buttonReference = new WeakReference<>(v);
        new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(buttonReference),
                500L);

        // Only the entry's value is posted, under event code 5; the entry's key is not used.
        EventBus.INSTANCE.post(5, entry.getValue());
        dialog.dismiss();
    }
}
