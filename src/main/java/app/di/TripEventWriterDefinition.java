/*
 * Builds a TripEventWriter from the LocationDao, GnssEventDao and TimeEventDao resolved from the
 * dependency scope.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.tripdata.GnssEventDao;
import app.tripdata.LocationDao;
import app.tripdata.TimeEventDao;
import app.tripdata.TripEventWriter;

/**
 * A stateless two-argument function object, shared as INSTANCE.
 */
public final class TripEventWriterDefinition extends Lambda implements Function2 {
    public static final TripEventWriterDefinition INSTANCE = new TripEventWriterDefinition();

    public TripEventWriterDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // The DAOs are looked up left to right in constructor order, each by class with no
        // qualifier or parameters, and the first failure aborts construction.
        return new TripEventWriter((LocationDao) scope.get(Reflection.getOrCreateKotlinClass(LocationDao.class), null, null), (GnssEventDao) scope.get(Reflection.getOrCreateKotlinClass(GnssEventDao.class), null, null), (TimeEventDao) scope.get(Reflection.getOrCreateKotlinClass(TimeEventDao.class), null, null));
    }
}
