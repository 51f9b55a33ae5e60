/*
 * Assembles a TripRepository from the EventDao, LocationDao, TimeEventDao and TripEventWriter
 * resolved from the dependency scope.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.tripdata.EventDao;
import app.tripdata.LocationDao;
import app.tripdata.TimeEventDao;
import app.tripdata.TripEventWriter;
import app.tripdata.TripRepository;

/**
 * A function object of arity two with no state, exposed as INSTANCE.
 */
public final class TripRepositoryDefinition extends Lambda implements Function2 {
    public static final TripRepositoryDefinition INSTANCE = new TripRepositoryDefinition();

    public TripRepositoryDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // Lookups run left to right, and the TripEventWriter comes last. TripEventWriterDefinition
        // resolves LocationDao and TimeEventDao again alongside GnssEventDao, and any failure
        // aborts construction.
        return new TripRepository((EventDao) scope.get(Reflection.getOrCreateKotlinClass(EventDao.class), null, null), (LocationDao) scope.get(Reflection.getOrCreateKotlinClass(LocationDao.class), null, null), (TimeEventDao) scope.get(Reflection.getOrCreateKotlinClass(TimeEventDao.class), null, null), (TripEventWriter) scope.get(Reflection.getOrCreateKotlinClass(TripEventWriter.class), null, null));
    }
}
