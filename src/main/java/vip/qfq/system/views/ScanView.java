/*
 * Draws a faint full ring with a brighter 60 degree arc that circles once every 1.2 s while
 * scanning. finishScan switches the drawing to a clockwise fill from the top. The one
 * OnScanCallback hears SCAN_FINISHED at once, ACCELERATE after the 500 ms fill, and
 * ACCELERATE_FINISHED 3 s later, 3.5 s after finishScan in all. The finished flag, read by
 * attaching, drawing and finishScan, makes the change one-way.
 */
package vip.qfq.system.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The RAM scan's ring: a sweep turns round it while scanning. finishScan stops the sweep and
 * reports SCAN_FINISHED, fills the ring and reports ACCELERATE, then after the acceleration time
 * reports ACCELERATE_FINISHED.
 */
public class ScanView extends View {

    public static final int SCAN_FINISHED = 3;
    public static final int ACCELERATE = 4;
    public static final int ACCELERATE_FINISHED = 5;

    /**
     * How long the fill of the ring takes after the scan ends.
     */
    public static final long FILL_DURATION = 500L;
    /**
     * How long the acceleration lasts, matching the screen's 3 s countdown.
     */
    public static final long ACCELERATE_DURATION = 3000L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private ValueAnimator sweepAnimator;
    private ValueAnimator fillAnimator;
    private float sweepAngle;
    private float fill;
    /**
     * Once true it stays true: attaching starts no new sweep and onDraw draws the fill instead.
     */
    private boolean finished;
    private OnScanCallback callback;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x66FFFFFF);
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        sweepPaint.setColor(Color.WHITE);
    }

    public void setOnScanCallback(OnScanCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (finished) {
            return;
        }
        // A new sweep animator is built on each attach, since detaching cancels the old one.
        sweepAnimator = ValueAnimator.ofFloat(0f, 360f);
        sweepAnimator.setDuration(1200);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addUpdateListener(animation -> {
            sweepAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        sweepAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        if (fillAnimator != null) {
            // Listeners are removed first because cancel triggers onAnimationEnd, which would
            // otherwise report ACCELERATE and post the delayed finish after detach.
            fillAnimator.removeAllListeners();
            fillAnimator.cancel();
        }
        // Drops a pending ACCELERATE_FINISHED. After a detach during the fill or the acceleration,
        // no later state is reported, and re-attaching does not resume them.
        removeCallbacks(accelerateFinished);
        super.onDetachedFromWindow();
    }

    /**
     * Ends the scan; only the first call counts.
     */
    public void finishScan() {
        if (finished) {
            return;
        }
        finished = true;
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        // SCAN_FINISHED is reported before the fill animator is even created.
        notifyCallback(SCAN_FINISHED);

        fillAnimator = ValueAnimator.ofFloat(0f, 1f);
        fillAnimator.setDuration(FILL_DURATION);
        fillAnimator.addUpdateListener(animation -> {
            fill = (float) animation.getAnimatedValue();
            invalidate();
        });
        fillAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyCallback(ACCELERATE);
                // Posted on the view itself, so onDetachedFromWindow can remove it.
                postDelayed(accelerateFinished, ACCELERATE_DURATION);
            }
        });
        fillAnimator.start();
    }

    /**
     * One shared instance, so that removeCallbacks matches the runnable that was posted.
     */
    private final Runnable accelerateFinished = () -> notifyCallback(ACCELERATE_FINISHED);

    private void notifyCallback(int state) {
        if (callback != null) {
            callback.onScan(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth();
        // Inset by the full stroke width on every side, so the stroke stays inside the view.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        if (finished) {
            // Starts at the top (-90 degrees) and grows clockwise; a fill of 0.25 draws 90
            // degrees.
            canvas.drawArc(bounds, -90, 360 * fill, false, sweepPaint);
        } else {
            // The -90 shift puts the 60 degree arc's start at the top when sweepAngle is 0.
            canvas.drawArc(bounds, sweepAngle - 90, 60, false, sweepPaint);
        }
    }

    public interface OnScanCallback {
        void onScan(int state);
    }
}
