package app.di;

import org.koin.core.scope.Scope;

import gps.speedometer.infrastructure.room.AppDatabase;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Resolves the route DAO by taking the registered AppDatabase from the first argument and calling
 * getRouteDao on it.
 */
public final class DatabaseDaoProvider extends Lambda implements Function2 {
    public static final DatabaseDaoProvider INSTANCE = new DatabaseDaoProvider();

    public DatabaseDaoProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj1) {
        // The first argument must accept the AppDatabase class lookup, or the cast fails at
        // runtime.
        return ((AppDatabase) ((Scope) obj).get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null)).getRouteDao();
    }
}
