/*
 * Animates a progress value from 0 to 1 that onDraw uses to reveal part of a tick path, while the
 * ring is always drawn whole. start and release manage the single animator. release stops further
 * redraws but leaves progress as it was, so a later draw still shows the partial tick.
 */
package vip.qfq.system.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A white ring with a tick that draws itself in once start is called.
 */
public class SuccessView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final Path drawn = new Path();
    private ValueAnimator animator;
    /**
     * Fraction of the tick's length that is drawn; it is 0 until start runs.
     */
    private float progress;

    public SuccessView(Context context) {
        this(context, null);
    }

    public SuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /**
     * Draws the tick in over 600 ms, starting again from nothing.
     */
    public void start() {
        release();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Stops the animation; the tick stays as far as it was drawn.
     */
    public void release() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float stroke = paint.getStrokeWidth();
        // The radius keeps one full stroke width clear of the smaller side, for example 20px for a
        // 50px view with a 5px stroke.
        canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2 - stroke, paint);

        tick.reset();
        // The tick's corners are fractions of the size; in a 100x100 view they are (28,52),
        // (45,68) and (73,36).
        tick.moveTo(w * 0.28f, h * 0.52f);
        tick.lineTo(w * 0.45f, h * 0.68f);
        tick.lineTo(w * 0.73f, h * 0.36f);
        // The path and its measure are rebuilt on every draw, so the tick follows the current
        // size.
        PathMeasure measure = new PathMeasure(tick, false);
        drawn.reset();
        // Copies the first share of the length into drawn, so at progress 0.5 half the tick shows;
        // true starts the segment with a move.
        measure.getSegment(0, measure.getLength() * progress, drawn, true);
        canvas.drawPath(drawn, paint);
    }
}
