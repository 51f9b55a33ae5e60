package gps.speedometer.infrastructure.billing;

/**
 * One class for two roles, as the code uses it: the trip reference of a stored event (its value
 * is the trip's row id, a Long, possibly null) and the subscription service that AppModules
 * builds from a ServiceHolder. Billing is not available here, so the service role holds its
 * argument and nothing else.
 */
public final class GoogleSubscriptionService {
    public final Object subscriptionApplicationService;

    public GoogleSubscriptionService(Object subscriptionApplicationService) {
        this.subscriptionApplicationService = subscriptionApplicationService;
    }
}
