package app.period;

/**
 * Period of a statistics row; id is the value stored in stats.period.
 */
public enum StatsPeriod {

    /**
     * id is stored in the database, so existing ids must not change.
     */
    ALL_TIME(0),

    MONTHLY(1);

    public final int id;

    StatsPeriod(int id) {
        this.id = id;
    }
}
