package com.github.mikephil.charting.listener;

/**
 * Stand-in for MPAndroidChart's ChartTouchListener: only the gesture kinds the listeners get.
 */
public abstract class ChartTouchListener {
    public enum ChartGesture {
        /**
         * Only two of the library's gesture kinds.
         */
        NONE, DRAG
    }
}
