package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import vip.qufenqian.powermaster.R;

/**
 * Paints a drawable divider under RecyclerView children, spanning the width between the parent's
 * left and right padding. It draws in onDrawOver, so dividers appear on top of the item content.
 * drawLast decides whether the last attached child also gets a divider.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public boolean drawLast = false;


    /**
     * The drawable's intrinsic height sets how thick each divider is.
     */
    public Drawable divider;

    public DividerDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.default_shape_recyclerview_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        // This counts attached child views, not adapter items. With drawLast false and 5 children
        // on screen, only the first 4 get dividers.
        final int childCount = parent.getChildCount() - (drawLast ? 0 : 1);
        for (int i = 0; i < childCount; i++) {

            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin and extends downward by the
            // drawable's intrinsic height.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
