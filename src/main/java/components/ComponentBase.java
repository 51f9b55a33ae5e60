package components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

/**
 * Base class for all chart components. It holds the enabled flag, the offsets
 * and the text settings shared by every component.
 */
public abstract class ComponentBase {


    /**
     * flag that indicates if the component needs to be drawn or not
     */
    public boolean enabled = true;
    /**
     * the offset in pixels this component has on the x-axis
     */
    public float xOffset = 5f;
    /**
     * the offset in pixels this component has on the y-axis
     */
    public float yOffset = 5f;
    /**
     * the text size of the component in pixels
     */
    public float textSize = Utils.convertDpToPixel(10f);
    /**
     * the text color to use
     */
    public int textColor = Color.BLACK;

    /**
     * Offsets start as 5 raw pixels. AxisBase and Legend replace them with dp-converted values.
     */
    public ComponentBase() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * sets the text size in dp, limited to the range 6 to 24
     */
    public void setTextSize(float size) {

        // Clamps in dp before the conversion, so 30 becomes 24 dp and 2 becomes 6 dp. The stored
        // pixel size then depends on the density.
        if (size > 24f)
            size = 24f;
        if (size < 6f)
            size = 6f;

        this.textSize = Utils.convertDpToPixel(size);
    }
}
