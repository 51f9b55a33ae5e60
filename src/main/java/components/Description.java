package components;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

/**
 * Class representing the description text of the chart.
 */
public class Description extends ComponentBase {

    /**
     * the text used in the description
     */
    public String text = "Description Label";
    /**
     * the alignment of the description text
     */
    public Paint.Align textAlign = Paint.Align.RIGHT;

    /**
     * Replaces the 10 dp default text size of ComponentBase with 8 dp.
     */
    public Description() {
        this.textSize = Utils.convertDpToPixel(8f);
    }


}
