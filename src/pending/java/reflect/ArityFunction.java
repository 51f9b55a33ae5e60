/*
 * A function that reports its own parameter count, which TypeIntrinsics reads before checking
 * fixed-arity interfaces.
 */
package reflect;

public interface ArityFunction<R> extends core.Function<R> {
    
    int getArity();
}
