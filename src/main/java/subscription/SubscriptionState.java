/*
 * Holds a fixed subscription flag with its expiry time in milliseconds; toString prints both
 * fields.
 */
package subscription;

/**
 * Whether a subscription is active, and until when.
 */
public final class SubscriptionState {
    public final boolean active;
    public final long expiryMillis;

    public SubscriptionState(boolean active, long expiryMillis) {
        this.active = active;
        this.expiryMillis = expiryMillis;
    }

    @Override
    public String toString() {
        return "SubscriptionState(active=" + active + ", expiryMillis=" + expiryMillis + ')';
    }
}
