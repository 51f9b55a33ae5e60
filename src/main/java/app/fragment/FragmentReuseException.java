/*
 * Reports adding or reusing a fragment in a way that is not allowed, with one constructor per
 * case.
 */
package app.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentReuseException extends FragmentException {
    public FragmentReuseException(Fragment fragment, String previousWho) {
        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousWho);
    }

    /**
     * growMode 1 selects the message about a container that is not a FragmentContainerView; any
     * other value selects the <fragment> tag message.
     */
    public FragmentReuseException(Fragment fragment, ViewGroup container, int growMode) {
        super(fragment, growMode != 1
            ? "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + container
            : "Attempting to add fragment " + fragment + " to container " + container + " which is not a FragmentContainerView");
    }
}
