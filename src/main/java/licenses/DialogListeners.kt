package licenses

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import android.content.Context

/**
 * Closes the licences dialog.
 */
object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}

/**
 * Nothing is kept once the licences dialog is gone.
 */
class DialogDismissListener(private val dialog: NoticesDialog) : DialogInterface.OnDismissListener {
    /**
     * Nothing to release; dismissing keeps no state.
     */
    override fun onDismiss(dialogInterface: DialogInterface) = Unit
}

/**
 * Tints the licences dialog's divider when the dialog is shown, if a colour was given.
 */
class DialogShowListener(private val notices: NoticesDialog, private val dialog: AlertDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        // 0 means no colour was given; the divider then keeps the theme's.
        if (notices.dividerColor == 0) return
        // getIdentifier returns 0 when the platform has no such id, and findViewById then finds
        // nothing to tint.
        val id = dialog.context.resources.getIdentifier("titleDivider", "id", "android")
        dialog.findViewById<android.view.View>(id)?.setBackgroundColor(notices.dividerColor)
    }
}

/**
 * Opens the links of the notices in the browser rather than in the dialog.
 */
class LinkChromeClient(private val context: Context) : WebChromeClient() {
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        // extra is the link under the touch; without one nothing opens.
        val url = view.hitTestResult.extra ?: return false
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        // false: no new WebView window is made, so the dialog keeps its page.
        return false
    }
}
