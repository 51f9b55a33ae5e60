/*
 * Handles taps on navigation menu items for the main activity, in one of two modes chosen at
 * construction. Each tap is logged first, and tapping the destination already shown does nothing
 * more. Mode 0 serves the drawer menu: two items open an email chooser, one exits the app, and any
 * other item navigates and then closes the drawer. Any other mode navigates directly, attaching
 * trip arguments for the trip details and map destinations.
 */
package app.exitdialog;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import app.core.AppContainer;
import app.crash.CrashReporter;
import app.dialog.ExitDialogFragment;
import trip.TripRecordingState;
import app.trip.TripChartData;
import app.viewmodel.NavigationHandler;
import gps.speedometer.R;
import gps.speedometer.ui.MainActivity;

public final class MenuItemSelectListener
        implements NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;
    /**
     * Only 0 selects the drawer handling; every other value falls to the default branch.
     */
    public final int mode;

    public MenuItemSelectListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        switch (mode) {
            case 0:
                CrashReporter.log("[GAL_MQaiB] " + activity.currentDestinationId + " -> " + item.getItemId() + " (" + item.getTitle() + ")");
                if (item.getItemId() != activity.currentDestinationId) {
                    final int itemId = item.getItemId();
                    if (itemId == R.id.action_report_issue) {
                        final Resources resources = activity.getResources();
                        final String appName = resources.getString(R.string.app_name_long);
                        // The subject resource is formatted with the long app name and the fixed
                        // text "10.1" as its arguments.
                        final String issueEmailSubject = resources.getString(R.string.report_issue_email_subject, appName, "10.1");
                        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        // With ACTION_SENDTO, a bare "mailto:" URI limits handlers to email apps,
                        // and the recipient goes in EXTRA_EMAIL instead.
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback+issue@mail.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, issueEmailSubject);
                        // A chooser with a null title lets the user pick the mail app on every
                        // tap.
                        activity.startActivity(Intent.createChooser(emailIntent, null));
                    } else if (itemId == R.id.action_share_idea) {
                        final Resources resources = activity.getResources();
                        final String appName = resources.getString(R.string.app_name_long);
                        final String issueEmailSubject = resources.getString(R.string.share_idea_email_subject, appName, "10.1");
                        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback+idea@mail.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, issueEmailSubject);
                        activity.startActivity(Intent.createChooser(emailIntent, null));
                    } else if (itemId == R.id.action_app_exit) {
                        final TripRecordingState recordingState = AppContainer.getRecordingState();
                        // Confirmation is asked only while a trip is recording; in every other
                        // state the app exits at once with false.
                        final boolean recording = recordingState == TripRecordingState.TRIP_RECORDING;
                        if (recording) {
                            final ExitDialogFragment exitDialog = new ExitDialogFragment();
                            exitDialog.show(activity.getSupportFragmentManager(), "GAL_xeO1g");
                            // show() commits its fragment transaction asynchronously, so the
                            // callback is attached 250 ms later on the main looper rather than
                            // right away.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                activity.attachExitDialogCallback();
                            }, 250);
                        } else {
                            activity.exitApp(false);
                        }
                    } else {
                        // Any unmatched item id is treated as a destination id; the drawer closes
                        // with animation only after navigation starts.
                        activity.navigateTo(item.getItemId(), null);
                        final MainActivity.MainViews views = activity.views;
                        views.drawerLayout.closeDrawer(views.navigationView, true);
                    }
                }
                break;
            default:
                CrashReporter.log("[GAL_gsZGn] " + activity.currentDestinationId + " -> " + item.getItemId() + " (" + item.getTitle() + ")");
                if (item.getItemId() != activity.currentDestinationId) {
                    // Only these two destinations receive arguments; every other item navigates
                    // with null.
                    final boolean tripRelated = item.getItemId() == R.id.nav_destination_trip_details || item.getItemId() == R.id.nav_destination_map;
                    if (tripRelated) {
                        final int itemId = item.getItemId();
                        final Bundle args = new Bundle();
                        // tripData may hold no value or a value whose tripId is null, and both
                        // cases yield the sentinel.
                        final TripChartData chartData = AppContainer.tripData.getValue();
                        // Long.MIN_VALUE when no trip id is available
                        final long tripId = chartData != null && chartData.tripId != null ? chartData.tripId : Long.MIN_VALUE;
                        // For a trip id of 42 the bundle holds GAL_E2wUQ = 1 and GAL_k742P = 42.
                        args.putInt("GAL_E2wUQ", 1);
                        args.putLong("GAL_k742P", tripId);
                        activity.navigateTo(itemId, args);
                    } else {
                        activity.navigateTo(item.getItemId(), null);
                    }
                }
                break;
        }
        // Returning true shows the tapped item as selected, even for email actions, exit, and
        // repeat taps.
        return true;
    }
}
