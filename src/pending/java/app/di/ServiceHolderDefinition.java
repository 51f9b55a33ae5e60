package app.di;

import app.service.ServiceHolder;
import app.domain.trip.TripDao;
import gps.speedometer.infrastructure.room.AppDatabase;

public final class ServiceHolderDefinition extends f4.j_2 implements e4.p_2 {
    public static final ServiceHolderDefinition INSTANCE = new ServiceHolderDefinition();

    public ServiceHolderDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$single = (k5.a_2) obj;
        h5.a_2 $dstr$parameters = (h5.a_2) obj2;
        // TripDao is fetched before AppDatabase, and either one failing stops construction of the
        // ServiceHolder.
        return new ServiceHolder((TripDao) $this$single.a(f4.n_2.a(TripDao.class), null, null), (AppDatabase) $this$single.a(f4.n_2.a(AppDatabase.class), null, null));
    }
}
