package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import domain.StatsDomainService;
import domain.StatsRepository;

public final class StatsDomainServiceDefinition extends Lambda implements Function2 {
    public static final StatsDomainServiceDefinition INSTANCE = new StatsDomainServiceDefinition();

    public StatsDomainServiceDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Scope $this$singleOf = (Scope) obj;
        ParametersHolder $dstr$it = (ParametersHolder) obj2;
        // Wraps the StatsRepository found by class, and a failed lookup or cast propagates
        // unchanged.
        return new StatsDomainService((StatsRepository) $this$singleOf.get(Reflection.getOrCreateKotlinClass(StatsRepository.class), null, null));
    }
}
