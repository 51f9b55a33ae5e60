/*
 * Implements the nested interface's a() to always return false and discards the constructor
 * argument.
 */
package app.exitdialog;

import e4.a_2;

public final class AlwaysFalseCondition implements y0.c_2.b_2 {
    public AlwaysFalseCondition(a_2 fallback) {
    }

    @Override public final boolean a() {
        return false;
    }
}
