/*
 * Unchecked base exception that keeps the fragment involved alongside the message.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String detail) {
        super(detail);
        this.fragment = fragment;
    }
}
