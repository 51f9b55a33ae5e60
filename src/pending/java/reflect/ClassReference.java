/*
 * Wraps a Java class as a ClassOwner, taking equality and hashing from the wrapped class. The name
 * argument is accepted but not kept.
 */
package reflect;

import gps.speedometer.infrastructure.room.DatabaseConverters;

public final class ClassReference implements ClassOwner {
    
    public final Class<?> jClass;
    
    public ClassReference(Class<?> jClass, String name) {
        this.jClass = jClass;
    }
    
    @Override
    public Class<?> getJClass() {
        return jClass;
    }
    
    @Override
    public boolean equals(Object other) {
        // Equal only to another ClassReference whose wrapped class matches according to
        // DatabaseConverters.equalObjects.
        return other instanceof ClassReference &&
            DatabaseConverters.equalObjects(jClass, ((ClassReference) other).jClass);
    }
    
    @Override
    public int hashCode() {
        return jClass.hashCode();
    }
    
    @Override
    public String toString() {
        // Appends a fixed note after the wrapped class's own string form.
        return DatabaseConverters.concatenate(jClass.toString(), " (Kotlin reflection is not available)");
    }
}
