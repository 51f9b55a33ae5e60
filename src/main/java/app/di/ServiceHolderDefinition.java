package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.service.ServiceHolder;
import app.domain.trip.TripDao;
import gps.speedometer.infrastructure.room.AppDatabase;

public final class ServiceHolderDefinition extends Lambda implements Function2 {
    public static final ServiceHolderDefinition INSTANCE = new ServiceHolderDefinition();

    public ServiceHolderDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Scope $this$single = (Scope) obj;
        ParametersHolder $dstr$parameters = (ParametersHolder) obj2;
        // TripDao is fetched before AppDatabase, and either one failing stops construction of the
        // ServiceHolder.
        return new ServiceHolder((TripDao) $this$single.get(Reflection.getOrCreateKotlinClass(TripDao.class), null, null), (AppDatabase) $this$single.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null));
    }
}
