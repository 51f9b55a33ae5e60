package app.di;

import gps.speedometer.infrastructure.billing.GoogleSubscriptionService;
import app.service.ServiceHolder;

public final class GoogleSubscriptionServiceDefinition extends f4.j_2 implements e4.p_2 {
    public static final GoogleSubscriptionServiceDefinition INSTANCE = new GoogleSubscriptionServiceDefinition();

    public GoogleSubscriptionServiceDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$single = (k5.a_2) obj;
        h5.a_2 $dstr$parameters = (h5.a_2) obj2;
        // A failed lookup or cast here stops construction, so no GoogleSubscriptionService is
        // created without its ServiceHolder.
        ServiceHolder serviceHolder = (ServiceHolder) $this$single.a(f4.n_2.a(ServiceHolder.class), null, null);
        return new GoogleSubscriptionService(serviceHolder);
    }
}
