package gps.speedometer.infrastructure.billing;

/**
 * One class for two roles, as the code uses it: the trip reference of a stored event (its value
 * is the trip's row id, a Long, possibly null) and the subscription service that AppModules
 * builds from a ServiceHolder.
 * <p>
 * In the service role this is a stand-in for Play Billing, which cannot run here: it holds its
 * argument and makes no purchase, so no subscription expiry is ever stored and the subscription
 * check in TripTracker always finds the app unpaid.
 */
public final class GoogleSubscriptionService {
    public final Object subscriptionApplicationService;

    /**
     * Stores the argument unchanged; null is allowed, as a trip reference may have none.
     */
    public GoogleSubscriptionService(Object subscriptionApplicationService) {
        this.subscriptionApplicationService = subscriptionApplicationService;
    }
}
