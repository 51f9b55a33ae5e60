package app.ui.clicks;

import android.content.Context;

import gps.speedometer.R;

import licensing.BaseLicense;

/**
 * CC BY 4.0 texts read from raw resources; registered in the license map by AboutClickListener.
 */
public final class CcBy40License extends BaseLicense {

    @Override
    public String getFullText(Context context) {
        return readRawText(context, R.raw.ccby_40_full);
    }

    @Override
    public String getSummaryText(Context context) {
        return readRawText(context, R.raw.ccby_40_summary);
    }
}
