/*
 * Hands out the DAO that getEventDao returns on the AppDatabase resolved from the dependency
 * scope.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import gps.speedometer.infrastructure.room.AppDatabase;

public final class LocationDaoDefinition extends Lambda implements Function2 {
    /**
     * One shared instance is enough because the class keeps no fields.
     */
    public static final LocationDaoDefinition INSTANCE = new LocationDaoDefinition();

    public LocationDaoDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        // A non-null second argument that is not a ParametersHolder makes this cast throw
        // ClassCastException.
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // Takes the DAO from the AppDatabase that the scope returns; any other result type
        // throws ClassCastException.
        return ((AppDatabase) scope.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null)).getEventDao();
    }
}
