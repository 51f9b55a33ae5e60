/*
 * Restores a backup from a stream. Storage is checked, the backup directory is emptied and
 * refilled with the streamed file, and its header is read to produce a result. After a minimum
 * delay measured from the start, the result is posted to the UI thread. On any exception the
 * stream is closed and the directory cleared before rethrowing, so no UI step runs.
 */
package backup

import app.backup.BackupReader
import app.backup.BackupStorage.BackupResult
import app.fragment.FragmentUiRunnable
import gps.speedometer.interfaces.settings.BackupActivity
import java.io.File
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import java.io.InputStream
import java.nio.file.Files

class ReadBackupContinuation(private val stream: InputStream, private val activity: BackupActivity) {

    suspend operator fun invoke() {
        val startTime = System.currentTimeMillis()
        val backupReader = BackupReader.instance

        var result: BackupResult
        try {
            result = backupReader.checkStorage()
            if (result == BackupResult.OK) {
                // The directory is deleted and recreated so backup.ae is absent, because
                // Files.copy without options throws if the target already exists.
                if (backupReader.backupDir.exists()) {
                    backupReader.backupDir.deleteRecursively()
                }
                backupReader.backupDir.mkdirs()
                Files.copy(stream, File(backupReader.backupDir, "backup.ae").toPath())
                result = backupReader.readHeader()
            }
        } catch (e: Throwable) {
            stream.close()
            backupReader.clearBackupDir()
            throw e
        }
        stream.close()

        // The backup directory is only cleared when reading failed
        if (result != BackupResult.OK) {
            backupReader.clearBackupDir()
        }

        val elapsed = System.currentTimeMillis() - startTime
        // Suspends until awaitMinimumDelay resumes the continuation, given the time already spent.
        suspendCoroutineUninterceptedOrReturn<Unit> { BackupActivity.awaitMinimumDelay(activity, elapsed, it) }
        activity.runOnUiThread(FragmentUiRunnable(activity, result))
    }
}
