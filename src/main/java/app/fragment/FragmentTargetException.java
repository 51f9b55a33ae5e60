/*
 * Abstract common parent for the errors about setting or getting a target fragment.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public abstract class FragmentTargetException extends FragmentException {
    public FragmentTargetException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
