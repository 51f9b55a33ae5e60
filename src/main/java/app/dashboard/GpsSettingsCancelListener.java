/*
 * Stateless, shared cancel handler that posts event 11 with value 2 on the app event bus,
 * whichever button index it receives.
 */
package app.dashboard;

import android.content.DialogInterface;

import events.EventBus;

public final class GpsSettingsCancelListener implements DialogInterface.OnClickListener {
    public static final GpsSettingsCancelListener INSTANCE = new GpsSettingsCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EventBus.INSTANCE.post(11, 2);
    }
}
