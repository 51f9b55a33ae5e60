package gps.speedometer

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.res.Configuration
import android.content.res.Resources
import android.os.IBinder
import app.backup.BackupStorage
import app.di.AppModules
import androidx.preference.PreferenceManager
import gps.speedometer.infrastructure.room.AppDatabase
import org.koin.core.context.GlobalContext
import com.google.android.play.core.splitcompat.SplitCompat
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber
import java.util.Locale

/**
 * The app's Application, named in the manifest: starts the dependency container.
 */
class Application : android.app.Application() {

    /**
     * The app-wide binding to the trip recording service, so that it outlives the dashboard.
     */
    val tripServiceConnection = object : ServiceConnection {
        // Both callbacks are empty; the binding alone keeps the service running.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /**
     * This class never changes it; whoever binds or unbinds tripServiceConnection sets it.
     */
    var tripServiceBound = false

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Lets the app use splits installed after launch, such as languages from the language
        // setting.
        SplitCompat.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Only when no tree is planted yet, so each line is logged once.
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        // A restore that ran before the restart: its result is shown once, and the database is
        // created now from the restored copy, before the main screen clears the backup folder.
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // valueOf throws on a name that is not a BackupResult.
        preferences.getString(BACKUP_RESULT_KEY, null)?.let {
            backupResult = BackupStorage.BackupResult.valueOf(it)
            // Removed with commit, so the result is shown after one restart only.
            preferences.edit().remove(BACKUP_RESULT_KEY).commit()
        }
        startKoin {
            androidContext(this@Application)
            modules(AppModules.appModule)
        }
        // Only after a successful restore, and after startKoin, since the database comes from the
        // container.
        if (backupResult == BackupStorage.BackupResult.OK) {
            GlobalContext.get().get<AppDatabase>().openHelper.writableDatabase
        }
    }

    companion object {
        @JvmStatic
        lateinit var instance: Application
            private set

        /**
         * The result of a restore that ran before the last restart, or null.
         */
        @JvmField
        var backupResult: BackupStorage.BackupResult? = null

        const val BACKUP_RESULT_KEY = "backup_result"

        /**
         * The same application, as the subscription check reads it.
         */
        @JvmStatic
        fun getAppContext(): Context = instance

        /**
         * Applies the language with this code to the app; "default" is the system's language.
         */
        @JvmStatic
        fun applyLanguage(code: String) {
            // locales[0] is the system's first language, not the app's current one.
            val locale = if (code == "default") Resources.getSystem().configuration.locales[0] else Locale.forLanguageTag(code)
            Locale.setDefault(locale)
            val resources = instance.resources
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            // Changes only this Resources object; screens already shown keep their text until
            // recreated.
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }
}
