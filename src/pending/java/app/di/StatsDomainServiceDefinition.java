package app.di;

import domain.StatsDomainService;
import domain.StatsRepository;

public final class StatsDomainServiceDefinition extends f4.j_2 implements e4.p_2 {
    public static final StatsDomainServiceDefinition INSTANCE = new StatsDomainServiceDefinition();

    public StatsDomainServiceDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$singleOf = (k5.a_2) obj;
        h5.a_2 $dstr$it = (h5.a_2) obj2;
        // Wraps the StatsRepository found by class, and a failed lookup or cast propagates
        // unchanged.
        return new StatsDomainService((StatsRepository) $this$singleOf.a(f4.n_2.a(StatsRepository.class), null, null));
    }
}
