/*
 * Builds the text of a speed gauge's scale: one label per alignment, counting up from min by step,
 * and the speed reached at the last label. ALIGNMENTS holds fourteen label positions.
 */
package scales;

import android.graphics.Paint;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.dashboard.TextAlignment;

/**
 * The numbers around the gauge: one label per alignment, from min in steps of step; the needle
 * stops at the last one.
 */
public final class ScaleDefinition {
    /**
     * Where the gauge's labels stand, in percent of the dial, clockwise from the lowest.
     */
    public static final List<TextAlignment> ALIGNMENTS;

    static {
        // Seven LEFT-aligned positions run up the left side and across the top, then seven
        // RIGHT-aligned ones run down the right. Their x values roughly mirror each other around
        // the dial's middle.
        ALIGNMENTS = CollectionsKt.listOf((TextAlignment[]) new TextAlignment[] {
                new TextAlignment(Paint.Align.LEFT, 28.0f, 81.5f),
                new TextAlignment(Paint.Align.LEFT, 18.0f, 71.5f),
                new TextAlignment(Paint.Align.LEFT, 12.5f, 58.5f),
                new TextAlignment(Paint.Align.LEFT, 12.5f, 44.5f),
                new TextAlignment(Paint.Align.LEFT, 18.0f, 31.5f),
                new TextAlignment(Paint.Align.LEFT, 26.5f, 23.0f),
                new TextAlignment(Paint.Align.LEFT, 39.5f, 16.5f),
                new TextAlignment(Paint.Align.RIGHT, 61.0f, 16.5f),
                new TextAlignment(Paint.Align.RIGHT, 73.5f, 23.0f),
                new TextAlignment(Paint.Align.RIGHT, 82.0f, 31.5f),
                new TextAlignment(Paint.Align.RIGHT, 87.5f, 44.5f),
                new TextAlignment(Paint.Align.RIGHT, 88.0f, 58.5f),
                new TextAlignment(Paint.Align.RIGHT, 82.0f, 71.5f),
                new TextAlignment(Paint.Align.RIGHT, 72.0f, 81.5f) });
    }

    public final List<TextAlignment> alignments;
    public final String[] labels;
    public final float maxSpeed;

    public ScaleDefinition(int min, int step, List<TextAlignment> alignments) {
        this.alignments = alignments;
        this.labels = new String[alignments.size()];
        // With min 0, step 20 and the fourteen ALIGNMENTS, the labels read 0, 20, … 260.
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(min + i * step);
        }
        // The last label's value: 0 + 13 * 20 = 260 in that case. An empty alignment list gives no
        // labels and a value of min - step.
        this.maxSpeed = min + (labels.length - 1) * step;
    }
}
