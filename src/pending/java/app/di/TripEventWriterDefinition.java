package app.di;

import app.tripdata.GnssEventDao;
import app.tripdata.LocationDao;
import app.tripdata.TimeEventDao;
import app.tripdata.TripEventWriter;

public final class TripEventWriterDefinition extends f4.j_2 implements e4.p_2 {
    public static final TripEventWriterDefinition INSTANCE = new TripEventWriterDefinition();

    public TripEventWriterDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$factoryOf = (k5.a_2) obj;
        h5.a_2 $dstr$tripId = (h5.a_2) obj2;
        // LocationDao, GnssEventDao and TimeEventDao are fetched left to right, so a failing
        // lookup leaves the later ones unfetched.
        return new TripEventWriter((LocationDao) $this$factoryOf.a(f4.n_2.a(LocationDao.class), null, null), (GnssEventDao) $this$factoryOf.a(f4.n_2.a(GnssEventDao.class), null, null), (TimeEventDao) $this$factoryOf.a(f4.n_2.a(TimeEventDao.class), null, null));
    }
}
