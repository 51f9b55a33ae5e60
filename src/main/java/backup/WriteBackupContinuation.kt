/*
 * Writes an encrypted backup into a stream and reports the outcome to the user. Database files are
 * copied and checkpointed, then preferences and properties are written, and everything is zipped
 * and encrypted. The archive is copied to the stream only when verification returns OK. The stream
 * is closed and the working directory cleared in every case; exceptions still propagate afterwards
 * and skip the UI steps. After a minimum delay the activity's UI task is posted, then a success
 * snackbar or an error dialog is shown.
 */
package backup

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import app.ui.clicks.UiTaskRunnable
import app.backup.BackupStorage.BackupResult.OK
import app.backup.BackupWriter
import app.crash.CrashReporter
import app.dialog.IntPairDialogFragment
import com.google.android.material.snackbar.Snackbar
import gps.speedometer.R
import gps.speedometer.interfaces.settings.BackupActivity
import java.io.File
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import java.io.OutputStream
import java.nio.file.Files
import logging.Logger

class WriteBackupContinuation(private val stream: OutputStream, private val activity: BackupActivity) {

    suspend operator fun invoke() {
        // Stays OK only if both checkStorage and verifyEncryptedArchive return OK. Otherwise it
        // holds the failing result, whose stringResId the dialog shows.
        var backupResult = OK
        val startTime = System.currentTimeMillis()
        val backupWriter = BackupWriter.instance

        try {
            backupResult = backupWriter.checkStorage()
            if (backupResult == OK) {
                if (backupWriter.backupDir.exists()) {
                    backupWriter.backupDir.deleteRecursively()
                }
                backupWriter.backupDir.mkdirs()

                backupWriter.copyDatabaseFiles()
                backupWriter.checkpointDatabase()

                backupWriter.writePreferences()
                backupWriter.writeProperties()
                backupWriter.zipBackupFiles()
                backupWriter.encryptArchive()

                backupResult = backupWriter.verifyEncryptedArchive()
                if (backupResult == OK) {
                    // Uses the same file name that the read path copies into.
                    Files.copy(File(backupWriter.backupDir, "backup.ae").toPath(), stream)
                    CrashReporter.report(RuntimeException("GAL_BKWrt"))
                }
            }
        } finally {
            stream.close()
            // Also runs after a successful copy, so once the stream holds the archive no working
            // files are left in backupDir.
            backupWriter.clearBackupDir()
        }

        val elapsed = System.currentTimeMillis() - startTime
        suspendCoroutineUninterceptedOrReturn<Unit> { BackupActivity.awaitMinimumDelay(activity, elapsed, it) }

        activity.runOnUiThread(UiTaskRunnable(activity))

        if (backupResult == OK) {
            val snackbar = Snackbar.make(
                activity.views.coordinatorLayout,
                activity.views.coordinatorLayout.resources.getText(R.string.sm_backup_write_success),
                Snackbar.LENGTH_LONG
            )
            // Text color follows the theme's primary text color, black if it can't be resolved
            val context: Context? = activity
            val typedValue = TypedValue()
            // Passing true resolves theme references to the final value. The result is null only
            // when context is null, so comparing with true covers both null and false.
            val resolved = context?.theme?.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)
            val textColor = if (resolved == true) {
                typedValue.data
            } else {
                Logger.INSTANCE.debug("Could not get color for attribute %d, resolved: %b", android.R.attr.textColorPrimary, resolved)
                Color.BLACK
            }
            snackbar.setTextColor(textColor)
            snackbar.show()
        } else {
            IntPairDialogFragment.newInstance(R.string.backup_dialog_title, backupResult.stringResId)
                .show(activity.supportFragmentManager, "GAL_zrF6C")
        }
    }
}
