/*
 * License definition for the licenses dialog library: the full text and summary come from two raw
 * resources, and the name, version and URL are constants, which lets notices refer to this license
 * once it is registered.
 */
package app.ui.clicks;

import android.content.Context;

import gps.speedometer.R;

import de.psdev.licensesdialog.licenses.License;

public final class CcBy40License extends License {

    @Override
    public String readFullTextFromResources(Context context) {
        return getContent(context, R.raw.ccby_40_full);
    }

    @Override
    public String readSummaryTextFromResources(Context context) {
        return getContent(context, R.raw.ccby_40_summary);
    }

    @Override
    public String getName() {
        return "Creative Commons Attribution 4.0 International (CC BY 4.0)";
    }

    @Override
    public String getVersion() {
        return "4.0";
    }

    @Override
    public String getUrl() {
        return "https://creativecommons.org/licenses/by/4.0/";
    }
}
