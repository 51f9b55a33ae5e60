package app.ui.clicks;

import android.view.View;

import com.github.razir.progressbutton.DrawableButtonExtensionsKt;

import java.lang.ref.WeakReference;

import gps.speedometer.R;
import gps.speedometer.interfaces.settings.BackupActivity;
import gps.speedometer.interfaces.trip.details.TripDetailsFragment;

/**
 * Small UI tasks that follow a click; the constructor chooses the task: enable again a view that a
 * click disabled (or a restored screen's view), if it still exists; end a backup's progress on its
 * button; or hide the trip details' progress bar once a GPX export is written.
 */
public final class UiTaskRunnable implements Runnable {
    /**
     * Holds a WeakReference<View>, a BackupActivity or a TripDetailsFragment. run tests for the
     * last two first and treats anything else as the view reference.
     */
    private final Object target;

    public UiTaskRunnable(WeakReference<View> viewReference) {
        this.target = viewReference;
    }

    public UiTaskRunnable(View view) {
        this.target = new WeakReference<>(view);
    }

    public UiTaskRunnable(BackupActivity activity) {
        this.target = activity;
    }

    public UiTaskRunnable(TripDetailsFragment fragment) {
        this.target = fragment;
    }

    @Override
    public void run() {
        if (target instanceof TripDetailsFragment) {
            TripDetailsFragment.TripDetailsViews views = ((TripDetailsFragment) target).getViews();
            // getViews can return null, and then nothing is hidden.
            if (views != null) {
                views.getProgressBar().hide();
            }
            return;
        }
        if (target instanceof BackupActivity) {
            BackupActivity activity = (BackupActivity) target;
            // busy is cleared first, so the backup buttons accept clicks again.
            activity.busy = false;
            DrawableButtonExtensionsKt.hideProgress(activity.views.createButton, R.string.backup_create);
            return;
        }
        // The weak reference lets the view be collected; a cleared reference is skipped.
        View view = ((WeakReference<View>) target).get();
        if (view != null) {
            view.setEnabled(true);
        }
    }
}
