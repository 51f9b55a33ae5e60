package app.dashboard;


import gps.speedometer.infrastructure.room.DatabaseConverters;

/**
 * Value class: equality and hash cover all five fields, keeping them consistent for use as a cache
 * key.
 */
public final class IconTextCoordinates {
    public final float iconX;
    public final float iconY;
    public final float textX;
    public final float textY;
    public final int textLength;

    public IconTextCoordinates(int textLength,
                               float iconX,
                               float iconY,
                               float textX,
                               float textY) {
        this.textLength = textLength;
        this.iconX = iconX;
        this.iconY = iconY;
        this.textX = textX;
        this.textY = textY;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof IconTextCoordinates)) {
            return false;
        }
        IconTextCoordinates iconTextCoordinates = (IconTextCoordinates) object;
        if (this.textLength != iconTextCoordinates.textLength) {
            return false;
        }
        float f = this.iconX;
        float f2 = iconTextCoordinates.iconX;
        // Floats are compared as boxed objects, so NaN equals NaN and 0.0 differs from -0.0,
        // matching Float.hashCode.
        if (!DatabaseConverters.equalObjects(f, f2)) {
            return false;
        }
        float f3 = this.iconY;
        float f4 = iconTextCoordinates.iconY;
        if (!DatabaseConverters.equalObjects(f3, f4)) {
            return false;
        }
        float v1 = this.textX;
        float ftextX = iconTextCoordinates.textX;
        if (!DatabaseConverters.equalObjects(v1, ftextX)) {
            return false;
        }
        float ftextY = this.textY;
        float i = iconTextCoordinates.textY;
        if (!DatabaseConverters.equalObjects(ftextY, i)) {
            return false;
        }
        return true;
    }

    public int hashCode() {

        // Standard 31-multiplier chain over textLength then iconX, iconY, textX, textY.
        int hashCode = Integer.hashCode(this.textLength) * 31;
        float f = this.iconX;
        int hashCode2 = Float.hashCode(f);
        float f2 = this.iconY;
        int hashCode3 = (
                (hashCode + hashCode2) * 31)
                + Float.hashCode(f2);
        float v1 = this.textX;
        int hashCode4 = (
                hashCode3 * 31)
                + Float.hashCode(v1);
        return hashCode4 * 31 + Float.hashCode(this.textY);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("IconTextCoordinates(textLength=");
        builder.append(this.textLength);
        builder.append(", iconX=");
        builder.append(this.iconX);
        builder.append(", iconY=");
        builder.append(this.iconY);
        builder.append(", textX=");
        builder.append(this.textX);
        builder.append(", textY=");
        builder.append(this.textY);
        builder.append(')');
        return builder.toString();
    }
}
