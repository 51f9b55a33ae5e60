/*
 * Runs one of three UI updates, chosen by the constructor that built it. The three are sizing the
 * dashboard's trip computer rows, showing the result of a finished backup restore, and switching
 * the app language. Each constructor stores the owner in target, the argument in payload and a tag
 * in kind, and run casts both fields back according to kind.
 */
package app.fragment;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.razir.progressbutton.DrawableButtonExtensionsKt;

import kotlin.math.MathKt;

import app.backup.BackupStorage;
import app.dashboard.DashboardViewModel;
import app.dashboard.TripComputerAdapter;
import app.dialog.IntPairDialogFragment;
import gps.speedometer.Application;
import gps.speedometer.R;
import gps.speedometer.interfaces.dashboard.DashboardFragment;
import gps.speedometer.interfaces.settings.BackupActivity;
import gps.speedometer.interfaces.settings.SettingsFragment;

public final class FragmentUiRunnable implements Runnable {
    /**
     * The constructors set only 2, 3 or 4; run treats 4 and any other value as the language case.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public FragmentUiRunnable(DashboardFragment fragment, View view) {
        this.kind = 2;
        this.target = fragment;
        this.payload = view;
    }

    public FragmentUiRunnable(BackupActivity activity, BackupStorage.BackupResult result) {
        this.kind = 3;
        this.target = activity;
        this.payload = result;
    }

    public FragmentUiRunnable(SettingsFragment fragment, String languageEntry) {
        this.kind = 4;
        this.target = fragment;
        this.payload = languageEntry;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2:
                DashboardFragment fragment = (DashboardFragment) this.target;
                View view = (View) this.payload;
                // With no adapter yet there is nothing to size, so the view is left alone.
                TripComputerAdapter adapter = fragment.tripAdapter;
                if (adapter != null) {
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.trip_computer);
                    int height = recyclerView.getHeight();
                    int minHeight = (int) Application.getInstance().getResources().getDimension(R.dimen.trip_computer_item_min_height);
                    // A list shorter than one minimum row still gets rows of the minimum height.
                    if (height < minHeight) {
                        adapter.itemHeight = minHeight;
                    } else {
                        // Fits as many minimum-height rows as possible and spreads the divider
                        // height over them. For example, height 500, minimum 100 and divider 10
                        // give count 5, round(10 / 5) = 2, and rows of 2 + 100 = 102.
                        int count = height / minHeight;
                        int dividerHeight = (int) Application.getInstance().getResources().getDimension(R.dimen.trip_computer_item_divider_height);
                        int add = MathKt.roundToInt(dividerHeight / ((float) count));
                        adapter.itemHeight = add + (height / count);
                        if (adapter.itemHeight < minHeight) {
                            adapter.itemHeight = minHeight;
                        }
                    }
                    DashboardViewModel viewModel = fragment.viewModel;
                    // Reloads the rows and redraws the whole list so the new height applies to
                    // every item.
                    adapter.items = viewModel.getRows();
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 3:
                BackupActivity activity = (BackupActivity) this.target;
                BackupStorage.BackupResult result = (BackupStorage.BackupResult) this.payload;
                activity.busy = false;
                if (result == BackupStorage.BackupResult.OK) {
                    // On success the restore button becomes a continue button and pendingResult is
                    // set to 1. mutate keeps the tint from reaching other views that share the
                    // same background drawable.
                    activity.pendingResult = 1;
                    BackupActivity.BackupViews views = activity.views;
                    TextView summary = views.restoreSummary;
                    summary.setText(Html.fromHtml(Application.getInstance().getString(R.string.backup_restore_continue_summary), Html.FROM_HTML_MODE_COMPACT));
                    Button continueButton = views.restoreButton;
                    DrawableButtonExtensionsKt.hideProgress(continueButton, R.string.backup_restore_continue);
                    continueButton.getBackground().mutate().setTint(-16362752);
                    return;
                }
                // On failure the button goes back to its restore label, and a dialog shows the
                // message of the returned result.
                Button restoreButton = activity.views.restoreButton;
                DrawableButtonExtensionsKt.hideProgress(restoreButton, R.string.backup_restore);
                IntPairDialogFragment.newInstance(R.string.backup_dialog_title, result.stringResId)
                    .show(activity.getSupportFragmentManager(), "GAL_IsePg");
                return;
            default:
                Fragment settingsFragment = (SettingsFragment) this.target;
                String languageEntry = (String) this.payload;
                // A fragment no longer attached to an activity gets null here, and the choice is
                // then dropped without being saved.
                Activity owningActivity = settingsFragment.getActivity();
                if (owningActivity != null) {
                    // The choice is saved to the default preferences, then the language is applied
                    // and the activity is recreated to redraw in it.
                    PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).edit().putString("GAL_GLnLP", languageEntry).apply();
                    Application.applyLanguage(languageEntry);
                    owningActivity.recreate();
                    return;
                }
                return;
        }
    }
}
