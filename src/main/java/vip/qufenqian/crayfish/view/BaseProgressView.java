/*
 * Animates an int progress between minProgress and maxProgress and redraws on every step, while
 * subclasses supply the arcs, centre text and shader. Size changes recompute the circle, the
 * shader and the dash sizes in that order, because the last two depend on the circle. onDraw
 * paints the background arc in backgroundArcColor without a shader, then the progress arc with the
 * shader, then the text. Across recreation the state survives in a Bundle holding progress,
 * minProgress and the subclass's own keys.
 */
package vip.qufenqian.crayfish.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

/**
 * Arc gauge whose progress animates from minProgress to maxProgress. Subclasses draw the arcs and
 * the centre text, pick the shader, and may run their own animation next to the progress one.
 */
public abstract class BaseProgressView extends View {

    /**
     * Shared by both arcs; onDraw sets its colour and shader before each arc call.
     */
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();
    public final RectF boundsRect = new RectF();
    public final Path roundRectPath = new Path();

    /**
     * Current value shown; the animation moves it from minProgress to maxProgress, 0 to 100 by
     * default.
     */
    public int progress = 0;
    public int minProgress = 0;
    public int maxProgress = 100;

    public float strokeWidth;
    public int scoreColor = Color.WHITE;
    public int backgroundArcColor = 0x33FFFFFF;
    public int[] gradientColors = {Color.parseColor("#5CE1FF"), Color.parseColor("#1EC28B"), Color.parseColor("#5CE1FF")};
    public float[] gradientPositions = {0f, 0.5f, 1f};
    public Shader shader;

    /**
     * Size of one tick of a dashed arc, its corner radius and the distance between ticks.
     */
    public float dashWidth;
    public float dashHeight;
    public float cornerRadius;
    public float dashAdvance;
    /**
     * The circumference is split into this many equal steps, one tick per step.
     */
    public int dashCount = 60;

    /**
     * Length of the progress animation in milliseconds, applied each time startAnimation runs.
     */
    public long duration = 2000;
    public TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * The subclass's own animation (temperature, problem counter); progressAnimator drives the
     * progress.
     */
    public ValueAnimator animator;
    public ValueAnimator progressAnimator;
    public ProgressViewUpdateListener listener;

    public BaseProgressView(Context context) {
        this(context, null);
    }

    public BaseProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12dp in pixels, for example 36px at density 3; it also sets the inset used by
        // updateProgressBounds.
        strokeWidth = dpToPx(context, 12);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public static float dpToPx(Context context, float dp) {
        // Uses the device's display metrics, so 10dp is 10px at density 1 and 30px at density 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public abstract void drawCenterText(Canvas canvas);

    public abstract void drawProgressArc(Canvas canvas, boolean enableCenter);

    public abstract void drawBackgroundArc(Canvas canvas, boolean enableCenter);

    public abstract void setShader();

    public abstract void saveState(Bundle bundle);

    public abstract void restoreState(Bundle bundle);

    /**
     * A full circle: the largest square in the padded area, inset by half the stroke.
     */
    public void updateProgressBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no padding, a 300x200 view and a 36px stroke give size 164, left 68 and top 18, so
        // the rect is 68,18 to 232,182 and the stroke just fits in the height.
        float size = Math.min(width, height) - strokeWidth;
        float left = getPaddingLeft() + (width - size) / 2;
        float top = getPaddingTop() + (height - size) / 2;
        arcRect.set(left, top, left + size, top + size);
    }

    /**
     * Tick size for dashed arcs: dashCount ticks around the circle, each half a step long and as
     * wide as the stroke.
     */
    public void updatePathEffect() {
        // The circumference divided by dashCount: a 164px circle gives about 515.2 / 60 = 8.59px
        // per step, a 4.29px tick and a 2.15px corner.
        dashAdvance = (float) (Math.PI * arcRect.width() / dashCount);
        dashWidth = dashAdvance / 2;
        dashHeight = strokeWidth;
        cornerRadius = dashWidth / 2;
        // Cleared here; nothing in this class rebuilds it.
        roundRectPath.reset();
    }

    /**
     * Hook to set up an animation running with the progress; it may replace progressAnimator.
     */
    public void startProblemAnimation() {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateProgressBounds();
        setShader();
        updatePathEffect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cleared first because the paint still holds the shader from the last progress arc, which
        // would otherwise tint the background arc.
        arcPaint.setShader(null);
        arcPaint.setColor(backgroundArcColor);
        drawBackgroundArc(canvas, false);
        // An opaque colour keeps the shader at full opacity, since the paint's alpha still applies
        // to it.
        arcPaint.setColor(Color.WHITE);
        arcPaint.setShader(shader);
        drawProgressArc(canvas, false);
        drawCenterText(canvas);
    }

    /**
     * Animates the progress from minProgress to maxProgress, unless startProblemAnimation sets
     * another progress animation. The listener hears the start, each change and, unless the
     * animation was stopped, the end.
     */
    public void startAnimation() {
        if (progressAnimator != null) {
            // Listeners come off before cancel, so a replaced run reports nothing further.
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        // Drives the setProgress method by its property name, so that method must keep its name
        // and stay public.
        progressAnimator = ObjectAnimator.ofInt(this, "progress", minProgress, maxProgress);
        // Runs after the animator is created but before it is configured, so if the hook replaces
        // progressAnimator, the interpolator, duration and listener below apply to the
        // replacement.
        startProblemAnimation();
        progressAnimator.setInterpolator(interpolator);
        progressAnimator.setDuration(duration);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            // Needed because the animator calls onAnimationEnd after onAnimationCancel; each run
            // gets its own flag through its own listener.
            boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onProgressStarted(BaseProgressView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onProgressFinished(BaseProgressView.this);
                }
            }
        });
        progressAnimator.start();
    }

    /**
     * Progress stays at the value it had reached. The animators are kept, and startAnimation
     * replaces progressAnimator on its next call.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Called by the progress animation.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (listener != null) {
            // The int value is handed to the listener's float parameter.
            listener.onProgressChanged(this, progress);
        }
        invalidate();
    }

    /**
     * The progress shown now and the low end of the animation.
     */
    public void setStartProgress(int startProgress) {
        // Unlike setProgress, this does not notify the listener; it only redraws through
        // refreshState.
        this.minProgress = startProgress;
        this.progress = startProgress;
        refreshState();
    }

    public void setProgressViewUpdateListener(ProgressViewUpdateListener listener) {
        this.listener = listener;
    }

    public void refreshState() {
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The keys super_state, progress and min_progress are taken, so a subclass's saveState
        // must use other keys.
        bundle.putParcelable("super_state", super.onSaveInstanceState());
        bundle.putInt("progress", progress);
        bundle.putInt("min_progress", minProgress);
        saveState(bundle);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The fields are restored before restoreState, so the subclass sees the saved
            // progress; maxProgress is not saved and keeps its current value.
            progress = bundle.getInt("progress");
            minProgress = bundle.getInt("min_progress");
            restoreState(bundle);
            super.onRestoreInstanceState(bundle.getParcelable("super_state"));
            return;
        }
        // Any other state type goes straight to View.
        super.onRestoreInstanceState(state);
    }

    public interface ProgressViewUpdateListener {
        void onProgressStarted(View view);

        void onProgressChanged(View view, float progress);

        void onProgressFinished(View view);
    }
}
