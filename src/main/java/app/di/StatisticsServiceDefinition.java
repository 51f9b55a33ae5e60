/*
 * Builds a StatsApplicationService around the StatsRepository resolved from the dependency scope,
 * with a new instance on each call.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.statistics.StatsApplicationService;
import domain.StatsRepository;

/**
 * A stateless two-argument function object, shared through INSTANCE.
 */
public final class StatisticsServiceDefinition extends Lambda implements Function2 {
    public static final StatisticsServiceDefinition INSTANCE = new StatisticsServiceDefinition();

    public StatisticsServiceDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // The lookup has no qualifier or parameters, and a failure or wrong type aborts
        // construction.
        return new StatsApplicationService((StatsRepository) scope.get(Reflection.getOrCreateKotlinClass(StatsRepository.class), null, null));
    }
}
