package app.di;

import app.statistics.StatisticsService;
import domain.StatsRepository;

public final class StatisticsServiceDefinition extends f4.j_2 implements e4.p_2 {
    public static final StatisticsServiceDefinition INSTANCE = new StatisticsServiceDefinition();

    public StatisticsServiceDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$singleOf = (k5.a_2) obj;
        h5.a_2 $dstr$it = (h5.a_2) obj2;
        // Only StatsRepository is fetched, and a failed lookup or wrong type propagates to the
        // caller.
        return new StatisticsService((StatsRepository) $this$singleOf.a(f4.n_2.a(StatsRepository.class), null, null));
    }
}
