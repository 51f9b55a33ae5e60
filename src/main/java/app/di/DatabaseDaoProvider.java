package app.di;

import org.koin.core.scope.Scope;

import gps.speedometer.infrastructure.room.AppDatabase;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Resolves the trip DAO by taking the registered AppDatabase from the first argument and calling
 * getTripDao on it.
 */
public final class DatabaseDaoProvider extends Lambda implements Function2 {
    public static final DatabaseDaoProvider INSTANCE = new DatabaseDaoProvider();

    public DatabaseDaoProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object scopeArgument, Object parametersArgument) {
        // The first argument must accept the AppDatabase class lookup, or the cast fails at
        // runtime.
        return ((AppDatabase) ((Scope) scopeArgument).get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null)).getTripDao();
    }
}
