package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import gps.speedometer.infrastructure.room.AppDatabase;

public final class SessionDaoDefinition extends Lambda implements Function2 {
    public static final SessionDaoDefinition INSTANCE = new SessionDaoDefinition();

    public SessionDaoDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Scope $this$single = (Scope) obj;
        ParametersHolder $dstr$parameters = (ParametersHolder) obj2;
        // The session DAO comes from the AppDatabase resolved via $this$single.a, with null for
        // both extra arguments.
        return ((AppDatabase) $this$single.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null)).getSessionDao();
    }
}
