/*
 * Draws a circular progress ball: a filled disc, two translucent waves clipped to the circle whose
 * level rises with progress from 0 to 100, and a gradient ring. The size is fixed from radius and
 * border width at construction and reported by onMeasure whatever the parent allows. A
 * ValueAnimator only triggers redraws; the waves move because each onDraw shifts the shared phase
 * and picks a fresh random amplitude. setProgress runs the animator only for progress strictly
 * between 0 and 100, and detaching stops it.
 */
package vip.qufenqian.crayfish.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.Random;

import app.lib.core.util.DisplayUtils;

import vip.qufenqian.powersaver.R;

public class WaveBallProgress extends View {

    public final Random random = new Random();
    public float waveSpeed = 0.05f;
    /**
     * Each wave draw overwrites this with a random height, so the attribute value never reaches
     * the drawn wave.
     */
    public int amplitude = 1;
    public float borderWidth = 10f;
    public int progress;
    public float currentWaveY;
    public int gradientStartColor = Color.parseColor("#1BACE2");
    public int gradientMidColor = Color.parseColor("#0284CB");
    public SweepGradient shader;
    public Path sinPath;
    public Path cosPath;
    public Path clipPath;
    public Paint wavePaint;
    public Paint borderPaint;
    public float radius = 200;
    public int size;
    /**
     * Shared by both waves; each frame lowers it twice, once per wave.
     */
    public double wavePhase;
    public float waveFrequency;
    public int frontWaveColor = Color.parseColor("#69BFFD");
    public int backWaveColor = Color.parseColor("#98D3FE");
    public float centerX;
    public float centerY;
    public ValueAnimator animator;

    public WaveBallProgress(Context context) {
        this(context, null);
    }

    public WaveBallProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveBallProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WaveBallProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaveBallProgress);
        // Attribute indices: 0 progress, 1 mid color, 2 start color, 3 border width, 4 front wave,
        // 5 back wave, 6 radius, 7 amplitude, 8 speed.
        borderWidth = ta.getDimension(3, DisplayUtils.dpToPx(context, 7f));
        gradientStartColor = ta.getColor(2, gradientStartColor);
        gradientMidColor = ta.getColor(1, gradientMidColor);
        amplitude = (int) ta.getDimension(7, amplitude);
        frontWaveColor = ta.getColor(4, frontWaveColor);
        backWaveColor = ta.getColor(5, backWaveColor);
        waveSpeed = ta.getFloat(8, waveSpeed);
        radius = ta.getDimension(6, radius);
        progress = ta.getInteger(0, 0);
        ta.recycle();
        initPaints();
    }

    public final void initPaints() {
        sinPath = new Path();
        cosPath = new Path();
        clipPath = new Path();
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.parseColor("#027ECD"));
        // Diameter plus a border on each side: radius 200 with border 10 gives size 420 and center
        // 210.
        size = (int) (radius * 2 + borderWidth * 2);
        centerX = centerY = size / 2f;
        // Colors run start, mid, start, so the ring has no visible seam where the sweep wraps.
        shader = new SweepGradient(centerX, centerY, new int[]{
                gradientStartColor, gradientMidColor, gradientStartColor
        }, null);

        // Starts the animator when the attribute progress is between 0 and 100.
        setProgress(progress);
    }

    public final void drawSinWave(Canvas canvas) {
        // The phase drops by 0 to 0.08 per wave, so the waves drift by an uneven amount each
        // frame.
        wavePhase -= random.nextInt(5) * 0.02f;
        // (90 to 99) × 0.01 × 15 is 13.5 to 14.85, which the int cast turns into 13 or 14 px.
        amplitude = (int) ((random.nextInt(10) + 90) * 0.01f * 15f);
        // 3.5π over size gives 1.75 sine periods across the ball, against 1.25 for the back wave.
        waveFrequency = (float) (3.5 * Math.PI / size);
        clipPath.reset();
        sinPath.reset();
        wavePaint.setColor(frontWaveColor);
        wavePaint.setAlpha(100);
        sinPath.moveTo(0, size);
        float x = 0;
        while (x <= size) {
            // Height is measured up from the bottom: progress 50 with size 420 centers the wave at
            // 210, drawn at y = 420 − 210 = 210 give or take the amplitude.
            currentWaveY = (float) (amplitude * Math.sin(waveFrequency * x + wavePhase) + progress * size / 100f);
            sinPath.lineTo(x, size - currentWaveY);
            // The curve is sampled every 20 px with straight segments; when size is not a multiple
            // of 20, the closing lineTo covers the last stretch.
            x += 20;
        }
        sinPath.lineTo(size, size);
        sinPath.close();
        // Keep only the part of the wave that lies inside the ball
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        clipPath.op(sinPath, Path.Op.INTERSECT);
        canvas.drawPath(clipPath, wavePaint);
    }

    public final void drawCosWave(Canvas canvas) {
        wavePhase -= random.nextInt(5) * 0.02f;
        amplitude = (int) ((random.nextInt(10) + 90) * 0.01f * 15f);
        waveFrequency = (float) (2.5 * Math.PI / size);
        clipPath.reset();
        cosPath.reset();
        wavePaint.setColor(backWaveColor);
        wavePaint.setAlpha(200);
        cosPath.moveTo(0, size);
        float x = 0;
        while (x <= size) {
            currentWaveY = (float) (amplitude * Math.cos(waveFrequency * x + wavePhase) + progress * size / 100f);
            cosPath.lineTo(x, size - currentWaveY);
            x += 20;
        }
        cosPath.lineTo(size, size);
        cosPath.close();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        clipPath.op(cosPath, Path.Op.INTERSECT);
        canvas.drawPath(clipPath, wavePaint);
    }

    public final void startWave() {
        if (animator == null) {
            // The animated value is never read; the repeating one-second run only calls invalidate
            // on every frame.
            animator = ValueAnimator.ofInt(0, size);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> invalidate());
        }
        // Calling start on a running animator would restart it, so it is skipped.
        if (animator.isRunning()) return;
        animator.start();
    }

    public final void stopWave() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One paint does both jobs: first a solid disc in the border color, then the stroked ring
        // below.
        borderPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, borderPaint);
        drawSinWave(canvas);
        drawCosWave(canvas);
        canvas.save();
        // SweepGradient starts at the positive x axis, so turning the canvas by −90° moves the
        // gradient start to the top.
        canvas.rotate(-90, centerX, centerY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setShader(shader);
        // Insetting by half the border keeps the whole stroke inside the measured size.
        canvas.drawArc(borderWidth / 2, borderWidth / 2, size - borderWidth / 2, size - borderWidth / 2, -180, 360, false, borderPaint);
        // The shader is cleared so the next frame's disc fill uses the plain color.
        borderPaint.setShader(null);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fixed size ignores both measure specs.
        setMeasuredDimension(size, size);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progress > 0 && progress < 100) {
            startWave();
        } else {
            stopWave();
        }
    }

    public void setWaveColor(@ColorInt int colorFront, @ColorInt int colorBack) {
        frontWaveColor = colorFront;
        backWaveColor = colorBack;
        // While the animator runs, the next frame redraws with the new colors anyway.
        if (animator != null && animator.isRunning()) return;
        invalidate();
    }
}
