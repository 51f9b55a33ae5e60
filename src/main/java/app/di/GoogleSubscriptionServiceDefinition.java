/*
 * Builds the billing subscription service around the ServiceHolder taken from the dependency
 * scope, and returns a new object on every call.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import gps.speedometer.infrastructure.billing.GoogleSubscriptionService;
import app.service.ServiceHolder;

/**
 * A stateless two-argument function object, so the shared INSTANCE can be reused.
 */
public final class GoogleSubscriptionServiceDefinition extends Lambda implements Function2 {
    public static final GoogleSubscriptionServiceDefinition INSTANCE = new GoogleSubscriptionServiceDefinition();

    public GoogleSubscriptionServiceDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // ServiceHolderDefinition in this package builds a ServiceHolder from a TripDao and the
        // AppDatabase.
        ServiceHolder serviceHolder = (ServiceHolder) scope.get(Reflection.getOrCreateKotlinClass(ServiceHolder.class), null, null);
        // The argument comes from a lookup with no qualifier or parameters; if it throws, no
        // service is created.
        return new GoogleSubscriptionService(serviceHolder);
    }
}
