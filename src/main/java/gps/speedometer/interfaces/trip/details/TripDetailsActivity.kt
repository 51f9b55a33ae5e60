/*
 * Hosts the trip details and map screens in one fragment container and serves as their
 * NavigationHandler. onCreate inflates the layout, binds the views and makes the toolbar the
 * action bar. On first creation it opens the trip details fragment with the launching intent's
 * extras. Fragments then call navigateTo to switch screens, setToolbarAction to animate the
 * floating button and updateToolbar to set titles and scroll behaviour, all of which rely on views
 * being bound in onCreate.
 */
package gps.speedometer.interfaces.trip.details

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.commit
import app.dialog.LocalizedActivity
import app.util.ParamFormatter
import viewmodel.FabAnimator
import app.viewmodel.NavigationHandler
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
import com.google.android.material.floatingactionbutton.FloatingActionButton
import gps.speedometer.R
import gps.speedometer.interfaces.trip.map.MapFragment

class TripDetailsActivity : LocalizedActivity(), NavigationHandler {

    /**
     * Assigned in onCreate; any callback that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var views: TripDetailsViews

    /**
     * Its properties call findViewById when it is constructed, so it must be created after
     * setContentView.
     */
    inner class TripDetailsViews {
        val appBarLayout: AppBarLayout = findViewById(R.id.app_bar_layout)
        val toolbar: Toolbar = findViewById(R.id.app_bar)
        val floatingActionButton: FloatingActionButton = findViewById(R.id.floating_action_button)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_details)
        views = TripDetailsViews()
        setSupportActionBar(views.toolbar)

        // On recreation the fragment manager restores the shown fragment itself, so navigating
        // again would stack a duplicate screen.
        if (savedInstanceState == null) {
            // Navigate to trip details on first creation
            navigateTo(R.id.nav_destination_trip_details, intent.extras)
        }
    }

    /**
     * Any other destination id throws. Null args leave the fragment's arguments unset.
     */
    override fun navigateTo(destinationId: Int, args: Bundle?) {
        val fragment = when (destinationId) {
            R.id.nav_destination_trip_details -> TripDetailsFragment()
            R.id.nav_destination_map -> MapFragment()
            else -> throw RuntimeException(ParamFormatter.format("GAL_CPQHn", destinationId))
        }

        if (args != null) {
            fragment.arguments = args
        }

        // The first fragment goes in without a back stack entry, so Back then finishes the
        // activity. Later screens are added to the back stack, so Back returns to the previous
        // one.
        val replace = supportFragmentManager.fragments.isNotEmpty()
        supportFragmentManager.commit {
            replace(R.id.fragment_container, fragment)
            if (replace)
                addToBackStack(null)
        }
    }

    override fun setNavigationVisible(visible: Boolean) {
    }

    override fun setToolbarAction(show: Boolean, imageRes: Int?, listener: View.OnClickListener?) {
        val fab = views.floatingActionButton
        // The button waits 300 ms before showing and 100 ms before hiding. Each call posts its own
        // runnable, and none cancels an earlier one.
        val delay = if (show) FAB_ANIMATION_DELAY_SHOW_MS else FAB_ANIMATION_DELAY_HIDE_MS
        val animator = FabAnimator(fab, show, imageRes, listener)
        Handler(Looper.getMainLooper())
            .postDelayed(
                animator, delay
            )
    }

    override fun updateToolbar(
        visible: Boolean,
        title: String?,
        subtitle: String?,
        scrollFlags: Int?
    ) {
        val appBarLayout = views.appBarLayout
        val toolbar = views.toolbar
        if (visible) {
            title?.let {
                toolbar.title = it
            }
            toolbar.subtitle = subtitle
            val params = toolbar.layoutParams as AppBarLayout.LayoutParams
            // With null flags the toolbar scrolls away and comes back on any upward scroll.
            params.scrollFlags = scrollFlags ?: (SCROLL_FLAG_SCROLL or SCROLL_FLAG_ENTER_ALWAYS)
            if (toolbar.visibility != View.VISIBLE) {
                toolbar.visibility = View.VISIBLE
            }
            // ensure we're expanded
            if (scrollFlags == null || scrollFlags != SCROLL_FLAG_NO_SCROLL)
                appBarLayout.setExpanded(true)
        } else if (toolbar.visibility != View.GONE) {
            // Flags are reset only when the toolbar actually changes to GONE, so repeated hide
            // calls do nothing.
            toolbar.visibility = View.GONE
            val params = toolbar.layoutParams as AppBarLayout.LayoutParams
            // disable scrolling
            params.scrollFlags = SCROLL_FLAG_NO_SCROLL
        }
        if (visible) {
            enableHomeUp()
        }
    }

    companion object {
        private const val FAB_ANIMATION_DELAY_SHOW_MS = 300L
        private const val FAB_ANIMATION_DELAY_HIDE_MS = 100L
    }
}
