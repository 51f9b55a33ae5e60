/*
 * For each kind, logs the stored text to CrashReporter under a different fixed tag, then calls
 * checkLocationSettings with that same text. The kinds differ only in the tag, so the log shows
 * which branch handled the click.
 */
package app.dashboard;

import android.view.View;

import gps.speedometer.infrastructure.room.DatabaseConverters;
import gps.speedometer.interfaces.dashboard.DashboardFragment;

import app.crash.CrashReporter;

public final class LogClickListener implements View.OnClickListener {
    public final DashboardFragment fragment;
    public final int kind;
    /**
     * Both the log suffix and the argument passed on to checkLocationSettings.
     */
    public final String text;

    public LogClickListener(String text, DashboardFragment dashboardFragment, int kind) {
        this.kind = kind;
        this.text = text;
        this.fragment = dashboardFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CrashReporter.log(DatabaseConverters.concatenate("[GAL_Ctc7Y] ", this.text));
                this.fragment.checkLocationSettings(this.text);
                return;
            case 1:
                CrashReporter.log(DatabaseConverters.concatenate("[GAL_PbvOR] ", this.text));
                this.fragment.checkLocationSettings(this.text);
                return;
            // Covers kind 2 and any other value.
            default:
                CrashReporter.log(DatabaseConverters.concatenate("[GAL_imb0M] ", this.text));
                this.fragment.checkLocationSettings(this.text);
                return;
        }
    }
}
