package app.di;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import app.backup.BackupReader;
import app.backup.BackupStorage;
import app.crash.CrashReporter;
import app.logging.Logger;
import app.migration.DatabaseMigration;
import app.util.ParamFormatter;

import gps.speedometer.infrastructure.room.AppDatabase;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.io.File;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Builds the AppDatabase, seeding it from the backup main.db when one was restored and from
 * initial.db otherwise.
 */
public final class AppDatabaseDefinition extends f4.j_2 implements e4.p_2 {
    public static final AppDatabaseDefinition INSTANCE = new AppDatabaseDefinition();

    public AppDatabaseDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        Context androidApplication;
        File backupFile;
        String databaseFilePath;
        k5.a_2 $this$single = (k5.a_2) obj;
        h5.a_2 $dstr$parameters = (h5.a_2) obj2;
        try {
            androidApplication = (Application) $this$single.a(f4.n_2.a(Application.class), null, null);
        } catch (Exception e) {
            // The caught exception is dropped, so callers see only u4.a_2, thrown unchecked
            // through sneakyThrow.
            throw AppDatabaseDefinition.<RuntimeException>sneakyThrow(new u4.a_2("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration."));
        }
        g5.a_2 appModule = AppModules.appModule;
        b1.s_2.b_2 migrationContainer = new b1.s_2.b_2();
        // A backup file is only considered when the backup step reported OK.
        if (gps.speedometer.Application.backupResult == BackupStorage.BackupResult.OK) {
            backupFile = new File(BackupReader.instance.backupDir, "main.db");
        } else {
            backupFile = null;
        }
        if (backupFile != null && backupFile.exists()) {
            // An existing database alongside a backup is reported as a crash, but the restore from
            // backup still goes ahead.
            if (gps.speedometer.Application.getInstance().getDatabasePath("main.db").exists()) {
                RuntimeException exception = new RuntimeException("GAL_80q9P");
                CrashReporter reporter = CrashReporter.INSTANCE;
                CrashReporter.report(exception);
                ParamFormatter formatter = ParamFormatter.Companion;
            }
            Logger.INSTANCE.log(DatabaseConverters.concatenate("Restoring database from backup file: ", backupFile.getAbsolutePath()));
            // Clearing databaseFilePath keeps exactly one seed source, as the check before b1.z_2
            // requires.
            databaseFilePath = null;
        } else {
            databaseFilePath = "initial.db";
            backupFile = null;
        }
        c1.b_2[] migrations = {new DatabaseMigration()};
        HashSet allMigrations = new HashSet();
        // The bound 1 equals migrations.length, so adding a migration to the array needs this
        // bound raised too.
        for (int i = 0; i < 1; i++) {
            c1.b_2 migration = migrations[i];
            allMigrations.add(Integer.valueOf(migration.a));
            allMigrations.add(Integer.valueOf(migration.b));
        }
        migrationContainer.a(migrations);
        if (androidApplication == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        Executor queryExecutor = k.a_2.c;
        f1.c_2 factory = new f1.c_2();
        e1.b_2.c_2 openHelperFactory;
        // The branches above always set exactly one of databaseFilePath and backupFile, so b1.z_2
        // wraps the factory.
        if (databaseFilePath == null && backupFile == null) {
            openHelperFactory = factory;
        } else {
            if ((databaseFilePath == null ? 0 : 1) + (backupFile == null ? 0 : 1) != 1) {
                throw new IllegalArgumentException("More than one of createFromAsset(), createFromInputStream(), and createFromFile() were called on this Builder, but the database can only be created using one of the three configurations.");
            }
            openHelperFactory = new b1.z_2(databaseFilePath, backupFile, null, factory);
        }
        ActivityManager activityManager = (ActivityManager) androidApplication.getSystemService(Context.ACTIVITY_SERVICE);
        // Mode 3 is used on devices that are not low-RAM and 2 otherwise; only 3 turns on
        // write-ahead logging below.
        b1.j_2 configuration = new b1.j_2(androidApplication, "main.db", openHelperFactory, migrationContainer, null, false, (activityManager != null && !activityManager.isLowRamDevice()) ? 3 : 2, queryExecutor, queryExecutor, null, true, false, null, databaseFilePath, backupFile, null, null, null);
        String name = AppDatabase.class.getPackage().getName();
        String canonicalName = AppDatabase.class.getCanonicalName();
        // For gps.speedometer.infrastructure.room.AppDatabase this yields AppDatabase_Impl, while
        // a nested Outer.Inner would give Outer_Inner_Impl.
        String implName = (!name.isEmpty() ? canonicalName.substring(name.length() + 1) : canonicalName).replace('.', '_') + "_Impl";
        Object instance;
        try {
            // Each reflection failure is rethrown as a RuntimeException naming AppDatabase.
            instance = Class.forName(name.isEmpty() ? implName : name + "." + implName, true, AppDatabase.class.getClassLoader()).newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(new StringBuilder("cannot find implementation for ").append(AppDatabase.class.getCanonicalName()).append(". ").append(implName).append(" does not exist").toString());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(new StringBuilder("Cannot access the constructor").append(AppDatabase.class.getCanonicalName()).toString());
        } catch (InstantiationException e) {
            throw new RuntimeException(new StringBuilder("Failed to create an instance of ").append(AppDatabase.class.getCanonicalName()).toString());
        }
        b1.s_2 database = (b1.s_2) instance;
        // database.d must be set here, because the helper lookups and the write-ahead logging
        // switch below read it.
        database.d = database.d(configuration);
        Set requiredAutoMigrationSpecs = database.f();
        BitSet usedSpecs = new BitSet();
        Iterator iterator = requiredAutoMigrationSpecs.iterator();
        while (iterator.hasNext()) {
            Class specClass = (Class) iterator.next();
            int specIndex = -1;
            // Scans from the end, so the last matching spec wins, and its index is marked as used.
            for (int index = configuration.f.size() - 1; index >= 0; index--) {
                if (specClass.isAssignableFrom(configuration.f.get(index).getClass())) {
                    usedSpecs.set(index);
                    specIndex = index;
                    break;
                }
            }
            if (specIndex < 0) {
                throw new IllegalArgumentException(new StringBuilder("A required auto migration spec (").append(specClass.getCanonicalName()).append(") is missing in the database configuration.").toString());
            }
            database.h.put(specClass, configuration.f.get(specIndex));
        }
        // Every provided spec must have matched some required class; otherwise building fails.
        for (int i = configuration.f.size() - 1; i >= 0; i--) {
            if (!usedSpecs.get(i)) {
                throw new IllegalArgumentException("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.");
            }
        }
        for (c1.b_2 migration : database.e(database.h)) {
            // Migrations already registered for the same a value take precedence over those from
            // database.e.
            if (!Collections.unmodifiableMap(configuration.d.a).containsKey(migration.a)) {
                configuration.d.a(migration);
            }
        }
        b1.y_2 copyOpenHelper = database.n(b1.y_2.class, database.d);
        if (copyOpenHelper != null) {
            copyOpenHelper.k = configuration;
        }
        if (database.n(b1.e_2.class, database.d) != null) {
            Objects.requireNonNull(database.e);
            throw null;
        }
        boolean walEnabled = configuration.g == 3;
        database.d.setWriteAheadLoggingEnabled(walEnabled);
        database.g = null;
        database.b = configuration.h;
        database.c = new b1.c0_2(configuration.i);
        database.f = false;
        Map requiredConverters = database.g();
        BitSet usedConverters = new BitSet();
        // Converters follow the same rule as specs: each required converter must match a provided
        // one, the last match wins, and leftovers throw.
        for (Map.Entry entry : (Set<Map.Entry>) requiredConverters.entrySet()) {
            Class daoClass = (Class) entry.getKey();
            for (Class converterClass : (List<Class>) entry.getValue()) {
                int converterIndex = -1;
                for (int index = configuration.e.size() - 1; index >= 0; index--) {
                    if (converterClass.isAssignableFrom(configuration.e.get(index).getClass())) {
                        usedConverters.set(index);
                        converterIndex = index;
                        break;
                    }
                }
                if (converterIndex < 0) {
                    throw new IllegalArgumentException("A required type converter (" + converterClass + ") for " + daoClass.getCanonicalName() + " is missing in the database configuration.");
                }
                database.m.put(converterClass, configuration.e.get(converterIndex));
            }
        }
        for (int i = configuration.e.size() - 1; i >= 0; i--) {
            if (!usedConverters.get(i)) {
                Object converter = configuration.e.get(i);
                throw new IllegalArgumentException("Unexpected type converter " + converter + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.");
            }
        }
        return (AppDatabase) database;
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so checked exceptions pass through, and the method never returns
        // normally.
        throw (T) thrown;
    }
}
