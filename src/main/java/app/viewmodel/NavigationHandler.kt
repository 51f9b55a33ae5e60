package app.viewmodel

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

/**
 * What the screens ask of the activity that hosts them: navigation, the bottom bar, the toolbar
 * and its action button.
 */
interface NavigationHandler {

    /**
     * The default for bundle applies only to Kotlin callers; Java callers must pass it.
     */
    fun navigateTo(@IdRes destinationId: Int, bundle: Bundle? = null)

    fun setNavigationVisible(visible: Boolean)

    fun setToolbarAction(visible: Boolean, @DrawableRes iconRes: Int?, listener: View.OnClickListener?)

    fun updateToolbar(visible: Boolean, title: String?, subtitle: String?, scrollFlags: Int?)
}
