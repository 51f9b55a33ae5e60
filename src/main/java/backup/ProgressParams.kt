package backup

import com.github.razir.progressbutton.ProgressParams
import gps.speedometer.R

/**
 * The progress shown on the create-backup button while a backup is written.
 */
object CreateProgressParams : (ProgressParams) -> Unit {
    override fun invoke(params: ProgressParams) {
        // Only the button text is set; every other progress option keeps the library's default.
        params.buttonTextRes = R.string.backup_create_in_progress
    }
}

/**
 * The progress shown on the restore button while a backup file is read.
 */
object RestoreProgressParams : (ProgressParams) -> Unit {
    override fun invoke(params: ProgressParams) {
        params.buttonTextRes = R.string.backup_restore_in_progress
    }
}
