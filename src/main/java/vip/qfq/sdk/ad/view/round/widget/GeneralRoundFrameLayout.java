/*
 * Clips the layout and its children to a rounded rectangle through the view outline. The radius
 * comes from the round_radius attribute of the GeneralRoundLayout styleable. radiusOf and
 * clipToRoundedCorners are package-level helpers that GeneralRoundRelativeLayout reuses for the
 * same clipping.
 */
package vip.qfq.sdk.ad.view.round.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import vip.qfq.sdk.R;

/**
 * A FrameLayout whose content is clipped to rounded corners.
 */
public class GeneralRoundFrameLayout extends FrameLayout {

    public GeneralRoundFrameLayout(Context context) {
        this(context, null);
    }

    public GeneralRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipToRoundedCorners(this, radiusOf(context, attrs));
    }

    /**
     * The round_radius attribute, 8dp when not given.
     */
    static float radiusOf(Context context, AttributeSet attrs) {
        // The fallback is in pixels: 8dp times the screen density, for example 24px at density 3.
        float fallback = 8 * context.getResources().getDisplayMetrics().density;
        if (attrs == null) {
            return fallback;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GeneralRoundLayout);
        float radius = array.getDimension(R.styleable.GeneralRoundLayout_round_radius, fallback);
        array.recycle();
        return radius;
    }

    static void clipToRoundedCorners(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Built from the view's current width and height each time the outline is
                // requested.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without this the outline only shapes shadows; with it the children are clipped to the
        // rounded rectangle too.
        view.setClipToOutline(true);
    }
}
