package app.di;

import app.map.listeners.MapViewModel;
import app.tripevent.TripEventService;
import app.viewmodel.ViewModelHelper;

public final class MapViewModelDefinition extends f4.j_2 implements e4.p_2 {
    public static final MapViewModelDefinition INSTANCE = new MapViewModelDefinition();

    public MapViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$factoryOf = (k5.a_2) obj;
        h5.a_2 $dstr$tripId = (h5.a_2) obj2;
        // ViewModelHelper is fetched before TripEventService, matching constructor order, and a
        // failure in either stops construction.
        return new MapViewModel((ViewModelHelper) $this$factoryOf.a(f4.n_2.a(ViewModelHelper.class), null, null), (TripEventService) $this$factoryOf.a(f4.n_2.a(TripEventService.class), null, null));
    }
}
