package listeners

import androidx.preference.Preference
import app.core.AppContainer
import units.UnitFormatter

/**
 * The unit-system setting: the chosen system applies to every screen at once; the preference
 * itself is saved by the setting.
 */
class ListPreferenceChangeListener : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // newValue may be null; fromKey receives it as it is.
        AppContainer.unitSystem = UnitFormatter.companion.fromKey(newValue as String?)
        // true lets the preference save the new value.
        return true
    }

    companion object {
        @JvmField
        val instance = ListPreferenceChangeListener()
    }
}
