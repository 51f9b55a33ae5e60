/*
 * Reports reading the target fragment of a fragment; the message is fixed text followed by the
 * fragment.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import gps.speedometer.infrastructure.room.DatabaseConverters;

public final class FragmentTargetGetException extends FragmentTargetException {
    public FragmentTargetGetException(Fragment fragment) {
        super(fragment, DatabaseConverters.concatenate("Attempting to get target fragment from fragment ", fragment));
    }
}
