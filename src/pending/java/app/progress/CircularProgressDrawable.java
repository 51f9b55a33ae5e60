/*
 * Draws a spinning progress arc whose state lives in a shared Ring object. A repeating linear
 * ValueAnimator drives it: on each frame RingUpdateListener calls updateColor and updateRing and
 * invalidates, and on each repeat RingAnimatorListener commits the finished cycle into the ring's
 * previous fields and moves to the next color. start either begins a fresh 1332 ms cycle from an
 * empty arc or, when an arc is already visible, first runs a 666 ms pass that shrinks it before
 * normal cycles resume. draw turns the ring's trims, rotation and color into an arc, an optional
 * arrowhead and a canvas rotation.
 */
package app.progress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Objects;

import app.anim.LookupInterpolator;
import app.anim.TrimInterpolator;
import math.Lerp;

/**
 * <p>
 * CircularProgressDrawable implementation
 * </p>
 */
public class CircularProgressDrawable extends Drawable implements Animatable {
    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final Interpolator MATERIAL_INTERPOLATOR = new TrimInterpolator();
    /**
     * A single opaque black color, so with the default array every cycle blends black into black.
     */
    public static final int[] DEFAULT_COLORS = new int[]{0xFF000000};
    public Resources resources;
    public final Ring ring;
    /**
     * Whole-drawable rotation in degrees, applied in draw and separate from the ring's own
     * rotation in turns.
     */
    public float rotation;
    /**
     * Counts completed cycles since the animator last started, so the group rotation keeps
     * advancing across repeats instead of snapping back.
     */
    public float rotationOffset;
    /**
     * True while the shrinking pass begun by start is running; cleared on the next repeat.
     */
    public boolean restartPending;
    public Animator animator;

    public CircularProgressDrawable(Context context) {
        this.resources = Objects.requireNonNull(context).getResources();
        this.ring = new Ring();
        this.ring.colors = DEFAULT_COLORS;
        // colors must be assigned before setColorIndex, which reads from the array.
        this.ring.setColorIndex(0);
        // 2.5 px, not scaled by density until setDimensions runs.
        this.ring.strokeWidth = 2.5f;
        this.ring.strokePaint.setStrokeWidth(2.5f);
        this.invalidateSelf();

        // Runs from 0 to 1 forever with a linear interpolator; its duration is chosen in start.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new RingUpdateListener(this, this.ring));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(LINEAR_INTERPOLATOR);
        animator.addListener(new RingAnimatorListener(this, this.ring));
        this.animator = animator;
    }

    /**
     * Sets the ring's trims and rotation for a cycle fraction from 0 to 1, relative to the
     * previous values captured at the cycle's start. resetAnimation forces the fraction 1 frame,
     * which is otherwise skipped so that only the repeat listener applies it.
     */
    public void updateRing(float elapsedFraction, Ring ring, boolean resetAnimation) {
        if (this.restartPending) {
            this.updateColor(elapsedFraction, ring);
            float originalEndRotation = (float) (Math.floor(ring.previousRotation / 0.8F) + 1.0);
            // In the shrinking pass startTrim advances toward endTrim and stops 0.01 short: with
            // previous trims 0.1 and 0.6 the span is 0.49, so at fraction 0.5 startTrim is 0.345
            // and at 1 it is 0.59.
            float originalEndTrim = (ring.previousEndTrim - 0.01F - ring.previousStartTrim);
            ring.startTrim = ring.previousStartTrim + originalEndTrim * elapsedFraction;
            ring.endTrim = ring.previousEndTrim;
            ring.rotation = Lerp.interpolate(originalEndRotation, ring.previousRotation, elapsedFraction, ring.previousRotation);
        } else if (elapsedFraction != 1.0f || resetAnimation) {
            float startRotation = ring.previousRotation;
            float startTrim;
            float endTrim;
            // In the first half the start holds and the end grows to start plus 0.79 times the
            // interpolated value plus 0.01, so the arc spans from 0.01 up to 0.80 of a turn if the
            // interpolator runs from 0 to 1.
            if (elapsedFraction < 0.5F) {
                startTrim = ring.previousStartTrim;
                endTrim = ((LookupInterpolator) MATERIAL_INTERPOLATOR).getInterpolation(elapsedFraction / 0.5F) * 0.79F + 0.01F + startTrim;
            } else {
                // In the second half the end holds at previous start plus 0.79 and the start
                // catches up, leaving a span of 0.79 times one minus the interpolated value, plus
                // 0.01, which shrinks back to 0.01 by the end.
                endTrim = ring.previousStartTrim + 0.79F;
                startTrim = endTrim - ((1.0F - ((LookupInterpolator) MATERIAL_INTERPOLATOR).getInterpolation((elapsedFraction - 0.5F) / 0.5F)) * 0.79F + 0.01F);
            }

            // The ring turns about 0.21 of a turn per cycle, while the whole drawable turns 216
            // degrees per cycle; in the second cycle (offset 1) at fraction 0.5 the group rotation
            // is 1.5 × 216 = 324 degrees.
            float rotation = 0.20999998F * elapsedFraction + startRotation;
            float groupRotation = (elapsedFraction + this.rotationOffset) * 216.0F;
            ring.startTrim = startTrim;
            ring.endTrim = endTrim;
            ring.rotation = rotation;
            this.rotation = groupRotation;
        }

    }

    /**
     * Converts dp to px with the display density; for example, a stroke of 3 at density 2 becomes
     * 6 px, and arrow sizes are truncated to whole pixels. A centerRadius of 0 or less makes draw
     * fit the arc to the bounds instead.
     */
    public final void setDimensions(float centerRadius, float strokeWidth, float arrowWidth, float arrowHeight) {
        float density = this.resources.getDisplayMetrics().density;
        this.ring.strokeWidth = strokeWidth * density;
        this.ring.strokePaint.setStrokeWidth(this.ring.strokeWidth);
        this.ring.centerRadius = centerRadius * density;
        this.ring.setColorIndex(0);
        this.ring.arrowWidth = (int) (arrowWidth * density);
        this.ring.arrowHeight = (int) (arrowHeight * density);
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept on the ring and applied to both paints at draw time.
        this.ring.alpha = alpha;
        this.invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return this.ring.alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.ring.strokePaint.setColorFilter(cf);
        this.invalidateSelf();
    }

    /**
     * During the last quarter of a cycle, blends each ARGB channel from the current color to the
     * next one, wrapping to index 0 after the last; for example, fraction 0.875 maps to a blend
     * factor of 0.5. Earlier fractions use the current color unchanged.
     */
    public void updateColor(float elapsedFraction, Ring ring) {
        if (elapsedFraction > 0.75F) {
            elapsedFraction = (elapsedFraction - 0.75F) / 0.25F;
            int a = ring.colors[ring.colorIndex];
            int b = ring.colors[((ring.colorIndex + 1) % ring.colors.length)];
            int startA = (a >> 24) & 0xff;
            int startR = (a >> 16) & 0xff;
            int startG = (a >> 8) & 0xff;
            int startB = a & 0xff;
            int endR = (b >> 16) & 0xff;
            int endA = (b >> 24) & 0xff;
            int endG = (b >> 8) & 0xff;
            int endB = b & 0xff;
            // Each channel difference is scaled and truncated toward zero before being shifted
            // back into place.
            ring.currentColor = (startA + ((int) ((endA - startA) * elapsedFraction))) << 24 | (startR + ((int) ((endR - startR) * elapsedFraction))) << 16 | (startG + ((int) ((endG - startG) * elapsedFraction))) << 8 | startB + ((int) ((endB - startB) * elapsedFraction));
        } else {
            ring.currentColor = ring.colors[ring.colorIndex];
        }

    }

    @Override
    public void draw(Canvas c) {
        Rect bounds = this.getBounds();
        c.save();
        // Rotates the whole canvas about the bounds center; restored at the end of draw.
        c.rotate(this.rotation, bounds.exactCenterX(), bounds.exactCenterY());
        Ring ring = this.ring;
        RectF arcBounds = ring.bounds;
        // The arc radius runs to the stroke's center line. As an example of the fallback below,
        // 100 by 80 bounds, stroke 6 and arrow width 10 at scale 1 give 40 minus max(5, 3) = 35.
        float arcRadius = ring.centerRadius + ring.strokeWidth / 2.0F;
        if (ring.centerRadius <= 0.0F) {
            arcRadius = Math.min(bounds.width(), bounds.height()) / 2.0F - Math.max(ring.arrowWidth * ring.arrowScale / 2.0F, ring.strokeWidth / 2.0F);
        }

        arcBounds.set(bounds.centerX() - arcRadius, bounds.centerY() - arcRadius, bounds.centerX() + arcRadius, bounds.centerY() + arcRadius);
        // Trims and rotation are fractions of a turn, so multiplying by 360 gives degrees for
        // drawArc.
        float startAngle = (ring.startTrim + ring.rotation) * 360.0F;
        float endAngle = (ring.endTrim + ring.rotation) * 360.0F;
        float sweepAngle = endAngle - startAngle;
        ring.strokePaint.setColor(ring.currentColor);
        // Alpha is set after the color because setColor replaces the paint's alpha too.
        ring.strokePaint.setAlpha(ring.alpha);
        float inset = ring.strokeWidth / 2.0F;
        // The circle is drawn half a stroke inside the arc radius, then the rect is grown back so
        // the arc uses the original radius.
        arcBounds.inset(inset, inset);
        c.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2.0F, ring.circlePaint);
        float deflate = -inset;
        arcBounds.inset(deflate, deflate);
        c.drawArc(arcBounds, startAngle, sweepAngle, false, ring.strokePaint);
        if (ring.showArrow) {
            // The arrow path is created once and reset on later frames.
            if (ring.arrowPath == null) {
                ring.arrowPath = new Path();
                ring.arrowPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                ring.arrowPath.reset();
            }

            float radius = Math.min(arcBounds.width(), arcBounds.height()) / 2.0F;
            float middleX = ring.arrowWidth * ring.arrowScale / 2.0F;
            // Builds a triangle arrowWidth times arrowScale wide and arrowHeight times arrowScale
            // tall, shifted so its middle lies on the arc's rightmost point, half a stroke below
            // it, then rotated to the arc's end angle.
            ring.arrowPath.moveTo(0.0F, 0.0F);
            ring.arrowPath.lineTo(ring.arrowWidth * ring.arrowScale, 0.0F);
            ring.arrowPath.lineTo(ring.arrowWidth * ring.arrowScale / 2.0F, ring.arrowHeight * ring.arrowScale);
            ring.arrowPath.offset(radius + arcBounds.centerX() - middleX, arcBounds.centerY() + ring.strokeWidth / 2.0F);
            ring.arrowPath.close();
            ring.arrowPaint.setColor(ring.currentColor);
            ring.arrowPaint.setAlpha(ring.alpha);
            c.save();
            c.rotate(startAngle + sweepAngle, arcBounds.centerX(), arcBounds.centerY());
            c.drawPath(ring.arrowPath, ring.arrowPaint);
            c.restore();
        }

        c.restore();
    }

    @Override
    public boolean isRunning() {
        return this.animator.isRunning();
    }

    @Override
    public void start() {
        // Cancels first so the snapshot below reads a settled state.
        this.animator.cancel();
        this.ring.previousStartTrim = this.ring.startTrim;
        this.ring.previousEndTrim = this.ring.endTrim;
        this.ring.previousRotation = this.ring.rotation;
        // After the snapshot this compares endTrim with startTrim: a visible arc gets the 666 ms
        // shrinking pass, and an empty one gets a reset and a full 1332 ms cycle.
        if (this.ring.endTrim != this.ring.previousStartTrim) {
            this.restartPending = true;
            this.animator.setDuration(666L);
            this.animator.start();
        } else {
            this.ring.setColorIndex(0);
            this.ring.previousStartTrim = 0f;
            this.ring.previousEndTrim = 0f;
            this.ring.previousRotation = 0f;
            this.ring.startTrim = 0f;
            this.ring.endTrim = 0f;
            this.ring.rotation = 0f;
            this.animator.setDuration(1332L);
            this.animator.start();
        }
    }

    @Override
    public void stop() {
        // Resets the ring to an empty arc at the first color, so a later start takes the
        // fresh-cycle path.
        this.animator.cancel();
        this.rotation = 0f;
        if (this.ring.showArrow) {
            this.ring.showArrow = false;
        }
        this.ring.setColorIndex(0);
        this.ring.previousStartTrim = 0f;
        this.ring.previousEndTrim = 0f;
        this.ring.previousRotation = 0f;
        this.ring.startTrim = 0f;
        this.ring.endTrim = 0f;
        this.ring.rotation = 0f;
        this.invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * State shared between the drawable and both animator listeners; trims and rotation are
     * fractions of a turn, and the previous fields hold their values at the start of the current
     * cycle.
     */
    public static class Ring {
        public final RectF bounds = new RectF();
        public final Paint strokePaint = new Paint();
        public final Paint arrowPaint = new Paint();
        public final Paint circlePaint = new Paint();
        public float startTrim = 0f;
        public float endTrim = 0f;
        // previous ring state
        public float previousStartTrim;
        public float previousEndTrim;
        public float rotation = 0f;
        public float previousRotation;
        public float strokeWidth = 5f;
        /**
         * Must be set before setColorIndex is called.
         */
        public int[] colors;
        public int colorIndex;
        public int currentColor;
        public float arrowScale = 1f;
        public Path arrowPath;
        public int arrowWidth;
        public int arrowHeight;
        public float centerRadius;
        public boolean showArrow;
        public int alpha = 255;

        public Ring() {
            this.strokePaint.setStrokeCap(Paint.Cap.SQUARE);
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.arrowPaint.setStyle(Paint.Style.FILL);
            this.arrowPaint.setAntiAlias(true);
            // Color 0 is fully transparent.
            this.circlePaint.setColor(0);
        }

        /**
         * There is no bounds check, so index must lie within colors or the array access throws.
         */
        public void setColorIndex(int index) {
            this.colorIndex = index;
            this.currentColor = this.colors[this.colorIndex];
        }
    }

}
