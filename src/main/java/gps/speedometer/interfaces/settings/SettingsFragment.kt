/*
 * Shows the settings screen from the settings XML and wires three preferences when the fragment is
 * created. A LanguageDownloadManager is created, registered as an observer of the fragment's
 * lifecycle and kept in downloadManager. Its languages fill the language list, which gets a
 * LanguageChangeListener. A second list shares ListPreferenceChangeListener.instance, and a third
 * preference opens BackupActivity. Any snackbar held in snackbar is dismissed when the view is
 * destroyed.
 */
package gps.speedometer.interfaces.settings

import android.content.Intent
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.snackbar.Snackbar
import gps.speedometer.R
import gps.speedometer.infrastructure.featuredelivery.LanguageDownloadManager
import app.viewmodel.NavigationHandler
import listeners.LanguageChangeListener
import listeners.ListPreferenceChangeListener

class SettingsFragment : PreferenceFragmentCompat() {
    /**
     * Nothing in this class assigns this field, and onDestroyView dismisses it when it is set.
     */
    var snackbar: Snackbar? = null
    var downloadManager: LanguageDownloadManager? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run first, because PreferenceFragmentCompat calls onCreatePreferences from it,
        // and findPreference returns null before that.
        super.onCreate(savedInstanceState)
        val languageDownloadManager = LanguageDownloadManager(requireContext())
        lifecycle.addObserver(languageDownloadManager)

        downloadManager = languageDownloadManager

        // Each block is skipped when its key is absent from the XML, and the cast throws if the
        // preference exists but is not a ListPreference.
        findPreference<Preference>("GAL_GLnLP").let { pref ->
            pref as ListPreference?
            if (pref == null) return@let

            val languages = downloadManager!!.languages
            // Both arrays come from one list in the same order, so entry i (the shown name) pairs
            // with value i (the stored code).
            pref.entries = languages.map { it.name }.toTypedArray()
            pref.entryValues = languages.map { it.code }.toTypedArray()

            // value is null only when nothing is stored yet, and setValueIndex(0) both selects and
            // persists the first code.
            if (pref.value == null) {
                // Select first language as the default one
                pref.setValueIndex(0)
            }

            pref.onPreferenceChangeListener = LanguageChangeListener(this)
        }

        findPreference<Preference>("GAL_61RhO").let { pref ->
            pref as ListPreference?
            if (pref == null) return@let

            pref.onPreferenceChangeListener = ListPreferenceChangeListener.instance
        }


        findPreference<Preference>("GAL_LAPmf").let { pref ->
            if (pref == null) return@let

            // Setting the intent makes a click start BackupActivity with no click handler.
            pref.intent = Intent(context, BackupActivity::class.java)
        }
    }

    override fun onDestroyView() {
        snackbar?.dismiss()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // The cast throws if the host activity is not a NavigationHandler.
        val activity = activity as NavigationHandler
        activity.updateToolbar(true, null, null, null)
        activity.setNavigationVisible(false)
        activity.setToolbarAction(false, null, null)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
