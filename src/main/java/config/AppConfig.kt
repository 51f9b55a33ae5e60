package config

import androidx.preference.PreferenceManager
import gps.speedometer.Application
import java.util.UUID

/**
 * The app's configuration as the About screen reads it: the App ID identifies this installation
 * in reports. It is made once, at the first read, and kept in the preferences.
 */
class AppConfig private constructor(@JvmField val options: Options) {

    class Options(@JvmField val project: Project)

    class Project(@JvmField val appId: String)

    companion object {
        @JvmStatic
        fun getInstance(): AppConfig {
            val preferences = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            // A missing ID means the first read; the new one is saved so later reads return the
            // same.
            var appId = preferences.getString(APP_ID_KEY, null)
            if (appId == null) {
                appId = UUID.randomUUID().toString()
                // apply writes in the background, but later reads already see the value in memory.
                preferences.edit().putString(APP_ID_KEY, appId).apply()
            }
            return AppConfig(Options(Project(appId)))
        }

        private const val APP_ID_KEY = "app_id"
    }
}
