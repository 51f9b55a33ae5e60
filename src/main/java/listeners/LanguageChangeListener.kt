package listeners

import androidx.preference.Preference
import app.fragment.FragmentUiRunnable
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.splitinstall.SplitInstallRequest
import gps.speedometer.R
import gps.speedometer.interfaces.settings.SettingsFragment
import java.util.Locale

/**
 * The language setting: an installed language (or the default) is saved and applied at once;
 * another one is first requested from Play, and applied when its split is installed. The setting
 * keeps the old language until then, and when the request fails.
 */
class LanguageChangeListener(private val fragment: SettingsFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val code = newValue as String
        // Without the download manager the change is refused and the setting stays.
        val manager = fragment.downloadManager ?: return false
        // first throws if the code is not among the manager's languages.
        if (manager.languages.first { it.code == code }.installed) {
            // Posted so the setting is saved before the language applies.
            fragment.requireView().post(FragmentUiRunnable(fragment, code))
            return true
        }
        val request = SplitInstallRequest.newBuilder().addLanguage(Locale.forLanguageTag(code)).build()
        manager.splitInstallManager.startInstall(request)
            .addOnSuccessListener { fragment.view?.post(FragmentUiRunnable(fragment, code)) }
            .addOnFailureListener {
                val view = fragment.view ?: return@addOnFailureListener
                fragment.snackbar = Snackbar.make(view, R.string.settings_language_download_failed, Snackbar.LENGTH_LONG)
                fragment.snackbar?.show()
            }
        // false: the new value is not saved now; FragmentUiRunnable applies it after a successful
        // download.
        return false
    }
}
