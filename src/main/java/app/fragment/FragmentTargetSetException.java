/*
 * Reports setting a target fragment; the message names the fragment, the intended target and the
 * request code.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public final class FragmentTargetSetException extends FragmentTargetException {
    public FragmentTargetSetException(Fragment fragment, Fragment target, int requestCode) {
        super(fragment, "Attempting to set target fragment " + target + " with request code " + requestCode + " for fragment " + fragment);
    }
}
