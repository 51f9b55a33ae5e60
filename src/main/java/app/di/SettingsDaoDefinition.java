/*
 * Supplies the DAO returned by getLocationDao on the AppDatabase resolved from the dependency
 * scope.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import gps.speedometer.infrastructure.room.AppDatabase;

/**
 * A stateless function object of arity two, reusable through INSTANCE.
 */
public final class SettingsDaoDefinition extends Lambda implements Function2 {
    public static final SettingsDaoDefinition INSTANCE = new SettingsDaoDefinition();

    public SettingsDaoDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        // The casts run before any lookup, so a wrongly typed argument fails before AppDatabase is
        // resolved.
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // getLocationDao() is called on the looked-up AppDatabase each time this runs, and a
        // failed lookup propagates.
        return ((AppDatabase) scope.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null)).getLocationDao();
    }
}
