/*
 * Immutable value type holding a text length and the icon and text drawing positions. It has
 * field-by-field equals, hashCode and toString.
 */
package app.dashboard;


import gps.speedometer.infrastructure.room.DatabaseConverters;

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
        // Each float is boxed and compared through DatabaseConverters.equalObjects rather than
        // with ==.
        if (!DatabaseConverters.equalObjects(this.iconX, iconTextCoordinates.iconX)) {
            return false;
        }
        if (!DatabaseConverters.equalObjects(this.iconY, iconTextCoordinates.iconY)) {
            return false;
        }
        if (!DatabaseConverters.equalObjects(this.textX, iconTextCoordinates.textX)) {
            return false;
        }
        if (!DatabaseConverters.equalObjects(this.textY, iconTextCoordinates.textY)) {
            return false;
        }
        return true;
    }

    public int hashCode() {

        // Combines the fields in declaration order with multiplier 31; for example, textLength 2
        // with all positions 0f gives 2 × 31⁴ = 1847042.
        int result = Integer.hashCode(this.textLength);
        result = 31 * result + Float.hashCode(this.iconX);
        result = 31 * result + Float.hashCode(this.iconY);
        result = 31 * result + Float.hashCode(this.textX);
        return 31 * result + Float.hashCode(this.textY);
    }

    public String toString() {
        // Produces text such as IconTextCoordinates(textLength=2, iconX=0.0, iconY=0.0, textX=0.0,
        // textY=0.0).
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
