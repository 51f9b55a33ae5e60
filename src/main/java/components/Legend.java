package components;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.utils.Utils;

/**
 * Class representing the legend of the chart.
 */
public class Legend extends ComponentBase {
    /**
     * the legend entries array
     */
    public LegendItem[] entries = new LegendItem[0];
    /**
     * the form/shape of the legend forms
     */
    public int formType = 1;
    public int orientation = 3;
    public int horizontalAlignment = 1;
    public int verticalAlignment = 1;
    public int maxEntriesPerColumn = 4;
    /**
     * the size of the legend forms
     */
    public float formSize = 8f;
    /**
     * the line width used for shapes
     */
    public float formLineWidth = 3f;
    /**
     * the space between the legend entries on a horizontal axis, default 6f
     */
    public float xEntrySpace = 6f;
    /**
     * the space between the legend entries on a vertical axis, default 5f
     */
    public float yEntrySpace = 5f;
    /**
     * the space between a legend form and its label, default 3f
     */
    public float formToTextSpace = 3f;
    /**
     * the maximum relative size out of the whole chart view that the legend is
     * allowed to use
     */
    public float maxSizePercent = 0.95f;
    /**
     * default constructor
     */
    public Legend() {
        // The offsets replace the raw pixel defaults with dp-converted ones, and yOffset here is
        // smaller than xOffset.
        this.textSize = Utils.convertDpToPixel(10f);
        this.xOffset = Utils.convertDpToPixel(5f);
        this.yOffset = Utils.convertDpToPixel(3f);
    }
    public float extraOffsetX = 0f;
    public float extraOffsetY = 0f;
    /**
     * A capacity of 16 only presizes these lists; they still grow as entries are added.
     */
    public List<LegendEntry> calculatedEntries = new ArrayList<>(16);
    public List<Boolean> calculatedLabelVisible = new ArrayList<>(16);
    public List<LegendEntry> extraEntries = new ArrayList<>(16);


}
