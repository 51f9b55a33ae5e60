/*
 * Hosts the main screen, where a drawer, a bottom bar and the toolbar are all tied to one
 * NavController. It implements NavigationHandler, so other code can navigate, show or hide the
 * bottom bar and change the toolbar through it. Before any of that, attachBaseContext applies the
 * saved language. onCreate builds the navigation, reads the unit system and registers EventBus
 * observers for events 1 and 2. It also shows the pending backup result and the what's-new dialog.
 * The event 8 observer is added in onStart and removed in onStop. exitApp releases and stops the
 * trip service before finishing.
 */
package gps.speedometer.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.splitcompat.SplitCompat
import gps.speedometer.Application
import gps.speedometer.R
import gps.speedometer.infrastructure.android.TripAndroidService
import app.dialog.IntPairDialogFragment
import app.dialog.WhatsNewDialogFragment
import app.backup.BackupReader
import app.exitdialog.ActivityCallback
import app.exitdialog.DestinationChangedListener
import main.ExitAppRunnable
import app.exitdialog.ExitDialogActionHandler
import app.exitdialog.MenuItemSelectListener
import app.viewmodel.NavigationHandler
import app.crash.CrashReporter
import app.core.AppContainer
import units.UnitFormatter
import events.EventBus
import events.FunctionObserver
import java.util.Locale

class MainActivity : AppCompatActivity(), NavigationHandler {
    lateinit var views: MainViews
    lateinit var navController: NavController
    lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Handles event 8 by sending the user to the home screen; it is registered only between
     * onStart and onStop.
     */
    lateinit var homeCallback: FunctionObserver
    /**
     * Used by navigateTo as the popUpTo target.
     */
    @JvmField
    var currentDestinationId = 0
    /**
     * Decides together with the target whether navigateTo pops the current destination
     * inclusively.
     */
    @JvmField
    var atStartDestination = false

    /**
     * These destinations get no Up arrow from the AppBarConfiguration, and navigateTo treats them
     * differently from other destinations.
     */
    @JvmField
    val topLevelDestinations = setOf(
        R.id.nav_destination_dashboard,
        R.id.nav_destination_trip_details,
        R.id.nav_destination_map,
        R.id.nav_destination_trips
    )

    /**
     * Shows or hides the bottom navigation bar; visibility is only set when it changes.
     */
    override fun setNavigationVisible(visible: Boolean) {
        // BottomNavigationView extends FrameLayout, so this cast succeeds.
        val view = views.bottomNavigation as FrameLayout
        if (visible && view.visibility != View.VISIBLE) view.visibility = View.VISIBLE
        else if (!visible && view.visibility != View.GONE) view.visibility = View.GONE
    }

    /**
     * Reads the language from Application.instance's preferences because this activity has no base
     * context yet. With "default" the system locale is kept and SplitCompat.install is skipped.
     * Any other tag, e.g. "de", builds a configuration holding only that locale and wraps the
     * context with it.
     */
    override fun attachBaseContext(context: Context) {
        val pref = PreferenceManager.getDefaultSharedPreferences(
            Application.instance
        )
        val language = pref.getString("GAL_GLnLP", "default")
        if (language == "default") {
            super.attachBaseContext(context)
            return
        }
        val configuration = Configuration()
        val locale = Locale.forLanguageTag(language)
        configuration.setLocale(locale)
        super.attachBaseContext(context.createConfigurationContext(configuration))

        SplitCompat.install(this)
    }

    /**
     * Pops back to the current destination before navigating; the flag chooses whether the current
     * destination is popped as well. Off the start destination it always is. On it, the current
     * destination is kept if the target is not top-level or if the current one is the dashboard.
     * Example: on the start destination, on map, going to trips: trips replaces map. From the
     * dashboard, map is pushed above it. Launch single top keeps an already-shown target from
     * being duplicated.
     */
    override fun navigateTo(
        @IdRes
        destinationId: Int, bundle: Bundle?
    ) {
        val isTopLevel = destinationId in topLevelDestinations
        val isSingleTopLaunch = when {
            !atStartDestination -> true
            !isTopLevel -> false
            currentDestinationId == R.id.nav_destination_dashboard -> false
            else -> true
        }
        val navOptions = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setPopUpTo(currentDestinationId, isSingleTopLaunch)
            .setEnterAnim(R.anim.`nav_default_enter_anim`)
            .setExitAnim(R.anim.`nav_default_exit_anim`)
            .setPopEnterAnim(R.anim.`nav_default_pop_enter_anim`)
            .setPopExitAnim(R.anim.`nav_default_pop_exit_anim`)
            .build()
        navController.navigate(destinationId, bundle, navOptions)
    }

    override fun setToolbarAction(
        visible: Boolean,
        @DrawableRes
        iconRes: Int?,
        listener: View.OnClickListener?
    ) {
    }

    /**
     * A null title keeps the existing title, but the subtitle is always overwritten, so null
     * clears it. When no flags are given, scroll|enterAlways is used.
     */
    override fun updateToolbar(
        visible: Boolean, title: String?, subtitle: String?,
        scrollFlags: Int?
    ) {
        val appBarLayout = views.appBarLayout
        val toolbar = views.toolbar
        if (visible) {
            if (title != null) toolbar.title =
            title
            toolbar.subtitle = subtitle
            val params = (toolbar.layoutParams as AppBarLayout.LayoutParams)
            params.scrollFlags = scrollFlags
                ?: (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS)
            if (toolbar.visibility != View.VISIBLE) toolbar.visibility = View.VISIBLE

            // Expands the app bar again so a toolbar scrolled away earlier is visible; this is
            // skipped for no-scroll flags.
            if (scrollFlags == null || scrollFlags != AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL) appBarLayout.setExpanded(
                true
            )
        } else {
            // A hidden toolbar is set to no-scroll so the app bar no longer collapses it with
            // content scrolling.
            if (toolbar.visibility != View.GONE) {
                toolbar.visibility = View.GONE
                (toolbar.layoutParams as AppBarLayout.LayoutParams).scrollFlags =
                    AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            }
        }
    }

    fun exitApp(finishTask: Boolean) {
        // The Application's own binding would keep the service alive after stopService, and with
        // it the recording; dropping it lets the service stop and pause the trip.
        val application = application as Application
        if (application.tripServiceBound) {
            application.unbindService(application.tripServiceConnection)
            application.tripServiceBound = false
        }
        stopService(
            Intent(
                this,
                TripAndroidService::class.java
            )
        )
        // With finishTask the task is removed and ExitAppRunnable is posted to the main looper 500
        // ms later; otherwise only this activity finishes.
        if (finishTask) {
            finishAndRemoveTask()
            Handler(Looper.getMainLooper()).postDelayed(ExitAppRunnable.INSTANCE, 500)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.`activity_main`)

        // Views must be looked up after setContentView, and the NavController after the nav host
        // fragment is inflated.
        views = MainViews()
        navController = findNavController(R.id.nav_host_fragment)
        // The fallback returns false, so onSupportNavigateUp falls through to super when the
        // controller can't navigate up.
        appBarConfiguration = AppBarConfiguration(
            topLevelDestinations, views.drawerLayout
        ) { false }
        homeCallback = FunctionObserver(8) {
            val homeIntent = Intent(Intent.ACTION_MAIN)
            homeIntent.addCategory(Intent.CATEGORY_HOME)
            homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(homeIntent)
        }
        setSupportActionBar(views.toolbar)
        setupActionBarWithNavController(navController, appBarConfiguration)
        val pref = PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
        AppContainer.unitSystem = UnitFormatter.companion.fromKey(pref.getString("GAL_61RhO", null))
        navController.addOnDestinationChangedListener(DestinationChangedListener(this@MainActivity))
        views.navigationView.setupWithNavController(navController)
        // Replaces the listener that setupWithNavController just installed, so drawer taps go to
        // MenuItemSelectListener (0 here, 1 for the bottom bar below).
        views.navigationView.setNavigationItemSelectedListener(
            MenuItemSelectListener(
                this@MainActivity, 0
            )
        )

        // Defaults to true, so the help item is tinted in the warning colour until the flag is
        // stored as false.
        val showNotice = PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
            .getBoolean(
                "GAL_KB7Xe", true
            )
        if (showNotice) {
            val item = views.navigationView.menu.findItem(R.id.`nav_destination_it_doesnt_work`)
            val title = SpannableString(item.title)
            title.setSpan(
                ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.`dt_color_warn`, null)),
                0, title.length, 0
            )
            item.title = title
        }
        // Once the help screen has been read the flag is off, and the item loses its tint the
        // next time the drawer opens.
        views.drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                if (!PreferenceManager.getDefaultSharedPreferences(this@MainActivity).getBoolean("GAL_KB7Xe", true)) {
                    val item = views.navigationView.menu.findItem(R.id.`nav_destination_it_doesnt_work`)
                    // Converting to a plain string drops the colour span.
                    item.title = item.title.toString()
                }
            }
        })

        EventBus.observe(
            this,
            FunctionObserver(1, ExitDialogActionHandler(this))
        )

        views.bottomNavigation.setupWithNavController(navController)
        // As with the drawer, this replaces the selection listener set up on the line above.
        views.bottomNavigation.setOnNavigationItemSelectedListener(
            MenuItemSelectListener(
                this@MainActivity, 1
            )
        )

        EventBus.observe(
            this,
            FunctionObserver(2, ActivityCallback(this@MainActivity))
        )

        // The backup result is shown once. Clearing it and the backup directory keeps the dialog
        // from coming back on a later onCreate.
        val backupResult = Application.backupResult
        if (backupResult != null) {
            IntPairDialogFragment.newInstance(
                R.string.`backup_dialog_title`,
                backupResult.stringResId
            ).show(supportFragmentManager,
                "GAL_mbS8j")

            application as Application
            Application.backupResult = null
            BackupReader.instance.clearBackupDir()
            // Passes an exception to CrashReporter to record that a backup result was shown.
            CrashReporter.report(RuntimeException("GAL_BKRes"))
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
        // The what's-new dialog appears only when its flag is stored true; the default is false.
        if (prefs.getBoolean("GAL_E0GSe", false))
            WhatsNewDialogFragment().show(supportFragmentManager, "GAL_5ReO2")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            // Only extra value 1 is acted on, by logging and going to the dashboard; a missing
            // extra reads 0 and is ignored.
            when (intent.getIntExtra("GAL_lkGGT", 0)) {
                1 -> {
                    CrashReporter.log("GAL_j9nFi")
                    navigateTo(R.id.nav_destination_dashboard)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.observe(this, homeCallback)
    }

    override fun onStop() {
        // Removing the observer before super.onStop keeps event 8 from launching the home screen
        // while stopped.
        EventBus.events.removeObserver(homeCallback)
        super.onStop()
    }

    /**
     * The exit dialog reports the choice through event 1, which onCreate already observes.
     */
    fun attachExitDialogCallback() {
    }

    /**
     * At top-level destinations the drawer layout in the AppBarConfiguration lets navigateUp open
     * the drawer.
     */
    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp(appBarConfiguration) ||
                super.onSupportNavigateUp()
    }

    /**
     * Must be created after setContentView, for the same reason as in onCreate.
     */
    inner class MainViews {
        @JvmField
        val drawerLayout: DrawerLayout = findViewById(R.id.`drawer_layout`)
        @JvmField
        val navigationView: NavigationView = findViewById(R.id.`nav_drawer`)
        @JvmField
        val appBarLayout: AppBarLayout = findViewById(R.id.`app_bar_layout`)
        @JvmField
        val toolbar: Toolbar = findViewById(R.id.`app_bar`)
        @JvmField
        val bottomNavigation: BottomNavigationView = findViewById(R.id.`bottom_nav`)
    }

}
