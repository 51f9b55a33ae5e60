/*
 * Supplies the DAO that getGnssEventDao returns, by resolving AppDatabase from the dependency
 * scope on each call.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import gps.speedometer.infrastructure.room.AppDatabase;

public final class BackupDaoDefinition extends Lambda implements Function2 {
    public static final BackupDaoDefinition INSTANCE = new BackupDaoDefinition();

    public BackupDaoDefinition() {
        // Arity 2 matches the scope and parameters arguments that invoke receives.
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // A lookup failure or a non-AppDatabase result ends the call with an exception, and no DAO
        // is returned.
        return ((AppDatabase) scope.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null)).getGnssEventDao();
    }
}
