package app.di;

import app.timeline.TripTimelineViewModel;
import app.tripevent.TripEventService;

public final class TripTimelineViewModelDefinition extends f4.j_2 implements e4.p_2 {
    public static final TripTimelineViewModelDefinition INSTANCE = new TripTimelineViewModelDefinition();

    public TripTimelineViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$factoryOf = (k5.a_2) obj;
        h5.a_2 $dstr$tripId = (h5.a_2) obj2;
        // Only TripEventService is fetched; a failed lookup or cast propagates and no view model
        // is created.
        return new TripTimelineViewModel((TripEventService) $this$factoryOf.a(f4.n_2.a(TripEventService.class), null, null));
    }
}
