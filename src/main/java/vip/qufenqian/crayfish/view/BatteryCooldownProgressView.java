/*
 * Draws a half-circle temperature gauge: the arc starts at the left and sweeps clockwise across
 * the top, with an animated ℃ reading and a warning line below it. setTemperature stores the
 * target, and startAnimation animates currentTemperature from 0 up to that target. drawCenterText
 * formats whatever value the animator last wrote. The arc bounds are stretched below the view so
 * only the upper half shows, and the sweep gradient is centred at the bottom middle to follow that
 * arc.
 */
package vip.qufenqian.crayfish.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.lib.core.util.DisplayUtils;

public class BatteryCooldownProgressView extends BaseProgressView {

	public float targetTemperature = 0;
	public float currentTemperature = 0;

	public BatteryCooldownProgressView(Context context) {
		super(context);
	}

	public BatteryCooldownProgressView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public BatteryCooldownProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void restoreState(Bundle bundle) {

	}

	@Override
	public void saveState(Bundle bundle) {

	}

	@Override
	public void drawCenterText(Canvas canvas) {
		int centerX;
		float textTemperatureSize = BaseProgressView.dpToPx(getContext(), 37);
		float textUnitSize = BaseProgressView.dpToPx(getContext(), 20);
		float descTextSize = BaseProgressView.dpToPx(getContext(), 12);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.parseColor("#F9C706"));
		// Centre of the content area; e.g. width 400 with paddings 20 and 40 gives (400+20-40)/2 =
		// 190.
		centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
		String temperatureText = String.format("%.1f", currentTemperature);
		float offsetY = getPaddingTop() + DisplayUtils.dpToPx(getContext(), 25);
		textPaint.setTextSize(textTemperatureSize);
		float textHeight = textPaint.descent() - textPaint.ascent();
		// Number and unit are each measured at their own size so they can be centred as one pair:
		// with centerX 200, number width 100 and unit width 20, the number spans 140–240 and the
		// unit 240–260.
		float textWidth = textPaint.measureText(temperatureText);
		textPaint.setTextSize(textUnitSize);
		float textUnitWidth = textPaint.measureText("℃");
		// The paint is still at the unit size here, so the unit's baseline sits above the number's
		// and the unit reads as raised.
		canvas.drawText("℃", centerX + textWidth / 2.0f, offsetY + textHeight / 2.0f + (textPaint.descent() - textPaint.ascent()) / 2.0f, textPaint);
		textPaint.setTextSize(textTemperatureSize);
		canvas.drawText(temperatureText, centerX - textUnitWidth / 2.0f, offsetY + textHeight, textPaint);

		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(descTextSize);
		canvas.drawText("超过35℃，就会对电池造成损伤！", centerX, offsetY + textHeight + DisplayUtils.dpToPx(getContext(), 15) + (textPaint.descent() - textPaint.ascent()), textPaint);
	}

	@Override
	public void drawProgressArc(Canvas canvas, boolean enableCenter) {
		// Starts at 180 degrees, the left end, and sweeps 1.8 degrees per progress unit, so a
		// progress of 100 reaches the right end.
		canvas.drawArc(arcRect, 180, progress * 1.8f, 
				enableCenter, arcPaint);
	}

	@Override
	public void drawBackgroundArc(Canvas canvas, boolean enableCenter) {
		canvas.drawArc(arcRect, 180, 180, 
				enableCenter, arcPaint);
	}

	@Override
	public void startAnimation() {
		// The target is read only once, here, so setTemperature has to be called before this to
		// take effect.
		animator = ValueAnimator.ofFloat(0.0f, targetTemperature);
		animator.setInterpolator(interpolator);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				currentTemperature = (float) animation.getAnimatedValue();
			}
		});
		animator.start();
		super.startAnimation();
	}

	@Override
	public void updateProgressBounds() {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		// Adding half the stroke keeps a thick stroke from being cut off at the top edge.
		float top = getPaddingTop() + (strokeWidth / 2);
		// Bounds extend below the view so only the upper half of the arc is visible
		float bottom = getHeight() * 2 - top - getPaddingBottom() - strokeWidth;
		// Left and right are inset by a full stroke; e.g. a 200 px tall view with no padding and
		// stroke 20 gives top 10 and bottom 370, so the oval's centre sits at 190, near the bottom
		// edge.
		arcRect.set(left + strokeWidth, top, right - strokeWidth, bottom);
	}

	@Override
	public void setShader() {
		// Centring the sweep at the bottom middle puts it near the arc's centre, so the colours
		// run along the arc.
		shader = new SweepGradient(getWidth() / 2, 
				getHeight(), gradientColors, gradientPositions);
	}

	public void setTemperature(float temperature) {
		this.targetTemperature = temperature;
	}
}
