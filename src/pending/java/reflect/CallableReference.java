/*
 * A serializable description of a callable: an optional receiver, an owning class, a name and a
 * signature. getOwner turns the owning class into a declaration container. Top-level declarations
 * get a ClassReference, and everything else gets a class literal from Reflection.
 */
package reflect;

import java.io.Serializable;
import java.util.Objects;

public abstract class CallableReference implements meta.Callable, Serializable {
    
    /**
     * Transient, so it is not written when serialized and is null after deserialization.
     */
    public transient meta.Callable reflected;
    
    public final Object receiver;
    
    public final Class owner;
    
    public final String name;
    
    public final String signature;
    
    public final boolean isTopLevel;
    
    public CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }
    
    public String getName() {
        return name;
    }
    
    public meta.DeclarationContainer getOwner() {
        // A null owner class yields a null container instead of a wrapper.
        if (owner == null) return null;
        if (isTopLevel) {
            // Throws NullPointerException if the factory is null; otherwise the factory plays no
            // part in the result.
            Objects.requireNonNull(Reflection.factory);
            // Passes an empty name, which the ClassReference constructor does not store.
            return new ClassReference(owner, "");
        }
        return Reflection.getOrCreateKotlinClass(owner);
    }
    
    public String getSignature() {
        return signature;
    }
}
