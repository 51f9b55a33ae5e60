/*
 * Robolectric tests of backup and restore. The first test writes a backup through the document
 * picker and then changes a trip and a preference. It restores the file and starts the app anew to
 * find both back, with a one-time result screen. The other two tests unpack a zip whose folder
 * exists only inside an entry name, and offer a text file that must be refused. The picker is
 * answered by hand with a file URI, and the screen's busy, pendingResult and isFinishing fields
 * are polled until each step ends.
 */
package gps.speedometer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.trip.TripApplicationService
import gps.speedometer.interfaces.settings.BackupActivity
import gps.speedometer.interfaces.settings.SettingsFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BackupTest {
    private val app = RuntimeEnvironment.getApplication()
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Runs for each test instance, before any test body, so storage reads as mounted whenever the
     * backup screen checks it.
     */
    init {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @After
    fun tearDown() {
        closeScreens()
        stopKoin()
    }

    /**
     * Runs only the tasks already due on the main looper, without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Settings, then its backup entry, as a user gets there from the drawer. */
    private fun openBackup(): BackupActivity {
        val (main, fragment) = openFromDrawer(R.id.nav_destination_settings)
        val settings = fragment as SettingsFragment
        // Clicking the settings entry only records the started intent, so the backup screen is
        // built by hand from that intent and taken through setup().
        settings.findPreference<Preference>("GAL_LAPmf")!!.performClick()
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(BackupActivity::class.java, intent).setup().get()
    }

    /** Presses a button of the backup screen and answers the document picker with this file. */
    private fun pick(activity: BackupActivity, button: View, file: File, action: String) {
        button.performClick()
        // This consumes the picker request; the picker's action is checked, then RESULT_OK comes
        // back with the file's URI as if the user had chosen it.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * The 20 ms sleep in each check gives the backup's background work real time to run between
     * main looper passes.
     */
    private fun waitUntil(condition: () -> Boolean) = idleUntil { Thread.sleep(20); condition() }

    @Test
    fun aBackupBringsBackTripsAndPreferences() {
        val tas = appContainer().get<TripApplicationService>()
        val tripId = runBlocking { TestTrips(tas).recordWithPause() }
        // The unit preference is set to metric before the backup and changed to imperial after it,
        // so only a working restore brings metric back.
        preferences.edit().putString("GAL_61RhO", "metric").commit()
        val file = File(app.filesDir, "speedometer.backup")

        val backup = openBackup()
        pick(backup, backup.views.createButton, file, Intent.ACTION_CREATE_DOCUMENT)
        waitUntil { !backup.busy && file.length() > 0 }

        runBlocking { tas.deleteTrip(tripId) }
        preferences.edit().putString("GAL_61RhO", "imperial").commit()

        pick(backup, backup.views.restoreButton, file, Intent.ACTION_OPEN_DOCUMENT)
        // pendingResult 1 with busy false means the chosen archive was accepted; the second press
        // of the same button then confirms, and the screen finishes.
        waitUntil { backup.pendingResult == 1 && !backup.busy }
        backup.views.restoreButton.performClick() // "Continue"
        waitUntil { backup.isFinishing }

        // The app starts again.
        closeScreens()
        stopKoin()
        app.onCreate()
        val main = launchMain()
        idle()
        assertNotNull(main.supportFragmentManager.findFragmentByTag("GAL_mbS8j"))
        assertEquals("metric", preferences.getString("GAL_61RhO", null))
        assertNotNull(runBlocking { appContainer().get<TripApplicationService>().getTripChartData(tripId) })

        // The result shows once.
        closeScreens()
        // A second launch no longer finds the result fragment, so the result is shown once.
        assertNull(launchMain().supportFragmentManager.findFragmentByTag("GAL_mbS8j"))
    }

    @Test
    fun unpackingMakesTheFoldersThatAnArchiveOnlyNames() {
        val archive = File(app.filesDir, "nested.zip")
        // The archive holds only the file entry and no entry for its folder, so unzip must create
        // shared_prefs itself.
        java.util.zip.ZipOutputStream(archive.outputStream()).use {
            it.putNextEntry(java.util.zip.ZipEntry("shared_prefs/settings.xml"))
            it.write("kept".toByteArray())
        }
        val target = File(app.filesDir, "unpacked").apply { mkdirs() }
        util.ZipExtractor.unzip(util.ZipExtractor.INSTANCE, archive, target, false, 4)
        assertEquals("kept", File(target, "shared_prefs/settings.xml").readText())
    }

    @Test
    fun aFileThatIsNotABackupIsRefused() {
        val file = File(app.filesDir, "notes.txt").apply { writeText("not a backup at all") }
        val backup = openBackup()
        pick(backup, backup.views.restoreButton, file, Intent.ACTION_OPEN_DOCUMENT)
        waitUntil { backup.supportFragmentManager.findFragmentByTag("GAL_IsePg") != null }
        // The refusal shows the GAL_IsePg fragment, and pendingResult stays 0.
        assertEquals(0, backup.pendingResult)
    }
}
