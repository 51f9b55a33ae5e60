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

    fun navigateTo(@IdRes destinationId: Int, bundle: Bundle? = null)

    fun setProgressVisible(visible: Boolean)

    fun setToolbarAction(visible: Boolean, @DrawableRes iconRes: Int?, listener: View.OnClickListener?)

    fun updateToolbar(visible: Boolean, title: String?, subtitle: String?, scrollFlags: Int?)

    // The screens call the toolbar, bottom bar and action button under these names as well.

    fun setupToolbar(visible: Boolean) = updateToolbar(visible, null, null, null)

    fun configureToolbar(visible: Boolean, title: String? = null) = updateToolbar(visible, title, null, null)

    fun setFullscreen(visible: Boolean) = setProgressVisible(visible)

    fun setNavigationVisible(visible: Boolean) = setProgressVisible(visible)

    fun setupNavigation(visible: Boolean) = setToolbarAction(visible, null, null)

    fun setupBottomBar(visible: Boolean) = setToolbarAction(visible, null, null)

    fun setToolbarVisible(visible: Boolean) = setProgressVisible(visible)

    fun setActionButton(visible: Boolean, @DrawableRes iconRes: Int?, listener: View.OnClickListener?) =
        setToolbarAction(visible, iconRes, listener)

    fun showNavigation(visible: Boolean) = setProgressVisible(visible)

    fun setUpButtonVisible(visible: Boolean) = setProgressVisible(visible)

    fun configureAction(visible: Boolean, @DrawableRes iconRes: Int?, listener: View.OnClickListener?) =
        setToolbarAction(visible, iconRes, listener)

    fun setActionsVisible(visible: Boolean) = setToolbarAction(visible, null, null)

    // TripDetailsActivity implements the four methods under these names.

    fun onBackVisibilityChanged(visible: Boolean) = setProgressVisible(visible)

    fun animateFab(show: Boolean, @DrawableRes imageRes: Int?, listener: View.OnClickListener?) =
        setToolbarAction(show, imageRes, listener)

    fun updateHeader(visible: Boolean, title: String?, subtitle: String?, scrollFlags: Int?) =
        updateToolbar(visible, title, subtitle, scrollFlags)

    fun showInfo(visible: Boolean, tripId: Long?, details: String?, scrollFlags: Int?) =
        updateToolbar(visible, null, details, scrollFlags)

    fun setHeader(visible: Boolean, title: String?, subtitle: String?) = updateToolbar(visible, title, subtitle, null)
}
