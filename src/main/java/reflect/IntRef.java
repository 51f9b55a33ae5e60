/*
 * A mutable, serializable box holding one int in a public field; toString prints the value.
 */
package reflect;

import java.io.Serializable;

public final class IntRef implements Serializable {
    
    public int element;
    
    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
