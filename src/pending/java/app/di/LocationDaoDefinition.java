package app.di;

import gps.speedometer.infrastructure.room.AppDatabase;

public final class LocationDaoDefinition extends f4.j_2 implements e4.p_2 {
    public static final LocationDaoDefinition INSTANCE = new LocationDaoDefinition();

    public LocationDaoDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$single = (k5.a_2) obj;
        h5.a_2 $dstr$parameters = (h5.a_2) obj2;
        // Takes the DAO from the AppDatabase that $this$single.a returns; any other result type
        // throws ClassCastException.
        return ((AppDatabase) $this$single.a(f4.n_2.a(AppDatabase.class), null, null)).getLocationDao();
    }
}
