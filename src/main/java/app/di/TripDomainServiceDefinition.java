/*
 * Creates a TripDomainService around the TripDao resolved from the dependency scope, with a new
 * instance per call.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.domain.trip.TripDao;
import app.domain.trip.TripDomainService;

/**
 * A stateless two-argument function object, reused through INSTANCE.
 */
public final class TripDomainServiceDefinition extends Lambda implements Function2 {
    public static final TripDomainServiceDefinition INSTANCE = new TripDomainServiceDefinition();

    public TripDomainServiceDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        // A non-null second argument that is not a ParametersHolder throws here, before the
        // TripDao lookup.
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // TripDomainService gets the TripDao from the scope, and a wrong result type throws
        // ClassCastException.
        return new TripDomainService((TripDao) scope.get(Reflection.getOrCreateKotlinClass(TripDao.class), null, null));
    }
}
