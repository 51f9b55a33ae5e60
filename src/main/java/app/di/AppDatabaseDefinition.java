/*
 * Builds the Room AppDatabase that the other definitions in this package fetch from the dependency
 * scope. It resolves the Application from the scope and picks one seed: the "main.db" backup file
 * when the last backup result is OK and that file exists, or otherwise the bundled "initial.db"
 * asset. It then adds DatabaseMigration, chooses the journal mode from the device's RAM class and
 * builds the database.
 */
package app.di;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import app.backup.BackupReader;
import app.backup.BackupStorage;
import app.crash.CrashReporter;
import app.migration.DatabaseMigration;
import logging.Logger;

import gps.speedometer.infrastructure.room.AppDatabase;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.io.File;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.error.MissingAndroidContextException;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * A Kotlin function object of arity two that takes a Koin Scope and ParametersHolder and returns
 * the database.
 */
public final class AppDatabaseDefinition extends Lambda<AppDatabase> implements Function2<Scope, ParametersHolder, AppDatabase> {
    /**
     * The class holds no state, so this one shared object can serve every call.
     */
    public static final AppDatabaseDefinition INSTANCE = new AppDatabaseDefinition();

    public AppDatabaseDefinition() {
        // The arity passed to Lambda is 2, matching the two arguments of Function2.invoke.
        super(2);
    }

    @Override
    public final AppDatabase invoke(Scope scope, ParametersHolder parameters) {
        Context androidApplication;
        File backupFile;
        String databaseFilePath;
        try {
            // Looks the Application up by class, with no qualifier and no parameters.
            androidApplication = (Application) scope.get(Reflection.getOrCreateKotlinClass(Application.class), null, null);
        } catch (Exception e) {
            // The caught exception is dropped, so callers see only MissingAndroidContextException,
            // thrown unchecked through sneakyThrow.
            throw AppDatabaseDefinition.<RuntimeException>sneakyThrow(new MissingAndroidContextException("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration."));
        }
        // The static backupResult is read here, so any result other than OK makes this call ignore
        // the backup directory.
        if (gps.speedometer.Application.backupResult == BackupStorage.BackupResult.OK) {
            backupFile = new File(BackupReader.instance.backupDir, "main.db");
        } else {
            backupFile = null;
        }
        if (backupFile != null && backupFile.exists()) {
            // When a backup and an existing main.db are both present, a RuntimeException is
            // reported to CrashReporter and the restore still goes ahead.
            if (gps.speedometer.Application.getInstance().getDatabasePath("main.db").exists()) {
                RuntimeException exception = new RuntimeException("GAL_80q9P");
                CrashReporter.report(exception);
            }
            Logger.INSTANCE.log(DatabaseConverters.concatenate("Restoring database from backup file: ", backupFile.getAbsolutePath()));
            // Clearing databaseFilePath keeps exactly one seed source.
            databaseFilePath = null;
        } else {
            // With no usable backup, the asset path is set and backupFile is cleared, so a backup
            // that was found but does not exist is never used.
            databaseFilePath = "initial.db";
            backupFile = null;
        }
        if (androidApplication == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        // The name "main.db" matches the file checked through getDatabasePath above and the file
        // name looked for in the backup directory.
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(androidApplication, AppDatabase.class, "main.db")
            .addMigrations(new DatabaseMigration());
        // Exactly one seed source is set by the branches above.
        if (databaseFilePath != null) {
            builder.createFromAsset(databaseFilePath);
        } else {
            builder.createFromFile(backupFile);
        }
        // A null ActivityManager is treated like a low-RAM device and gets TRUNCATE mode.
        ActivityManager activityManager = (ActivityManager) androidApplication.getSystemService(Context.ACTIVITY_SERVICE);
        // Write-ahead logging on devices that are not low-RAM, truncate mode otherwise.
        builder.setJournalMode((activityManager != null && !activityManager.isLowRamDevice())
            ? RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING : RoomDatabase.JournalMode.TRUNCATE);
        return builder.build();
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so the throwable escapes as it is; the
        // RuntimeException return type only lets the call site write throw.
        throw (T) thrown;
    }
}
