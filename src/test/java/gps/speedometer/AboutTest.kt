/*
 * Robolectric tests of two screens opened from the drawer, on a fixed 360 by 640 dp xhdpi
 * configuration. The about screen's items start chooser intents, open a licences dialog, and show
 * a hidden app id row after enough taps on the version row. The help screen shows its answers and
 * a link, and visiting it clears a mark on its drawer entry. After each test, tearDown closes the
 * screens and stops Koin, so no container is left running for the next test.
 */
package gps.speedometer

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import gps.speedometer.interfaces.app.AboutFragment
import gps.speedometer.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AboutTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        closeScreens()
        stopKoin()
    }

    /**
     * Moves the main looper clock one second ahead, so tasks posted with a delay of up to a second
     * also run, not only those already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

    /**
     * Only the activity is kept from the pair that openFromDrawer returns; the second half of the
     * pair is dropped.
     */
    private fun open(destination: Int): MainActivity = openFromDrawer(destination).first

    /**
     * The started intent is expected to be a chooser that wraps the real intent in EXTRA_INTENT,
     * and the !! fails the test if it doesn't. Reading nextStartedActivity consumes that intent,
     * so each click needs exactly one call.
     */
    private fun chosen(activity: MainActivity): Intent =
        shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT)!!

    @Test
    fun aboutOpensMailLinksLicencesAndTheAppId() {
        val activity = open(R.id.nav_destination_about)
        // The screen is the first child of the navigation host fragment, not a direct fragment of
        // the activity.
        val about = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.first() as AboutFragment

        activity.findViewById<View>(R.id.contact_item).performClick()
        assertEquals(Intent.ACTION_SENDTO, chosen(activity).action)
        // Runs whatever the click posted before the next item is pressed.
        idle()
        activity.findViewById<View>(R.id.font_awesome_item).performClick()
        chosen(activity).let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://fontawesome.com", it.dataString)
        }
        idle()

        activity.findViewById<View>(R.id.licenses_item).performClick()
        idle()
        // Both the latest dialog Robolectric saw and the fragment's own licensesDialog must be
        // showing, which ties the shown dialog to this fragment.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(about.licensesDialog!!.isShowing)

        val version = activity.findViewById<View>(R.id.version_item)
        // Six taps still leave the app id row hidden, and the seventh tap shows it, so the row
        // appears on exactly the seventh tap.
        repeat(6) { version.performClick() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.app_id_item).visibility)
        version.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.app_id_item).visibility)
        assertTrue(activity.findViewById<TextView>(R.id.app_id_value).text.isNotEmpty())
    }

    @Test
    fun itDoesntWorkExplainsAndClearsTheWarning() {
        val activity = open(R.id.nav_destination_it_doesnt_work)
        val answer = activity.findViewById<TextView>(R.id.screen_off_problem_answer)
        assertTrue(answer.text.contains(app.getString(R.string.app_name_long)))
        assertTrue(activity.findViewById<TextView>(R.id.inaccurate_location_data_problem_answer).text.isNotEmpty())
        // single() fails unless the answer text carries exactly one URL span.
        val link = (answer.text as android.text.Spanned).getSpans(0, answer.text.length, android.text.style.URLSpan::class.java).single()
        assertTrue(link.url.startsWith("https://dontkillmyapp.com/"))
        // The read defaults to true, so the check passes only if opening the screen actually
        // stored false under this key.
        assertEquals(false, androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("GAL_KB7Xe", true))
        val item = activity.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_drawer)
            .menu.findItem(R.id.nav_destination_it_doesnt_work)
        // Before the drawer opens, the entry's title must be styled text with at least one span; a
        // plain title turns the safe cast into null and the check into false.
        assertTrue((item.title as? android.text.Spanned)?.getSpans(0, item.title!!.length, Any::class.java)?.isNotEmpty() ?: false)
        activity.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout)
            .openDrawer(androidx.core.view.GravityCompat.START, false)
        // Opening the drawer without animation removes the spans; if the title became plain text,
        // the ?: true counts that as cleared too.
        assertTrue((item.title as? android.text.Spanned)?.getSpans(0, item.title!!.length, Any::class.java)?.isEmpty() ?: true)
    }
}
