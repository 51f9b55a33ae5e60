package subscription;

/**
 * The subscription state read from the preferences, once per run.
 */
public final class SubscriptionCache {
    /**
     * Starts as null. The field is public and mutable, so any caller may replace it.
     */
    public static SubscriptionState cached;
}
