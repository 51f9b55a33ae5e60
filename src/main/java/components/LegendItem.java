package components;

/**
 * One entry of a legend: its label and the colour of its form.
 */
public class LegendItem {
    public String label;
    /**
     * Both fields are public and mutable; callers set them directly.
     */
    public int formColor;
}
