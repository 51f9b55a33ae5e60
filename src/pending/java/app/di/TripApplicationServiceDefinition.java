package app.di;

import app.domain.trip.TripDomainService;
import app.trip.TripApplicationService;
import domain.StatsDomainService;
import gps.speedometer.infrastructure.room.AppDatabase;

public final class TripApplicationServiceDefinition extends f4.j_2 implements e4.p_2 {
    public static final TripApplicationServiceDefinition INSTANCE = new TripApplicationServiceDefinition();

    public TripApplicationServiceDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$factoryOf = (k5.a_2) obj;
        h5.a_2 $dstr$tripId = (h5.a_2) obj2;
        // Four lookups run left to right in constructor order: domain service, repository, stats
        // service, then database. Any failure aborts before the constructor runs.
        return new TripApplicationService((TripDomainService) $this$factoryOf.a(f4.n_2.a(TripDomainService.class), null, null), (app.tripdata.TripRepository) $this$factoryOf.a(f4.n_2.a(app.tripdata.TripRepository.class), null, null), (StatsDomainService) $this$factoryOf.a(f4.n_2.a(StatsDomainService.class), null, null), (AppDatabase) $this$factoryOf.a(f4.n_2.a(AppDatabase.class), null, null));
    }
}
