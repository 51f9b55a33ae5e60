/*
 * Supplies the DAO that getTimeEventDao returns on the AppDatabase resolved from the dependency
 * scope.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import gps.speedometer.infrastructure.room.AppDatabase;

/**
 * A two-argument function object with no state, shared through INSTANCE.
 */
public final class TripDaoDefinition extends Lambda implements Function2 {
    public static final TripDaoDefinition INSTANCE = new TripDaoDefinition();

    public TripDaoDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        // A non-null second argument of another type fails this cast before the scope is queried.
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // Returns whatever getTimeEventDao() yields for the AppDatabase found by class; lookup
        // errors propagate unchanged.
        return ((AppDatabase) scope.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null)).getTimeEventDao();
    }
}
