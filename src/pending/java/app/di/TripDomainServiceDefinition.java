package app.di;

import app.domain.trip.TripDao;
import app.domain.trip.TripDomainService;

public final class TripDomainServiceDefinition extends f4.j_2 implements e4.p_2 {
    public static final TripDomainServiceDefinition INSTANCE = new TripDomainServiceDefinition();

    public TripDomainServiceDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$singleOf = (k5.a_2) obj;
        h5.a_2 $dstr$it = (h5.a_2) obj2;
        // TripDomainService gets the TripDao from $this$singleOf.a, and a wrong result type throws
        // ClassCastException.
        return new TripDomainService((TripDao) $this$singleOf.a(f4.n_2.a(TripDao.class), null, null));
    }
}
