package app.di;

import gps.speedometer.infrastructure.room.AppDatabase;

public final class SettingsDaoDefinition extends f4.j_2 implements e4.p_2 {
    public static final SettingsDaoDefinition INSTANCE = new SettingsDaoDefinition();

    public SettingsDaoDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$single = (k5.a_2) obj;
        h5.a_2 $dstr$parameters = (h5.a_2) obj2;
        // getSettingsDao() is called on the looked-up AppDatabase each time f runs, and a failed
        // lookup propagates.
        return ((AppDatabase) $this$single.a(f4.n_2.a(AppDatabase.class), null, null)).getSettingsDao();
    }
}
