package app.di;

import gps.speedometer.infrastructure.room.AppDatabase;

public final class SessionDaoDefinition extends f4.j_2 implements e4.p_2 {
    public static final SessionDaoDefinition INSTANCE = new SessionDaoDefinition();

    public SessionDaoDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$single = (k5.a_2) obj;
        h5.a_2 $dstr$parameters = (h5.a_2) obj2;
        // The session DAO comes from the AppDatabase resolved via $this$single.a, with null for
        // both extra arguments.
        return ((AppDatabase) $this$single.a(f4.n_2.a(AppDatabase.class), null, null)).getSessionDao();
    }
}
