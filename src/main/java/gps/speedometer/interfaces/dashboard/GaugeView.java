/*
 * Custom speedometer view that draws a dial, a rotating needle with a coloured speed arc, the
 * numeric speed and unit, and duration, distance and GPS status lines with icons. configure picks
 * the dial scale from units and style, and onSizeChanged rebuilds bitmaps, icons and geometry for
 * the current size. onDraw reads dial and unitSystem without null checks, so configure must run
 * before the first draw. setSpeed starts a ValueAnimator, while the other setters only store text
 * or status for the next redraw. A RefreshLoop on the main looper ticks every 500 ms while the
 * view is attached, blinking the GPS label and invalidating the view.
 */
package gps.speedometer.interfaces.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.NoWhenBranchMatchedException;


import gps.speedometer.R;

import common.CanvasBitmapPair;
import app.viewmodel.BitmapScaler;
import app.viewmodel.Density;
import util.CompassFormatter;
import app.dashboard.AnimatorUpdateHandler;
import app.dashboard.GaugeRenderer;
import app.dashboard.GaugeScale;
import app.dashboard.IconTextCoordinates;
import app.dashboard.IconTextSettings;
import app.dashboard.ShadowTextStyle;
import app.gnss.GnssEventType;
import logging.Logger;
import scales.ScaleDefinition;
import app.util.ParamFormatter;
import units.DistanceFormatter;
import units.UnitFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

public final class GaugeView extends View {

    public static final int NO_STATE = 0;

    /**
     * Started in onAttachedToWindow and stopped through its running flag in onDetachedFromWindow.
     */
    public final RefreshLoop refreshLoop;
    /**
     * Label placements shared by every ScaleDefinition built in setGaugeViewConfig.
     */
    public final List<app.dashboard.TextAlignment> textAlignments;
    public final ValueAnimator speedAnimator;
    /**
     * Draws into offscreenBitmap, where the arc, labels, needle and texts are composed, so the
     * SRC_IN step only combines with this layer and not with the dial drawn on screen.
     */
    public final Canvas offscreenCanvas;
    /**
     * Reused every frame: setRotate replaces the previous rotation rather than adding to it.
     */
    public final Matrix needleMatrix;
    public final Xfermode srcInMode;
    /**
     * Top-left corner of the dial in view pixels, set so the dial is centred in the view.
     */
    public final PointF origin;
    /**
     * Dial centre in offscreen-bitmap coordinates, not view coordinates; used as the needle pivot
     * and the speed text x.
     */
    public final PointF center;
    public final RectF arcBounds;
    public final Paint arcPaint;
    public final TextPaint speedPaint;
    public final TextPaint labelPaint;
    /**
     * Icon and text placement per metric, reused while the text length stays the same and cleared
     * on every resize.
     */
    public final Map<DashboardMetric, IconTextCoordinates> textCache;

    @NonNull
    public GaugeSize size = GaugeSize.LARGE;

    public final int greyColor = 0xffbfbfbf;
    /**
     * The GPS label's colours: noFixColor without a fix, weakFixColor for any other signal below
     * GOOD.
     */
    public final int noFixColor = 0xffdc0000;
    public final int weakFixColor = 0xffe79400;
    /**
     * Colour the GPS icon was last tinted with. tintGpsIcon skips redrawing when asked for this
     * same colour.
     */
    public int iconColor = Color.WHITE;

    /**
     * scale is one hundredth of the dial width in pixels, so layout constants read as percentages.
     * For example, a 600 px dial gives scale 6 and a speed text size of 55.2.
     */
    public float scale, animatedSpeed, targetSpeed, speedTextY, labelTextY;
    /**
     * animating is kept by the animator listener, so setSpeed knows whether to cancel first.
     */
    public boolean tripRecordingRequested, animating;

    @Nullable
    public String distanceText = "0", durationText = "00:00:00";
    @Nullable
    public UnitFormatter unitSystem;
    @Nullable
    public GaugeStyle scaleMode;
    @Nullable
    public GaugeScale dial;
    @Nullable
    public GnssEventType gpsStatus = GnssEventType.NONE;
    @Nullable
    public Bitmap needleBitmap, dialBitmap, dialOverlayBitmap, offscreenBitmap, clockIcon, gpsIcon,
            distanceIcon;
    @Nullable
    public ShadowTextStyle textScale;
    /**
     * The refresh loop alternates between these while there is no fix and a trip is requested.
     */
    public String[] gpsLabels = { "GPS", "GPS •" };
    public int gpsTextIndex;
    /**
     * Filler rectangles covering view area outside the dial. They stay null when the dial reaches
     * those edges.
     */
    public Rect sideBarLeft, topBarTop, sideBarRight, topBarBottom;
    public Paint barPaint;

    {
        // Instance initialiser: it runs after super() and before the constructor body, so paints,
        // animator and refresh loop exist before any callback. In the layout editor it also
        // applies a metric, full, large, blue configuration.
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.BLACK);

        // 800 ms linear animation between speeds. The listener flags whether it is running so
        // setSpeed can cancel it before restarting.
        speedAnimator = new ValueAnimator();
        speedAnimator.setInterpolator(new LinearInterpolator());
        speedAnimator.setDuration(800);
        speedAnimator.addUpdateListener(new AnimatorUpdateHandler(this));
        speedAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(final Animator animation) {
                GaugeView.this.animating = false;
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                GaugeView.this.animating = true;
            }
        });

        speedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        speedPaint.setStyle(Paint.Style.FILL);
        speedPaint.setColor(Color.WHITE);
        speedPaint.setTextAlign(Paint.Align.CENTER);
        speedPaint.setShadowLayer(8.0f, 8.0f, 8.0f, Color.BLACK);

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(this.greyColor);
        // Capacity 4 holds the three metrics without resizing.
        textCache = new HashMap<DashboardMetric, IconTextCoordinates>(4);

        refreshLoop = new RefreshLoop();
        this.offscreenCanvas = new Canvas();
        this.arcBounds = new RectF();
        this.origin = new PointF();
        this.center = new PointF();
        this.needleMatrix = new Matrix();
        this.srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        this.textAlignments = ScaleDefinition.ALIGNMENTS;

        if(isInEditMode()) {
            this.configure(UnitFormatter.METRIC, GaugeStyle.FULL, GaugeSize.LARGE, GaugeColor.BLUE);
        }
    }

    public GaugeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Builds the dial scale from unit system and style: metric full uses a second ScaleDefinition
     * argument of 20, metric halved 5, imperial full 10, imperial halved 3. Any other combination,
     * including a null unit system or style, throws IllegalArgumentException.
     */
    private void setGaugeViewConfig(final GaugeColor gaugeTheme) {
        final GaugeStyle scaleMode = GaugeStyle.HALVED;
        final GaugeStyle full = GaugeStyle.FULL;
        if(this.unitSystem == UnitFormatter.METRIC && this.scaleMode == full) {
            this.dial = new GaugeScale(new ScaleDefinition(0, 20, this.textAlignments), gaugeTheme);
            return;
        }
        if(this.unitSystem == UnitFormatter.METRIC && this.scaleMode == scaleMode) {
            this.dial = new GaugeScale(new ScaleDefinition(0, 5, this.textAlignments), gaugeTheme);
            return;
        }
        if(this.unitSystem == UnitFormatter.IMPERIAL && this.scaleMode == full) {
            this.dial = new GaugeScale(new ScaleDefinition(0, 10, this.textAlignments), gaugeTheme);
            return;
        }
        if(this.unitSystem == UnitFormatter.IMPERIAL && this.scaleMode == scaleMode) {
            this.dial = new GaugeScale(new ScaleDefinition(0, 3, this.textAlignments), gaugeTheme);
            return;
        }
        throw new IllegalArgumentException(ParamFormatter.format("GAL_lheOl", this.unitSystem, this.scaleMode));
    }

    /**
     * Returns icon and text positions for a metric, centred horizontally on the dial. A cached
     * entry is reused only when its stored length equals sizeTest's length, so "12:34" and "56:78"
     * share one layout while "9.9" to "10.0" recomputes it.
     */
    @NonNull
    public final IconTextCoordinates computeTextPlacement(final DashboardMetric stat, @NonNull final String sizeTest) {
        final IconTextCoordinates cached = this.textCache.get(stat);
        if(cached != null && cached.textLength == sizeTest.length()) {
            return cached;
        }
        final IconTextSettings cfg;
        switch(stat) {
            // Thrown for any metric without icon settings below.
            default: {
                throw new NoWhenBranchMatchedException();
            }
            case GPS_SIGNAL_STRENGTH: {
                cfg = new IconTextSettings(this.gpsIcon, -2, 90, 3, 6);
                break;
            }
            case DURATION: {
                cfg = new IconTextSettings(this.clockIcon, -1, 56, 0, 10);
                break;
            }
            case DISTANCE: {
                cfg = new IconTextSettings(this.distanceIcon, -1, 64, 0, 10);
                break;
            }
        }
        // Digits are measured as zeros so the layout does not jitter while the value changes
        final Pattern pattern = Pattern.compile("[1-9]");
        final String measureText = pattern.matcher(sizeTest).replaceAll("0");
        final Rect textBounds = new Rect();
        this.labelPaint.getTextBounds(measureText, 0, measureText.length(), textBounds);
        // Total pixel width of icon, text and gap; offset centres that group on the dial. For
        // example, a 600 px dial, a 33 px icon, 100 px of text and a 20 px gap give (600 - 153) /
        // 2 = 223.5.
        final int dp12 = (int)(cfg.textLeftMarginDp * Density.scale);
        final int iconTextTotalLengthPixel = cfg.iconBitmap.getWidth() + textBounds.width() + dp12;
        final float offset = (this.dialBitmap.getWidth() - iconTextTotalLengthPixel) / 2.0f;
        // Percent settings are multiplied by scale, so a 56 percent baseline on a 600 px dial
        // lands at y 336.
        final float iconRelLeft = offset + cfg.leftMarginPercent * this.scale;
        final float textRelBottom = cfg.textBaselinePercent * this.scale;
        // Centres the icon vertically on the text. With a 33 px icon and 21 px text, top =
        // baseline - 33 + 6. The bracket uses int division.
        final float iconTopRel = textRelBottom - cfg.iconBitmap.getHeight() + (cfg.iconBitmap.getHeight() - textBounds.height()) / 2;
        Logger.INSTANCE.debug("Creating new IconTextCoordinates for [%s]", stat);
        // The text starts right of the icon plus the gap, and its baseline moves down by
        // textTopMarginDp converted to pixels.
        final IconTextCoordinates coords = new IconTextCoordinates(measureText.length(), iconRelLeft, iconTopRel, cfg.iconBitmap.getWidth() + iconRelLeft + dp12, textRelBottom + (int)(cfg.textTopMarginDp * Density.scale));
        this.textCache.put(stat, coords);
        return coords;
    }

    /**
     * Stores units, style and size, resets the distance text to a zero reading and rebuilds the
     * dial scale. Bitmaps are rebuilt only once the view has a size; before that, onSizeChanged
     * does the work. Passing false keeps the existing needle bitmap.
     */
    public final void configure(@NonNull final UnitFormatter unitSystem, @NonNull final GaugeStyle scaleMode, @NonNull final GaugeSize size, @NonNull final GaugeColor theme) {
        this.unitSystem = unitSystem;
        this.distanceText = unitSystem.getFormatter().formatDistance(0.0, false, true, (byte)3);
        this.scaleMode = scaleMode;
        this.size = size;
        this.setGaugeViewConfig(theme);
        if(this.getWidth() > 0 && this.getHeight() > 0) {
            this.rebuildBitmaps(false);
            this.invalidate();
        }
    }

    /**
     * Renders the dial and overlay drawables through GaugeRenderer and scales each to the view
     * size minus twice size.sizePx per axis. For example, an 800×600 view with sizePx 20 gives
     * 760×560. The needle is rendered only when isNewSize is true.
     */
    public final void rebuildBitmaps(final boolean isNewSize) {
        final int dialWidth = this.getWidth() - this.size.sizePx * 2;
        final int dialHeight = this.getHeight() - this.size.sizePx * 2;
        final Resources resources = this.getResources();
        final GaugeScale dial = this.dial;
        final GaugeRenderer gaugeRenderer = new GaugeRenderer(resources, dial);
        final CanvasBitmapPair dialPair = gaugeRenderer.createPair();
        final Canvas dialCanvas = dialPair.canvas;
        final Bitmap dialBitmap = dialPair.bitmap;
        Objects.requireNonNull(dial);
        gaugeRenderer.drawResource(dialCanvas, 2131231103, true);
        this.dialBitmap = BitmapScaler.scaleBitmap(dialBitmap, dialWidth, dialHeight);
        final CanvasBitmapPair overlayPair = gaugeRenderer.createPair();
        final Canvas overlayCanvas = overlayPair.canvas;
        final Bitmap overlayBitmap = overlayPair.bitmap;
        Objects.requireNonNull(dial);
        gaugeRenderer.drawResource(overlayCanvas, 2131231104, true);
        this.dialOverlayBitmap = BitmapScaler.scaleBitmap(overlayBitmap, dialWidth, dialHeight);
        if(isNewSize) {
            Objects.requireNonNull(dial);
            final Drawable needleDrawable = resources.getDrawable(2131231102, null);
            final Canvas needleCanvas = new Canvas();
            final Bitmap needleSourceBitmap = Bitmap.createBitmap(needleDrawable.getIntrinsicWidth(), needleDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            needleCanvas.setBitmap(needleSourceBitmap);
            gaugeRenderer.drawDrawable(needleCanvas, needleDrawable, true);
            this.needleBitmap = BitmapScaler.scaleBitmap(needleSourceBitmap, dialWidth, dialHeight);
        }
    }

    /**
     * True when the two speeds differ by at least 0.1 display units. For example, 50.04 against
     * 50.0 is ignored and 50.1 triggers. It throws if no dial is set.
     */
    public final boolean isSignificantChange(final float speed, final float tgt) {
        final float diffTarget = Math.abs(tgt - speed);
        Objects.requireNonNull(this.dial);
        return diffTarget >= 0.1f;
    }

    /**
     * Keeps the current colour by reading it back from dial.style, so configure must have run
     * first.
     */
    public final void setScaleMode(@NonNull final GaugeStyle scaleMode) {
        this.scaleMode = scaleMode;
        this.setGaugeViewConfig(this.dial.style);
        if(this.getWidth() > 0 && this.getHeight() > 0) {
            this.rebuildBitmaps(false);
            this.invalidate();
        }
    }

    /**
     * Redraws the satellite icon at 6 percent of the dial width in the given colour, doing nothing
     * when that colour is already applied. A null drawable leaves a transparent bitmap, but the
     * colour is still recorded.
     */
    public final void tintGpsIcon(@ColorInt final int color) {
        if(this.iconColor != color) {
            final int iconSizePx = (int)(this.scale * 6);
            final Drawable upstream = this.getResources().getDrawable(R.drawable.ic_fas_satellite_dish, null);
            final Integer tintColor = color;
            final Bitmap icon = Bitmap.createBitmap(iconSizePx, iconSizePx, Bitmap.Config.ARGB_8888);
            if(upstream == null) {
                Logger.INSTANCE.warn("Received null drawable, returning empty [%d x %d] bitmap.", iconSizePx, iconSizePx);
            } else {
                if(tintColor != null) {
                    // mutate() keeps the tint from spreading to other users of the same drawable
                    // resource.
                    upstream.mutate();
                    upstream.setTint(tintColor);
                }
                final Canvas iconCanvas = new Canvas(icon);
                upstream.setBounds(0, 0, iconCanvas.getWidth(), iconCanvas.getHeight());
                upstream.draw(iconCanvas);
            }
            this.gpsIcon = icon;
            this.iconColor = color;
        }
    }

    public final boolean getTripRecordingRequested() {
        return this.tripRecordingRequested;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final RefreshLoop refreshLoop = this.refreshLoop;
        if(refreshLoop.running) {
            return;
        }
        refreshLoop.running = true;
        // The running flag keeps repeated attaches from starting a second tick chain.
        // A tick still queued from before a quick detach is dropped, so only one chain runs.
        refreshLoop.handler.removeCallbacks(refreshLoop.tickRunnable);
        // The first tick comes 500 ms after attach.
        refreshLoop.handler.postDelayed(refreshLoop.tickRunnable, 500L);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The next tick sees running false and neither reposts nor redraws, which ends the chain.
        this.refreshLoop.running = false;
    }

    @Override
    public void onDraw(@Nullable final Canvas canvas) {
        // Bars and dial are drawn straight to the screen canvas. Everything else is rebuilt on the
        // offscreen layer each frame and copied over the dial at origin.
        if(canvas == null) {
            return;
        }
        if(this.sideBarLeft != null) {
            canvas.drawRect(this.sideBarLeft, this.barPaint);
            canvas.drawRect(this.sideBarRight, this.barPaint);
        }
        if(this.topBarTop != null){
            canvas.drawRect(this.topBarTop, this.barPaint);
            canvas.drawRect(this.topBarBottom, this.barPaint);
        }
        canvas.drawBitmap(this.dialBitmap, this.origin.x, this.origin.y, null);
        final float speed = this.animatedSpeed;
        final GaugeScale dial = this.dial;
        final float sweepAngle;
        final float needleAngle;
        // At or above maxSpeed the needle stays at maxSpeed*arcLength and the arc sweeps a fixed
        // 300 degrees. Below it, the arc runs strokeWidth degrees past the needle angle. For
        // example, with arcLength 3, speed 40 gives a needle angle of 120.
        if(speed >= dial.scale.maxSpeed) {
            needleAngle = dial.scale.maxSpeed * dial.arcLength;
            Objects.requireNonNull(dial);
            sweepAngle = 300.0f;
        } else {
            needleAngle = speed * dial.arcLength;
            sweepAngle = dial.strokeWidth + needleAngle;
        }
        // Clears the previous frame, because the layer is reused.
        this.offscreenCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // A pie wedge from 120 degrees is filled first. The overlay is then drawn with SRC_IN, so
        // it shows only inside that wedge and colours the dial up to the needle. The xfermode is
        // reset first because the paint still holds SRC_IN from the last frame.
        if(this.animatedSpeed > 0.0f) {
            this.arcPaint.setXfermode(null);
            Objects.requireNonNull(dial);
            this.offscreenCanvas.drawArc(this.arcBounds, 120.0f, sweepAngle, true, this.arcPaint);
            this.arcPaint.setXfermode(this.srcInMode);
            this.offscreenCanvas.drawBitmap(this.dialOverlayBitmap, 0.0f, 0.0f, this.arcPaint);
        }
        final ShadowTextStyle textStyle = this.textScale;
        final ScaleDefinition scaleDefinition = dial.scale;
        Objects.requireNonNull(textStyle);
        // Each scale label's position is its alignment's dx and dy multiplied by the text style
        // offsets.
        for (int labelIndex = 0; labelIndex < scaleDefinition.alignments.size(); labelIndex++) {
            final app.dashboard.TextAlignment textAlignmentEntry = scaleDefinition.alignments.get(labelIndex);
            final float x = textAlignmentEntry.dx * textStyle.xOffset;
            final float y = textAlignmentEntry.dy * textStyle.yOffset;
            textStyle.normal.setTextAlign(textAlignmentEntry.align);
            this.offscreenCanvas.drawText(scaleDefinition.labels[labelIndex], x, y, textStyle.normal);
        }
        this.needleMatrix.setRotate(needleAngle, this.center.x, this.center.y);
        this.offscreenCanvas.drawBitmap(this.needleBitmap, this.needleMatrix, null);
        final DistanceFormatter distanceFormatter = this.unitSystem.getFormatter();
        final float targetSpeed = this.targetSpeed;
        Objects.requireNonNull(dial);
        // Shows targetSpeed, not animatedSpeed, so the number jumps straight to the new value
        // while the needle sweeps.
        final String speedText = distanceFormatter.formatSpeed(Math.min(targetSpeed, 999.9f), false, false, (byte)2);
        this.offscreenCanvas.drawText(speedText, this.center.x, this.speedTextY, this.speedPaint);
        // labelPaint serves several texts, so colour, size and alignment are set before each use.
        this.labelPaint.setColor(this.greyColor);
        this.labelPaint.setTextSize(this.scale * 4.5f);
        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        this.offscreenCanvas.drawText(this.unitSystem.speedUnit, this.center.x, this.labelTextY, this.labelPaint);
        this.labelPaint.setTextSize(this.scale * 5.3f);
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        final IconTextCoordinates durationPlacementMetrix = this.computeTextPlacement(DashboardMetric.DURATION, this.durationText);
        this.offscreenCanvas.drawBitmap(this.clockIcon, durationPlacementMetrix.iconX, durationPlacementMetrix.iconY, null);
        this.offscreenCanvas.drawText(this.durationText, durationPlacementMetrix.textX, durationPlacementMetrix.textY, this.labelPaint);
        final IconTextCoordinates distancePlacementMetrix = this.computeTextPlacement(DashboardMetric.DISTANCE, this.distanceText);
        this.offscreenCanvas.drawBitmap(this.distanceIcon, distancePlacementMetrix.iconX, distancePlacementMetrix.iconY, null);
        this.offscreenCanvas.drawText(this.distanceText, distancePlacementMetrix.textX, distancePlacementMetrix.textY, this.labelPaint);
        // The GPS line is drawn only while the signal is not GOOD: NONE in noFixColor, every other
        // status in weakFixColor.
        if(this.gpsStatus != GnssEventType.GOOD) {
            switch(this.gpsStatus) {
                case NONE: {
                    this.labelPaint.setColor(this.noFixColor);
                    this.tintGpsIcon(this.noFixColor);
                    break;
                }
                default: {
                    this.labelPaint.setColor(this.weakFixColor);
                    this.tintGpsIcon(this.weakFixColor);
                    break;
                }
            }
            // Placement is measured on gpsLabels[0], so the blinking label keeps the same
            // position.
            final IconTextCoordinates gpsPlacementMetrix = this.computeTextPlacement(DashboardMetric.GPS_SIGNAL_STRENGTH, this.gpsLabels[0]);
            this.offscreenCanvas.drawBitmap(this.gpsIcon, gpsPlacementMetrix.iconX, gpsPlacementMetrix.iconY, null);
            this.offscreenCanvas.drawText(this.gpsLabels[this.gpsTextIndex], gpsPlacementMetrix.textX, gpsPlacementMetrix.textY, this.labelPaint);
        }
        canvas.drawBitmap(this.offscreenBitmap, this.origin.x, this.origin.y, null);
    }

    @Override
    public void onMeasure(final int widthSpec, final int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        // Unless the spec is exact, width is the offered size, raised to at least the suggested
        // minimum.
        final int desiredWidth = (widthMode != View.MeasureSpec.EXACTLY)
                ? Math.max(this.getSuggestedMinimumWidth(), widthSize)
                : widthSize;
        final int measuredWidth = View.resolveSize(desiredWidth, widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        // Unless exact, height follows width by heightScale, bounded above by widthScale of the
        // available height.
        final int desiredHeight = (heightMode != View.MeasureSpec.EXACTLY) ?
                Math.min(Math.max(this.getSuggestedMinimumHeight(), (int)(measuredWidth * this.size.heightScale)),
                        (int)(heightSize * this.size.widthScale)) : heightSize;
        // For example, width 1000, heightScale 0.8, widthScale 0.9 and an available height of 700
        // give min(800, 630) = 630.
        final int measuredHeight = View.resolveSize(desiredHeight, heightSpec);
        Logger.INSTANCE.debug("onMeasure width: %s, height: %s, suggestedMinimumWidth: %d, suggestedMinimumHeight: %d, resolved width: %d, resolved height: %d", View.MeasureSpec.toString(widthSpec), View.MeasureSpec.toString(heightSpec), this.getSuggestedMinimumWidth(), this.getSuggestedMinimumHeight(), measuredWidth, measuredHeight);
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onSizeChanged(final int newW, final int newH, final int oldW, final int oldH) {
        Logger.INSTANCE.debug("New view dimensions: width [%d -> %d], height [%d -> %d]", oldW, newW, oldH, newH);
        // A zero dimension returns early and keeps the previous state.
        if(newW == 0 || newH == 0) {
            return;
        }
        // Bitmaps come first, because scale, icons, centre, offscreen bitmap and arc bounds all
        // derive from dialBitmap's size.
        this.rebuildBitmaps(true);
        // Text and icon placements were measured at the old size.
        this.textCache.clear();
        this.scale = this.dialBitmap.getWidth() / 100.0f;
        final int iconSizePx = (int)(this.scale * 5.5f);
        final Resources resources = this.getResources();
        this.clockIcon = BitmapScaler.createIcon(resources.getDrawable(R.drawable.ic_far_clock, null), iconSizePx, iconSizePx, this.greyColor);
        this.distanceIcon = BitmapScaler.createIcon(this.getResources().getDrawable(R.drawable.ic_fas_road__s, null), iconSizePx, iconSizePx, this.greyColor);
        // The GPS icon starts as noFixColor on every resize.
        // Forgetting its colour makes tintGpsIcon draw it again at the new size.
        this.iconColor = Color.WHITE;
        this.tintGpsIcon(this.noFixColor);
        final Rect bounds = new Rect();
        // Centres the dial. For example, a 1080×900 view with a 1000×800 dial gives origin (40,
        // 50).
        bounds.left = (newW - (this.dialBitmap.getWidth())) / 2;
        bounds.top = (newH - (this.dialBitmap.getHeight())) / 2;
        bounds.right = bounds.left + (this.dialBitmap.getWidth());
        bounds.bottom = bounds.top + (this.dialBitmap.getHeight());
        this.origin.x = (float) bounds.left;
        this.origin.y = (float) bounds.top;
        this.center.x = (this.dialBitmap.getWidth()) / 2.0f;
        this.center.y = (this.dialBitmap.getHeight()) / 2.0f;
        this.speedPaint.setTextSize(this.scale * 9.2f);


        // Speed text baseline at 37 percent of the dial width, with the unit label 6 percent below
        // it.
        speedTextY = 37f * this.scale;
        labelTextY = speedTextY+ 6f * this.scale;

        // Same size as the dial, so offscreen coordinates match dial pixels.
        this.offscreenBitmap = Bitmap.createBitmap(this.dialBitmap.getWidth(), this.dialBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.offscreenCanvas.setBitmap(this.offscreenBitmap);
        // The arc oval extends past the bitmap so its edge lies outside the dial
        final float strokeR = (float)(Math.sqrt(2.0) * this.center.y) - this.center.y;
        // strokeR is (√2 − 1) times half the height. For example, a half height of 400 gives about
        // 165.7 px on each side.
        this.arcBounds.top = -strokeR;
        this.arcBounds.left = -strokeR;
        this.arcBounds.right = this.dialBitmap.getWidth() + strokeR;
        this.arcBounds.bottom = this.dialBitmap.getHeight() + strokeR;
        this.textScale = new ShadowTextStyle(this.dialBitmap.getWidth(), this.dialBitmap.getHeight());
        // Side bars appear only when the dial is narrower than the view. Top and bottom bars then
        // span just the dial's width so they do not overlap them.
        if(bounds.left > 0) {
            this.sideBarLeft = new Rect(0, 0, bounds.left, newH);
            this.sideBarRight = new Rect(bounds.right, 0, newW, newH);
        }
        if(bounds.top > 0){
            if(bounds.left > 0){
                this.topBarTop = new Rect(bounds.left, 0, bounds.right, bounds.top);
                this.topBarBottom = new Rect(bounds.left, bounds.bottom, bounds.right, newH);
            } else {
                this.topBarTop = new Rect(0, 0, newW, bounds.top);
                this.topBarBottom = new Rect(0, bounds.bottom, newW, newH);
            }
        }

        // barPaint is created only when some bar exists, which is also the only case in which
        // onDraw uses it.
        if(bounds.left > 0 || bounds.top > 0){
            final Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff262626);
            this.barPaint = paint;
        }
    }

    public final void setDistance(final double amount) {
        // Only stores the formatted text. It appears on the next redraw, and the refresh loop
        // invalidates at least every second tick.
        this.distanceText = this.unitSystem.getFormatter().formatDistance(amount, true, true, (byte)3);
    }

    public final void setDuration(final int duration) {
        this.durationText = CompassFormatter.formatDuration(duration);
    }

    public final void setGpsSignalStrength(@NonNull final GnssEventType gpsSignalStrength) {
        this.gpsStatus = gpsSignalStrength;
        // Restarts any blinking GPS label at its first entry.
        this.gpsTextIndex = 0;
    }

    /**
     * Converts to display units, caps at 999.9 and ignores changes under 0.1. Otherwise it cancels
     * any running animation and animates from the currently drawn speed, so the needle does not
     * snap back. For example, showing 42.0 and receiving 42.05 does nothing.
     */
    public final void setSpeed(final float speed) {
        final float converted = this.unitSystem.getFormatter().convertSpeed(speed);
        Objects.requireNonNull(this.dial);
        final float capped = Math.min(converted, 999.9f);
        if(!this.isSignificantChange(capped, this.targetSpeed)) {
            return;
        }
        this.targetSpeed = capped;
        final ValueAnimator speedAnimator = this.speedAnimator;
        if(this.animating) {
            speedAnimator.cancel();
        }
        speedAnimator.setFloatValues(this.animatedSpeed, this.targetSpeed);
        speedAnimator.start();
    }

    public final void setTripRecordingRequested(final boolean isRequested) {
        this.tripRecordingRequested = isRequested;
        // Restarts the label cycle so the blink begins from the plain label.
        this.gpsTextIndex = 0;
    }

    /**
     * Self-reposting 500 ms tick on the main thread. Each tick reposts before its work, blinks the
     * GPS label when there is no fix and a trip is requested, and invalidates on a label change or
     * on every even tick, about once a second.
     */
    public final class RefreshLoop {
        @NonNull
        public final Handler handler;
        @NonNull
        public final Runnable tickRunnable;
        public boolean running;
        /**
         * Its parity decides whether the current tick forces a redraw.
         */
        public int tickCount;

        {
            this.handler = new Handler(Looper.getMainLooper());
            this.tickRunnable = new Runnable() {
                @Override
                public void run() {
                    if (RefreshLoop.this.running) {
                        RefreshLoop.this.handler.postDelayed(this, 500L);
                        boolean needsInvalidate = false;
                        RefreshLoop.this.tickCount++;
                        if (GaugeView.this.gpsStatus == GnssEventType.NONE && GaugeView.this.getTripRecordingRequested()) {
                            // Steps through gpsLabels and wraps, so with two labels the index goes
                            // 0, 1, 0, 1.
                            GaugeView.this.gpsTextIndex = (GaugeView.this.gpsTextIndex + 1) % GaugeView.this.gpsLabels.length;
                            needsInvalidate = true;
                        }
                        // Even ticks always redraw; odd ticks only when the GPS label changed
                        if (RefreshLoop.this.tickCount % 2 == 0) {
                            needsInvalidate = true;
                        }
                        if (needsInvalidate) {
                            GaugeView.this.invalidate();
                        }
                    }
                }
            };
        }
    }
}
