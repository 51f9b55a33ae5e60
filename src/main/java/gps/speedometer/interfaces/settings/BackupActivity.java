/*
 * Runs the backup screen: two summaries and two progress-capable buttons for creating and
 * restoring a backup. canBackup allows an operation only on mounted read-write external storage
 * with no trip being recorded, and shows an explanatory dialog otherwise. Results for request
 * codes 4 (create) and 5 (restore) open a stream on the chosen document, mark the activity busy,
 * show button progress and hand the stream to a coroutine on the IO dispatcher. awaitMinimumDelay
 * suspends a coroutine for whatever remains of 1500 ms after a given elapsed time.
 */
package gps.speedometer.interfaces.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.core.AppContainer;
import app.dialog.IntPairDialogFragment;
import app.dialog.LocalizedActivity;
import backup.CreateProgressParams;
import backup.ReadBackupContinuation;
import backup.RestoreProgressParams;
import backup.WriteBackupContinuation;
import backup.BackupButtonListener;
import gps.speedometer.Application;
import gps.speedometer.infrastructure.room.DatabaseConverters;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Delay;
import logging.Logger;
import trip.TripRecordingState;
import kotlin.collections.ArraysKt;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public final class BackupActivity extends LocalizedActivity {
    public static final int NO_VALUE = 0;

    /**
     * Null until onCreate builds it after the layout is set.
     */
    public BackupActivity.BackupViews views;
    /**
     * Set to true when a create or restore coroutine is launched.
     */
    public boolean busy;

    public int pendingResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(gps.speedometer.R.layout.activity_backup);
        // BackupViews looks views up with findViewById, so it must be built after setContentView
        // or every field would be null.
        this.views = new BackupActivity.BackupViews();
        this.setSupportActionBar(this.views.toolbar);
        this.enableHomeUp();
        // The compact mode separates block elements with single line breaks.
        this.views.createSummary.setText(Html.fromHtml(Application.getInstance().getString(gps.speedometer.R.string.backup_create_summary), Html.FROM_HTML_MODE_COMPACT));
        this.views.restoreSummary.setText(Html.fromHtml(Application.getInstance().getString(gps.speedometer.R.string.backup_restore_summary), Html.FROM_HTML_MODE_COMPACT));
        Button createButton = this.views.createButton;
        com.github.razir.progressbutton.ProgressButtonHolderKt.bindProgressButton(this, createButton);
        // Listener index 0 is create and index 1 is restore. The buttons are bound to their
        // progress before their listeners are set.
        createButton.setOnClickListener(new BackupButtonListener(this, 0));
        Button restoreButton = this.views.restoreButton;
        com.github.razir.progressbutton.ProgressButtonHolderKt.bindProgressButton(this, restoreButton);
        restoreButton.setOnClickListener(new BackupButtonListener(this, 1));
    }

    /**
     * Returns true only when external storage is mounted read-write and the recording state is not
     * started or paused; each failure shows its own dialog and returns false.
     */
    public final boolean canBackup() {
        String state = Environment.getExternalStorageState();
        int storageState;
        // Maps storage state to 1 for mounted, 2 for read-only and 3 for anything else; only 1
        // passes below, so read-only media is rejected like absent media.
        if (DatabaseConverters.equalObjects(state, Environment.MEDIA_MOUNTED)) {
            storageState = 1;
        } else if (DatabaseConverters.equalObjects(state, Environment.MEDIA_MOUNTED_READ_ONLY)) {
            storageState = 2;
        } else {
            storageState = 3;
        }

        if (storageState != 1) {
            IntPairDialogFragment.newInstance(gps.speedometer.R.string.backup_dialog_title, gps.speedometer.R.string.backup_result_ext_storage_unavailable).show(this.getSupportFragmentManager(), "GAL_ZBBd1");
            return false;
        }

        // Any other recording state blocks the operation.
        TripRecordingState[] idleStates = {TripRecordingState.TRIP_NOT_STARTED, TripRecordingState.TRIP_RECORDING_PAUSED};
        if (!ArraysKt.contains(idleStates, AppContainer.getRecordingState())) {
            IntPairDialogFragment.newInstance(gps.speedometer.R.string.backup_dialog_title, gps.speedometer.R.string.backup_trip_recording_in_progress).show(this.getSupportFragmentManager(), "GAL_8iLKz");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 4 handles a chosen backup destination and 5 a chosen backup source; a
            // non-OK result or missing intent data leaves the screen unchanged.
            switch (requestCode) {
                case 4:
                    if (resultCode != RESULT_OK || data == null) {
                        break;
                    }

                    Uri outputUri = data.getData();
                    // openOutputStream can throw a checked FileNotFoundException, which escapes
                    // through the catch below; the stream is opened here on the calling thread and
                    // then passed to the write continuation.
                    OutputStream outputStream = this.getContentResolver().openOutputStream(outputUri);
                    // busy is set before progress is shown and the coroutine starts.
                    this.busy = true;
                    com.github.razir.progressbutton.DrawableButtonExtensionsKt.showProgress(this.views.createButton, CreateProgressParams.INSTANCE);
                    // GlobalScope ties the job to no lifecycle, so it keeps running if the
                    // activity finishes; the continuation receives both the stream and this
                    // activity.
                    kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.GlobalScope.INSTANCE, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new WriteBackupContinuation(outputStream, this).invoke(continuation));
                    break;
                case 5:
                    if (resultCode != RESULT_OK || data == null) {
                        break;
                    }

                    Uri inputUri = data.getData();
                    // Same sequence as the create branch, with an input stream and the restore
                    // button.
                    InputStream inputStream = this.getContentResolver().openInputStream(inputUri);
                    this.busy = true;
                    com.github.razir.progressbutton.DrawableButtonExtensionsKt.showProgress(this.views.restoreButton, RestoreProgressParams.INSTANCE);
                    kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.GlobalScope.INSTANCE, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new ReadBackupContinuation(inputStream, this).invoke(continuation));
                    break;
                default:
                    // Any other request code is only logged, with both codes.
                    Logger.INSTANCE.log("Ignoring unexpected activity result: %d, %d", requestCode, resultCode);
            }
        } catch (Throwable thrown) {
            // Every failure in the handler, checked or not, propagates as the original throwable.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so this throws the argument as is; the RuntimeException return
        // type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Suspends for 1500 ms minus elapsed when more than 100 ms of that remains, else returns Unit
     * at once. For example, elapsed 400 gives a 1100 ms delay, while elapsed 1450 leaves 50, which
     * returns immediately. The result is either Unit or COROUTINE_SUSPENDED, which the calling
     * coroutine machinery must pass upward.
     */
    public static final Object awaitMinimumDelay(BackupActivity activity, long elapsed, Continuation continuation) {
        Objects.requireNonNull(activity);
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        long remaining = 1500 - elapsed;
        Object result;
        if (remaining > 100L) {
            if (remaining <= 0L) {
                result = Unit.INSTANCE;
            } else {
                // The intercepted continuation makes the resume run on the caller's dispatcher,
                // and initCancellability lets cancellation of the caller abort the wait.
                CancellableContinuationImpl cancellable = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
                cancellable.initCancellability();
                if (remaining < Long.MAX_VALUE) {
                    CoroutineContext context = cancellable.getContext();
                    // Uses the dispatcher's own Delay when it implements one, otherwise the
                    // default executor, to schedule the resume after the remaining milliseconds.
                    CoroutineContext.Element interceptor = context.get(ContinuationInterceptor.Key);
                    Delay delay;
                    if (interceptor instanceof Delay) {
                        delay = (Delay) interceptor;
                    } else {
                        delay = null;
                    }
                    (delay == null ? kotlinx.coroutines.DefaultExecutor.INSTANCE : delay).scheduleResumeAfterDelay(remaining, cancellable);
                }
                // getResult returns COROUTINE_SUSPENDED while the timer has not fired; any other
                // outcome is normalized to Unit.
                result = cancellable.getResult();
                if (result != suspended) {
                    result = Unit.INSTANCE;
                }
            }
            if (result != suspended) {
                result = Unit.INSTANCE;
            }
        } else {
            result = Unit.INSTANCE;
        }
        return result;
    }

    /**
     * Holds the screen's views, looked up from the enclosing activity's current layout; a view of
     * another type under one of these ids would throw ClassCastException at construction.
     */
    public final class BackupViews {
        public final CoordinatorLayout coordinatorLayout;
        public final Toolbar toolbar;
        public final TextView createSummary;
        public final TextView restoreSummary;
        public final Button createButton;
        public final Button restoreButton;

        public BackupViews() {
            View view = BackupActivity.this.findViewById(gps.speedometer.R.id.coordinator_layout);
            this.coordinatorLayout = (CoordinatorLayout) view;
            view = BackupActivity.this.findViewById(gps.speedometer.R.id.app_bar);
            this.toolbar = (Toolbar) view;
            view = BackupActivity.this.findViewById(gps.speedometer.R.id.backup_create_summary);
            this.createSummary = (TextView) view;
            view = BackupActivity.this.findViewById(gps.speedometer.R.id.backup_restore_summary);
            this.restoreSummary = (TextView) view;
            view = BackupActivity.this.findViewById(gps.speedometer.R.id.backup_create_button);
            this.createButton = (Button) view;
            view = BackupActivity.this.findViewById(gps.speedometer.R.id.backup_restore_button);
            this.restoreButton = (Button) view;
        }
    }
}
