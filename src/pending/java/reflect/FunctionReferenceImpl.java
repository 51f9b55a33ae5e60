/*
 * A concrete subclass that passes all six arguments straight to FunctionReference and adds no
 * behavior.
 */
package reflect;

public class FunctionReferenceImpl extends FunctionReference {
    
    public FunctionReferenceImpl(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
