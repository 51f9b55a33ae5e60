package gps.speedometer

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.res.Configuration
import android.content.res.Resources
import android.os.IBinder
import app.backup.BackupStorage
import app.di.AppModules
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
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    var tripServiceBound = false

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        SplitCompat.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        startKoin {
            androidContext(this@Application)
            modules(AppModules.appModule)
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

        @JvmStatic
        fun getAppContext(): Context = instance

        /**
         * Applies the language with this code to the app; "default" is the system's language.
         */
        @JvmStatic
        fun applyLanguage(code: String) {
            val locale = if (code == "default") Resources.getSystem().configuration.locales[0] else Locale.forLanguageTag(code)
            Locale.setDefault(locale)
            val resources = instance.resources
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }
}
