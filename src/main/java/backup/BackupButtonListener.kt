package backup

import android.content.Intent
import android.view.View
import com.github.razir.progressbutton.showProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import gps.speedometer.interfaces.settings.BackupActivity

/**
 * The backup screen's buttons: kind 0 creates a backup into a document the user picks, kind 1
 * restores from a document the user picks. Both are refused while the activity is busy or cannot
 * back up.
 */
class BackupButtonListener(private val activity: BackupActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // A refused click does nothing and shows no message.
        if (activity.busy || !activity.canBackup()) return
        // After an accepted file, the restore button continues with the restore itself.
        if (kind == 1 && activity.pendingResult == 1) {
            activity.busy = true
            // busy is set first, so further taps are refused while the restore runs on the IO
            // dispatcher.
            activity.views.restoreButton.showProgress(RestoreProgressParams)
            GlobalScope.launch(Dispatchers.IO) { RestoreBackupContinuation(activity)() }
            return
        }
        val intent = Intent(if (kind == 0) Intent.ACTION_CREATE_DOCUMENT else Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("application/octet-stream")
        if (kind == 0) intent.putExtra(Intent.EXTRA_TITLE, "speedometer.backup")
        // The request code tells the results apart: 4 for create, 5 for restore.
        activity.startActivityForResult(intent, if (kind == 0) 4 else 5)
    }
}
