package app.di;

import app.tripdata.EventDao;
import app.tripdata.LocationDao;
import app.tripdata.TimeEventDao;
import app.tripdata.TripEventWriter;
import app.tripdata.TripRepository;

public final class TripRepositoryDefinition extends f4.j_2 implements e4.p_2 {
    public static final TripRepositoryDefinition INSTANCE = new TripRepositoryDefinition();

    public TripRepositoryDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$factoryOf = (k5.a_2) obj;
        h5.a_2 $dstr$tripId = (h5.a_2) obj2;
        // Lookups run in constructor order: EventDao, LocationDao, TimeEventDao, then
        // TripEventWriter. The first failure skips the remaining lookups.
        return new TripRepository((EventDao) $this$factoryOf.a(f4.n_2.a(EventDao.class), null, null), (LocationDao) $this$factoryOf.a(f4.n_2.a(LocationDao.class), null, null), (TimeEventDao) $this$factoryOf.a(f4.n_2.a(TimeEventDao.class), null, null), (TripEventWriter) $this$factoryOf.a(f4.n_2.a(TripEventWriter.class), null, null));
    }
}
