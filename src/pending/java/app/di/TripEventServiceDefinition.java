package app.di;

import app.tripdata.TripRepository;
import app.tripevent.TripEventService;

public final class TripEventServiceDefinition extends f4.j_2 implements e4.p_2 {
    public static final TripEventServiceDefinition INSTANCE = new TripEventServiceDefinition();

    public TripEventServiceDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$singleOf = (k5.a_2) obj;
        h5.a_2 $dstr$it = (h5.a_2) obj2;
        // Needs only a TripRepository, and a lookup result of another type throws
        // ClassCastException here.
        return new TripEventService((TripRepository) $this$singleOf.a(f4.n_2.a(TripRepository.class), null, null));
    }
}
