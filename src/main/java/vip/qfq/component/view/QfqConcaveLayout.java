/*
 * Paints a white bar with a round bump rising from its top centre, outlined in a 0.5 dp grey
 * stroke. The circle's radius is half of 42 dp plus 5 dp, about 26 dp. Its centre sits one radius
 * down, so its top touches the view's top edge. The bar starts 23 dp down. It is filled after the
 * circle, so it hides the circle's lower part and the circle's outline shows only above the bar.
 * The top edge line stops one radius either side of centre, leaving a gap where the circle meets
 * the bar. onMeasure stores the size that onDraw uses.
 */
package vip.qfq.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.lib.core.util.DisplayUtils;

public class QfqConcaveLayout extends RelativeLayout {

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint;
    public final int strokeWidth;
    public int layoutWidth;
    public int layoutHeight;
    /**
     * Radius of the bump: about 26 dp.
     */
    public final int notchRadius;
    /**
     * Distance from the view's top to the top edge of the bar.
     */
    public final int notchDepth;

    public QfqConcaveLayout(Context context) {
        this(context, null);
    }

    public QfqConcaveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QfqConcaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QfqConcaveLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // A layout skips onDraw by default; this one draws its bar with or without a background.
        setWillNotDraw(false);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokePaint.setStyle(Paint.Style.STROKE);

        strokeWidth = DisplayUtils.dpToPx(context, 0.5f);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.parseColor("#d8d8d8"));

        int notchSpacing = DisplayUtils.dpToPx(context, 5);
        notchRadius = DisplayUtils.dpToPx(context, 42) / 2 + notchSpacing;

        notchDepth = DisplayUtils.dpToPx(context, 23);
    }

    @Override
    public void onDraw(Canvas canvas) {

        float centerX = layoutWidth / 2f;

        // Drawn before the rectangle on purpose, so the fill covers the part of this outline below
        // notchDepth.
        canvas.drawCircle(centerX, notchRadius, notchRadius, fillPaint);
        canvas.drawCircle(centerX, notchRadius, notchRadius, strokePaint);

        canvas.drawRect(0,notchDepth,layoutWidth,layoutHeight,fillPaint);

        // A stroke is centred on its path, so offsetting by half its width puts the whole line
        // inside the bar's top edge.
        float lineY = notchDepth+strokeWidth/2f;
        // Both lines end one radius from centre, so they do not cross the bump's area.
        canvas.drawLine(0, lineY, centerX - notchRadius, lineY, strokePaint);

        canvas.drawLine(centerX + notchRadius, lineY, layoutWidth, lineY, strokePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // onDraw uses these, so drawing depends on a measure pass having run.
        layoutWidth = getMeasuredWidth();
        layoutHeight = getMeasuredHeight();

    }

}
