/*
 * Supplies the object returned by getStatsRepository on the AppDatabase that the dependency scope
 * resolves.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import gps.speedometer.infrastructure.room.AppDatabase;

/**
 * A two-argument function object with no fields, exposed as the shared INSTANCE.
 */
public final class SessionDaoDefinition extends Lambda implements Function2 {
    public static final SessionDaoDefinition INSTANCE = new SessionDaoDefinition();

    public SessionDaoDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        // A non-null second argument of another type fails this cast before the database is
        // touched.
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // The statistics repository comes from the AppDatabase resolved via the scope, with
        // null for both extra arguments.
        return ((AppDatabase) scope.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null)).getStatsRepository();
    }
}
