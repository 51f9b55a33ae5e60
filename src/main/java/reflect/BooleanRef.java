/*
 * A mutable, serializable box holding one boolean in a public field; toString prints the value.
 */
package reflect;

import java.io.Serializable;

public final class BooleanRef implements Serializable {
    
    public boolean element;
    
    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
