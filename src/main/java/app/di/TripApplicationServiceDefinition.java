/*
 * Assembles a TripApplicationService from four dependencies resolved from the dependency scope:
 * the trip domain service, the trip repository, the stats domain service and the database.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.domain.trip.TripDomainService;
import app.trip.TripApplicationService;
import domain.StatsDomainService;
import gps.speedometer.infrastructure.room.AppDatabase;

/**
 * A stateless function object of arity two, reused through INSTANCE.
 */
public final class TripApplicationServiceDefinition extends Lambda implements Function2 {
    public static final TripApplicationServiceDefinition INSTANCE = new TripApplicationServiceDefinition();

    public TripApplicationServiceDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // Java evaluates the arguments left to right, so the order is TripDomainService,
        // app.tripdata.TripRepository, StatsDomainService and then AppDatabase. The first failing
        // lookup or cast stops the rest, and no service is built.
        return new TripApplicationService((TripDomainService) scope.get(Reflection.getOrCreateKotlinClass(TripDomainService.class), null, null), (app.tripdata.TripRepository) scope.get(Reflection.getOrCreateKotlinClass(app.tripdata.TripRepository.class), null, null), (StatsDomainService) scope.get(Reflection.getOrCreateKotlinClass(StatsDomainService.class), null, null), (AppDatabase) scope.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null));
    }
}
