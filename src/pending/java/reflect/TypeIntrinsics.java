/*
 * Runtime cast checks for collection and function types. On a mismatch they throw
 * ClassCastException naming the actual class and the expected type. asMutableMap rejects objects
 * marked read-only before casting. checkFunctionArity relies on isFunctionOfArity, which uses an
 * ArityFunction's reported arity or otherwise maps each FunctionN interface to N. Every exception
 * thrown here has its stack trace trimmed using this class's name.
 */
package reflect;

import text.StringUtils;

import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.util.Map;

public class TypeIntrinsics {
    
    public static Map asMutableMap(Object o) {
        // An object marked read-only may still implement Map, so it is rejected here even though
        // the cast would succeed.
        if (o instanceof markers.ReadOnlyMarker) {
            throwClassCastException(o, "kotlin.collections.MutableMap");
        }
        try {
            return (Map) o;
        } catch (ClassCastException e) {
            DatabaseConverters.trimStackTrace(e, TypeIntrinsics.class.getName());
            throw e;
        }
    }
    
    /**
     * Returns the object it was given, so the check can sit inline in an expression.
     */
    public static Object checkFunctionArity(Object o, int arity) {
        // A null object skips the check and is returned as null.
        if (o != null && !isFunctionOfArity(o, arity)) {
            // The expected type names the interface for the arity; for example, arity 2 gives
            // kotlin.jvm.functions.Function2.
            throwClassCastException(o, "kotlin.jvm.functions.Function" + arity);
        }
        return o;
    }
    
    public static boolean isFunctionOfArity(Object o, int expectedArity) {
        // Anything that is not a core.Function fails for every arity.
        if (!(o instanceof core.Function)) return false;
        
        int actualArity;
        
        // Checked first, so an ArityFunction's reported count wins even if it also implements a
        // FunctionN interface.
        if (o instanceof ArityFunction) {
            actualArity = ((ArityFunction<?>) o).getArity();
        } else if (o instanceof functions.Function0) actualArity = 0;
        else if (o instanceof functions.Function1) actualArity = 1;
        else if (o instanceof functions.Function2) actualArity = 2;
        else if (o instanceof functions.Function3) actualArity = 3;
        else if (o instanceof functions.Function4) actualArity = 4;
        else if (o instanceof functions.Function5) actualArity = 5;
        else if (o instanceof functions.Function6) actualArity = 6;
        else if (o instanceof functions.Function7) actualArity = 7;
        else if (o instanceof functions.Function8) actualArity = 8;
        else if (o instanceof functions.Function9) actualArity = 9;
        else if (o instanceof functions.Function10) actualArity = 10;
        else if (o instanceof functions.Function11) actualArity = 11;
        else if (o instanceof functions.Function12) actualArity = 12;
        else if (o instanceof functions.Function13) actualArity = 13;
        else if (o instanceof functions.Function14) actualArity = 14;
        else if (o instanceof functions.Function15) actualArity = 15;
        else if (o instanceof functions.Function16) actualArity = 16;
        else if (o instanceof functions.Function17) actualArity = 17;
        else if (o instanceof functions.Function18) actualArity = 18;
        else if (o instanceof functions.Function19) actualArity = 19;
        else if (o instanceof functions.Function20) actualArity = 20;
        else if (o instanceof functions.Function21) actualArity = 21;
        else if (o instanceof functions.Function22) actualArity = 22;
        else {
            // A function matching none of the interfaces gets -1, which matches only when -1
            // itself is expected.
            actualArity = -1;
        }
        
        // For example, a Function3 checked against expectedArity 3 passes, but against 2 it fails.
        return actualArity == expectedArity;
    }
    
    public static void throwClassCastException(Object o, String expectedType) {
        // A null object is reported with the text null in place of a class name.
        String className = o == null ? "null" : o.getClass().getName();
        // The message is built from the actual class name, the fixed phrase and the expected type.
        ClassCastException e = new ClassCastException(StringUtils.concat(className, " cannot be cast to ", expectedType));
        DatabaseConverters.trimStackTrace(e, TypeIntrinsics.class.getName());
        throw e;
    }
}
