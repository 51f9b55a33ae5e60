package settings;

import android.content.DialogInterface;

import events.EventBus;

/**
 * "Settings" in the enable-GPS dialog: event 11 with 1 opens the system location settings.
 */
public final class LocationSettingsListener implements DialogInterface.OnClickListener {
    /**
     * The listener keeps no state, so one shared instance serves every dialog.
     */
    public static final LocationSettingsListener INSTANCE = new LocationSettingsListener();

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so every button this listener is attached to posts the
        // same event.
        EventBus.INSTANCE.post(11, 1);
    }
}
