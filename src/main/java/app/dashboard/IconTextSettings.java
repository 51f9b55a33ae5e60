/*
 * Immutable value type holding an icon bitmap and the margins and baseline used to place text
 * beside it, with percent-based and dp-based fields. It has field-by-field equals, hashCode and
 * toString.
 */
package app.dashboard;

import android.graphics.Bitmap;

import gps.speedometer.infrastructure.room.DatabaseConverters;

public final class IconTextSettings {
    public final Bitmap iconBitmap;
    public final int leftMarginPercent;
    public final int textBaselinePercent;
    public final int textTopMarginDp;
    public final int textLeftMarginDp;

    public IconTextSettings(Bitmap iconBitmap,
                            int leftMarginPercent,
                            int textBaselinePercent,
                            int textTopMarginDp,
                            int textLeftMarginDp) {
        this.iconBitmap = iconBitmap;
        this.leftMarginPercent = leftMarginPercent;
        this.textBaselinePercent = textBaselinePercent;
        this.textTopMarginDp = textTopMarginDp;
        this.textLeftMarginDp = textLeftMarginDp;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof IconTextSettings)) {
            return false;
        }
        IconTextSettings iconTextSettings = (IconTextSettings) object;
        // The bitmap is compared through DatabaseConverters.equalObjects; the int fields are
        // compared with !=.
        if (!DatabaseConverters.equalObjects(this.iconBitmap, iconTextSettings.iconBitmap)) {
            return false;
        }
        if (this.leftMarginPercent != iconTextSettings.leftMarginPercent) {
            return false;
        }
        if (this.textBaselinePercent != iconTextSettings.textBaselinePercent) {
            return false;
        }
        if (this.textTopMarginDp != iconTextSettings.textTopMarginDp) {
            return false;
        }
        if (this.textLeftMarginDp != iconTextSettings.textLeftMarginDp) {
            return false;
        }
        return true;
    }

    public int hashCode() {

        // Expands to ((((bitmapHash × 31 + leftMarginPercent) × 31 + textBaselinePercent) × 31 +
        // textTopMarginDp) × 31 + textLeftMarginDp). For example, bitmap hash h with
        // textLeftMarginDp 3 and the rest 0 gives h × 31⁴ + 3. iconBitmap must be non-null here,
        // because its hashCode is called directly.
        return Integer.hashCode(this.textLeftMarginDp) +
                (Integer.hashCode(this.textTopMarginDp) + (Integer.hashCode(this.textBaselinePercent) + (Integer.hashCode(this.leftMarginPercent) + (this.iconBitmap.hashCode() * 31)) * 31) * 31) * 31;
    }

    public String toString() {
        // Appends the bitmap's own toString, then each margin in declaration order.
        StringBuilder builder = new StringBuilder("IconTextSettings(iconBitmap=");
        builder.append(this.iconBitmap);
        builder.append(", leftMarginPercent=");
        builder.append(this.leftMarginPercent);
        builder.append(", textBaselinePercent=");
        builder.append(this.textBaselinePercent);
        builder.append(", textTopMarginDp=");
        builder.append(this.textTopMarginDp);
        builder.append(", textLeftMarginDp=");
        builder.append(this.textLeftMarginDp);
        builder.append(')');
        return builder.toString();
    }
}
