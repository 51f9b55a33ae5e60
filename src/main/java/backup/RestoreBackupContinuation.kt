package backup

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.backup.BackupReader
import app.backup.BackupStorage.BackupResult
import gps.speedometer.infrastructure.room.AppDatabase
import app.fragment.FragmentUiRunnable
import events.EventBus
import gps.speedometer.Application
import gps.speedometer.interfaces.settings.BackupActivity
import java.io.File
import java.io.ObjectInputStream
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.koin.core.context.GlobalContext
import util.ZipExtractor

/**
 * The second stage of a restore, after the picked file's header was accepted: decrypts and unpacks
 * the backup, checks its content and version, puts the preferences back, and drops the live
 * database so that the next start creates it from the restored copy; then the app restarts
 * (event 2) and shows the result once. A failed stage shows its result and keeps everything as it
 * was.
 */
class RestoreBackupContinuation(private val activity: BackupActivity) {

    suspend operator fun invoke() {
        val startTime = System.currentTimeMillis()
        val backupReader = BackupReader.instance

        // Each later stage runs only while result is still OK, so the first failure is the result
        // shown.
        var result = backupReader.decryptArchive()
        if (result == BackupResult.OK) {
            // Any exception while unpacking or checking the version is reported as an invalid
            // file.
            result = try {
                ZipExtractor.unzip(ZipExtractor.INSTANCE, File(backupReader.backupDir, "backup.ad"), backupReader.backupDir, false, 4)
                backupReader.checkAppVersion()
            } catch (e: Exception) {
                BackupResult.BACKUP_INVALID_FILE
            }
        }
        if (result == BackupResult.OK) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            writePreferences(File(backupReader.backupDir, "shared_prefs.ser"), preferences)
            // The open database is closed before its file is deleted; the next start creates it
            // from the restored copy.
            GlobalContext.get().get<AppDatabase>().close()
            Application.instance.deleteDatabase("main.db")
            // Kept in the preferences, so it outlives the restart.
            preferences.edit().putString(Application.BACKUP_RESULT_KEY, result.name).commit()
        } else {
            // A failed restore leaves preferences and database as they were; only the unpacked
            // files are removed.
            backupReader.clearBackupDir()
        }

        val elapsed = System.currentTimeMillis() - startTime
        // Waits out the rest of the minimum delay, so the progress shows for a while even on a
        // quick restore.
        suspendCoroutineUninterceptedOrReturn<Unit> { BackupActivity.awaitMinimumDelay(activity, elapsed, it) }
        activity.runOnUiThread {
            if (result == BackupResult.OK) {
                activity.finish()
                // Event 2 restarts the app; the stored result is shown after the restart.
                EventBus.post(2, null)
            } else {
                FragmentUiRunnable(activity, result).run()
            }
        }
    }

    private fun writePreferences(file: File, preferences: SharedPreferences) {
        // The file holds one serialized map of preference names to values.
        val values = ObjectInputStream(file.inputStream()).use { it.readObject() as Map<*, *> }
        // Clears every current preference first, so keys missing from the backup are removed too.
        val editor = preferences.edit().clear()
        for ((key, value) in values) {
            // Values of other types are skipped; a set must hold only strings or the cast throws.
            when (value) {
                is Boolean -> editor.putBoolean(key as String, value)
                is Int -> editor.putInt(key as String, value)
                is Long -> editor.putLong(key as String, value)
                is Float -> editor.putFloat(key as String, value)
                is String -> editor.putString(key as String, value)
                is Set<*> -> editor.putStringSet(key as String, value.map { it as String }.toSet())
            }
        }
        // commit, not apply: the write is finished before the database is dropped and the app
        // restarts.
        editor.commit()
    }
}
