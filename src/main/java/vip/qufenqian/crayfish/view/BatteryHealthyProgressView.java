/*
 * Draws a ring of rounded-rectangle dashes around a score and its unit glyph, plus a status line
 * that reports either a perfect battery or a count of scanned problems. revertEnabled flips the
 * whole animation. Normally, progress rises from minProgress to maxProgress while problemCurrent
 * counts down from problemCount to 0. When reverted, progress falls and the problem count climbs
 * from 0. The setters keep problemCurrent at the starting value of the matching animation, and
 * saveState writes the three fields under the keys restoreState reads.
 */
package vip.qufenqian.crayfish.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class BatteryHealthyProgressView extends BaseProgressView {

	public PathEffect pathEffect;
	public boolean revertEnabled = false;
	public int problemCount = 0;
	public int problemCurrent = 0;

	public BatteryHealthyProgressView(Context context) {
		this(context, null);
	}

	public BatteryHealthyProgressView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BatteryHealthyProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void drawCenterText(Canvas canvas) {
		int centerX;
		int centerY;
		float textScoreNameSize = BaseProgressView.dpToPx(getContext(), 27);
		float textScoreSize = BaseProgressView.dpToPx(getContext(), 49);
		float textDescSize = BaseProgressView.dpToPx(getContext(), 14);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(scoreColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
		centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
		textPaint.setTextSize(textScoreNameSize);
		// The baseline sits half a descent above the centre, measured at the unit size, so the
		// score rides just above the vertical middle.
		float textBaseLineY = centerY - textPaint.descent() / 2.0f;
		String scoreText = String.valueOf(progress);
		float textUnitWidth = textPaint.measureText("分");
		textPaint.setTextSize(textScoreSize);
		float textWidth = textPaint.measureText(scoreText);
		// The score is shifted left by half the unit width, and the unit is centred on the score's
		// right edge, so the two are centred together.
		canvas.drawText(scoreText, centerX - textUnitWidth / 2.0f, textBaseLineY, textPaint);
		textPaint.setTextSize(textScoreNameSize);
		canvas.drawText("分", centerX + textWidth / 2.0f, textBaseLineY, textPaint);
		String status;
		String statusTips;
		// Shows as perfect only when counting up and the score is exactly 100; a reverted view
		// always reports the problem count.
		if (!revertEnabled && progress == 100) {
			status = "电池状态完美";
			statusTips = "无需保养";
		} else {
			status = "已扫描出" + problemCurrent + "个";
			statusTips = "电池问题";
		}
		textPaint.setTextSize(textDescSize);
		// Ascent is negative, so -ascent + descent is one line height: the two lines land one and
		// two line heights below the centre.
		canvas.drawText(status, centerX, -textPaint.ascent() + textPaint.descent() + centerY, textPaint);
		canvas.drawText(statusTips, centerX, centerY + (textPaint.descent() - textPaint.ascent()) * 2.0f, textPaint);
	}

	@Override
	public void updatePathEffect() {
		super.updatePathEffect();
		updateRoundRectPath();
		// Stamps the rounded rect every dashAdvance pixels along the arc, rotated to follow its
		// direction; the shape has to exist before this, which is why updateRoundRectPath runs
		// first.
		pathEffect = new PathDashPathEffect(roundRectPath, dashAdvance, 0, PathDashPathEffect.Style.ROTATE);
		arcPaint.setPathEffect(pathEffect);
	}

	@Override
	public void startProblemAnimation() {
		if (revertEnabled) {
			progressAnimator = ObjectAnimator.ofInt(this, "progress", maxProgress, minProgress);
			animator = ValueAnimator.ofInt(0, problemCount);
			// problemCurrent is set to the animator's start value so frames drawn before the first
			// update already match.
			problemCurrent = 0;
		} else {
			progressAnimator = ObjectAnimator.ofInt(this, "progress", minProgress, maxProgress);
			animator = ValueAnimator.ofInt(problemCount, 0);
			problemCurrent = problemCount;
		}
		animator.setInterpolator(interpolator);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				problemCurrent = (int) animation.getAnimatedValue();
			}
		});
		animator.start();
	}

	@Override
	public void drawProgressArc(Canvas canvas, boolean enableCenter) {
		if (revertEnabled) {
			// 270 degrees is twelve o'clock; in this branch a progress of 100 draws the full 360
			// degrees.
			canvas.drawArc(arcRect, 270, progress * 3.6f,
					enableCenter, arcPaint);
		} else {
			float sweepAngle = progress * 3.6f;
			// Keep the arc one step short of a full circle
			if (sweepAngle >= 360) {
				sweepAngle -= 3.6f;
			}
			canvas.drawArc(arcRect, 270, sweepAngle,
					enableCenter, arcPaint);
		}
	}

	@Override
	public void drawBackgroundArc(Canvas canvas, boolean enableCenter) {
		// 0.99 of a circle is 356.4 degrees, the same as the trimmed full-progress arc.
		canvas.drawArc(arcRect, 270, 360 * 0.99f,
				enableCenter, arcPaint);
	}

	@Override
	public void restoreState(Bundle bundle) {
		problemCount = bundle.getInt("problem_count");
		problemCurrent = bundle.getInt("problem_curr");
		revertEnabled = bundle.getBoolean("revert_enable");

	}

	@Override
	public void saveState(Bundle bundle) {
		bundle.putInt("problem_count", problemCount);
		bundle.putInt("problem_curr", problemCurrent);
		bundle.putBoolean("revert_enable", revertEnabled);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateRoundRectPath();
	}

	public final void updateRoundRectPath() {
		// The dash shape is a dashWidth by dashHeight rectangle at the origin, with corners of
		// radius cornerRadius.
		this.boundsRect.set(0, 0, dashWidth, dashHeight);
		roundRectPath.addRoundRect(boundsRect, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
	}

	public boolean isRevertEnabled() {
		return revertEnabled;
	}


	public void setProblemCount(int problemCount) {
		this.problemCount = problemCount;
		// Resets to the count the next animation starts from: 0 when reverted, the full count
		// otherwise.
		this.problemCurrent = revertEnabled ? 0 : problemCount;
		refreshState();
	}

	public void setRevertEnabled(boolean revertEnabled) {
		this.revertEnabled = revertEnabled;
		this.problemCurrent = revertEnabled ? 0 : problemCount;
		refreshState();
	}

	@Override
	public void setShader() {
		// Diagonal gradient from 200 px above and left of the arc bounds to 20 px below and right
		// of them; CLAMP repeats the end colours beyond those points.
		shader = new LinearGradient(arcRect.left - 200, arcRect.top - 200,
				arcRect.right + 20, arcRect.bottom + 20, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
	}
}
