package components;

import android.graphics.Canvas;

import data.ChartEntry;
import transform.Transformer;

public interface Renderer {

    /**
     * Draws at the provided position.
     *
     * @param c             Canvas to draw on.
     * @param x             Position float for X.
     * @param y             Position float of Y.
     */
    void draw(Canvas c, float x, float y);

    /**
     * Gets the entry and its transformer apart from draw, which takes only a canvas and a
     * position.
     */
    void prepare(ChartEntry cd, Transformer trans);
}
