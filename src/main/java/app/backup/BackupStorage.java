/*
 * Shared base for the backup writer and the backup reader. Each subclass names its own directory
 * under the app's external cache dir, and both use the same storage check, cleanup and fixed list
 * of backup files. BackupResult carries the string resource shown to the user for each outcome.
 */
package app.backup;

import android.os.Environment;

import gps.speedometer.Application;
import gps.speedometer.R;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.io.File;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;

public abstract class BackupStorage {

    public enum BackupResult {
        OK(R.string.backup_result_ok),
        EXTERNAL_STORAGE_UNAVAILABLE(R.string.backup_result_ext_storage_unavailable),
        BACKUP_WRITER_VERIFICATION_FAILED(R.string.backup_result_writer_verification_failed),
        BACKUP_READER_VERIFICATION_FAILED(R.string.backup_result_reader_verification_failed),
        BACKUP_INVALID_FILE(R.string.backup_result_invalid_file),
        BACKUP_FROM_NEWER_APP_VERSION(R.string.backup_result_from_newer_app),
        BACKUP_NOT_FOUND(R.string.backup_result_backup_not_found);

        /**
         * String resource for the outcome's message, used as the dialog text when a restore fails.
         */
        public final int stringResId;

        BackupResult(int stringResId) {
            this.stringResId = stringResId;
        }
    }

    public final File backupDir;

    public BackupStorage(final String backupDirName) {
        this.backupDir = new File(Application.getInstance().getExternalCacheDir(), backupDirName);
    }

    public final BackupResult checkStorage() {
        final String storageState = Environment.getExternalStorageState();
        // 1 = writable, 2 = read-only, 3 = anything else; only writable storage counts as available
        final int storageStatus = DatabaseConverters.equalObjects(storageState, "mounted") ? 1
            : DatabaseConverters.equalObjects(storageState, "mounted_ro") ? 2 : 3;

        if (storageStatus != 1) {
            return BackupResult.EXTERNAL_STORAGE_UNAVAILABLE;
        }

        return BackupResult.OK;
    }

    /**
     * Deletes the whole directory, including archives and copies left from an earlier run; does
     * nothing if the directory was never created.
     */
    public final void clearBackupDir() {
        if (backupDir.exists()) {
            FilesKt.deleteRecursively(backupDir);
        }
    }

    /**
     * Throws a RuntimeException at the first of the three files that is missing. Otherwise returns
     * them in this fixed order, which is also the order of the entries in the zip.
     */
    public final List<File> listBackupFiles() {

        final List<File> entries = CollectionsKt.listOf(new File[] {
            new File(backupDir, "main.db"),
            new File(backupDir, "shared_prefs.ser"),
            new File(backupDir, "backup.properties")
        });

        for (final File entry : entries) {
            if (!entry.exists()) {
                throw new RuntimeException("GAL_1v9uR");
            }
        }
        return entries;
    }

}
