/*
 * Holds one process-wide reflection factory, chosen when the class loads, and builds class
 * literals for Java classes.
 */
package reflect;

import java.util.Objects;

public class Reflection {
    
    /**
     * Set during class initialization, so the classpath probe runs once per class loader.
     */
    public static final ReflectionFactory factory = createKotlinReflectionFactory();
    
    // Uses the full reflection factory when it is on the classpath, the plain one otherwise
    private static ReflectionFactory createKotlinReflectionFactory() {
        ReflectionFactory result = null;
        try {
            // Loads the implementation by name. A missing class, a failed instantiation or a wrong
            // type is caught, leaving result null.
            result = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {}
        
        // Fallback: the plain ReflectionFactory is used when the probe above produced nothing.
        if (result == null) {
            result = new ReflectionFactory();
        }
        
        return result;
    }
    
    /**
     * A shared zero-length array; it can be reused because an empty array has no elements to
     * change.
     */
    public static final meta.KotlinClass[] emptyArray = new meta.KotlinClass[0];
    
    public static meta.KotlinClass getOrCreateKotlinClass(Class klass) {
        // The factory is only checked for null here; each call builds a new ClassLiteral, so
        // results are not cached.
        Objects.requireNonNull(factory);
        return new ClassLiteral(klass);
    }
    
}
