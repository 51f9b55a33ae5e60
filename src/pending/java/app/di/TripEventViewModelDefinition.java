package app.di;

import app.tripevent.TripEventService;
import app.tripevent.viewmodel.TripEventViewModel;

public final class TripEventViewModelDefinition extends f4.j_2 implements e4.p_2 {
    public static final TripEventViewModelDefinition INSTANCE = new TripEventViewModelDefinition();

    public TripEventViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$factoryOf = (k5.a_2) obj;
        h5.a_2 $dstr$event = (h5.a_2) obj2;
        // Built from the TripEventService alone; if its lookup throws, the exception reaches the
        // caller unchanged.
        return new TripEventViewModel((TripEventService) $this$factoryOf.a(f4.n_2.a(TripEventService.class), null, null));
    }
}
