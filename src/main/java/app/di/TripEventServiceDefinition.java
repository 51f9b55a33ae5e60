/*
 * Builds a TripEventApplicationService around the TripRepository resolved from the dependency
 * scope, with a new instance on each call.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.tripdata.TripRepository;
import app.tripevent.TripEventApplicationService;

/**
 * A stateless two-argument function object, shared as INSTANCE.
 */
public final class TripEventServiceDefinition extends Lambda implements Function2 {
    public static final TripEventServiceDefinition INSTANCE = new TripEventServiceDefinition();

    public TripEventServiceDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // TripRepositoryDefinition builds the repository from three DAOs and a TripEventWriter,
        // and a failure there surfaces here.
        return new TripEventApplicationService((TripRepository) scope.get(Reflection.getOrCreateKotlinClass(TripRepository.class), null, null));
    }
}
