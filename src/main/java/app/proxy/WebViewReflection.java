/*
 * Wraps a handler in a dynamic proxy that implements the given interface and is loaded by this
 * class's loader; a null handler yields null.
 */
package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class WebViewReflection {
    public static <T> T createProxy(Class<T> clazz, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }

        return clazz.cast(Proxy.newProxyInstance(WebViewReflection.class.getClassLoader(),
                new Class<?>[] { clazz }, handler));
    }
}
