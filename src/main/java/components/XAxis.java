package components;

import com.github.mikephil.charting.utils.Utils;

/**
 * Class representing the x-axis settings.
 */
public class XAxis extends AxisBase {

    public XAxis() {
        // super() sets the dp-converted text size and offsets first, and the next line then
        // replaces yOffset.
        super();
        // X axis needs more spacing per default
        this.yOffset = Utils.convertDpToPixel(4f);
    }

    public int labelPosition = 1;
    public int axisPosition = 1;
}
