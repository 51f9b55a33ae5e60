/*
 * Creates a ServiceHolder from the TripDao and the AppDatabase, both resolved from the dependency
 * scope on every call.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.service.ServiceHolder;
import app.domain.trip.TripDao;
import gps.speedometer.infrastructure.room.AppDatabase;

/**
 * A stateless function object with the scope and parameters as its two arguments.
 */
public final class ServiceHolderDefinition extends Lambda implements Function2 {
    public static final ServiceHolderDefinition INSTANCE = new ServiceHolderDefinition();

    public ServiceHolderDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // Java evaluates the arguments left to right, so TripDao is looked up before AppDatabase;
        // if either lookup or cast fails, nothing is constructed.
        return new ServiceHolder((TripDao) scope.get(Reflection.getOrCreateKotlinClass(TripDao.class), null, null), (AppDatabase) scope.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null));
    }
}
