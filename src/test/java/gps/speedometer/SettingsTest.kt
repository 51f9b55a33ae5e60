/*
 * Exercises the settings screen that is opened from the main screen's drawer. A unit-system pick
 * must reach AppContainer, the dashboard gauge and the value read at the next launch. A language
 * pick is only stored once its split is reported installed, apart from the default, which is
 * stored at once. The choose helper mirrors how a ListPreference handles a user pick, and each
 * test ends by closing its screens and stopping Koin.
 */
package gps.speedometer

import android.os.Looper
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import app.core.AppContainer
import gps.speedometer.interfaces.settings.SettingsFragment
import gps.speedometer.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import units.UnitFormatter

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        closeScreens()
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * openFromDrawer launches a MainActivity that closeScreens later ends; the cast fails if the
     * nav host is not showing a SettingsFragment.
     */
    private fun openSettings(): Pair<MainActivity, SettingsFragment> =
        openFromDrawer(R.id.nav_destination_settings).let { (activity, fragment) -> activity to fragment as SettingsFragment }

    private fun PreferenceFragmentCompat.choose(key: String, value: String) {
        val preference = findPreference<ListPreference>(key)!!
        // A user pick is stored only if the change listener accepts it, so a refusing listener
        // leaves the old value in place.
        if (preference.callChangeListener(value)) preference.value = value
        idle()
    }

    @Test
    fun unitsApplyToEveryScreenAtOnceAndAfterARestart() {
        val (activity, settings) = openSettings()
        // The preference keyed GAL_61RhO takes the values metric and imperial.
        settings.choose("GAL_61RhO", "metric")
        assertEquals(UnitFormatter.METRIC, AppContainer.unitSystem)

        // The dashboard is shown inside the same activity, so its gauge's unit proves the change
        // applied without a restart.
        activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_nav)
            .selectedItemId = R.id.nav_destination_dashboard
        idle()
        val gauge = activity.findViewById<gps.speedometer.interfaces.dashboard.GaugeView>(R.id.gauge)
        assertTrue(gauge.distanceText!!.endsWith("km"))

        settings.choose("GAL_61RhO", "imperial")
        // A new start reads the saved system.
        AppContainer.unitSystem = UnitFormatter.METRIC
        launchMain()
        assertEquals(UnitFormatter.IMPERIAL, AppContainer.unitSystem)
    }

    @Test
    fun aLanguageIsAppliedOnceItsSplitIsThere() {
        val (_, settings) = openSettings()
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        val manager = settings.downloadManager!!
        // first throws if the download manager lists no language that is still missing.
        val missing = manager.languages.first { !it.installed }

        // Not installed: the setting keeps the old value and Play is asked for the split; the
        // language is saved and applied when Play reports it installed.
        val preference = settings.findPreference<ListPreference>("GAL_GLnLP")!!
        assertFalse(preference.callChangeListener(missing.code))
        assertEquals("default", preferences.getString("GAL_GLnLP", "default"))
        // Running the main looper delivers the install report, after which the code is found in
        // the preferences.
        idle()
        assertEquals(missing.code, preferences.getString("GAL_GLnLP", "default"))

        // The default language is always there: it is saved at once (here in a new screen, as
        // the activity was recreated in the new language).
        val again = openSettings().second.findPreference<ListPreference>("GAL_GLnLP")!!
        assertTrue(again.callChangeListener("default"))
        idle()
        // A null fallback shows that default was really written, rather than read back as the
        // fallback for a missing key.
        assertEquals("default", preferences.getString("GAL_GLnLP", null))
    }
}
