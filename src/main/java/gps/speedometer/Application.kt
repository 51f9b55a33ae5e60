package gps.speedometer

import android.content.Context
import app.backup.BackupStorage

/**
 * The app's Application, named in the manifest.
 */
class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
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
    }
}
