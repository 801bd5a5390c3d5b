/*
 * Gives a RelativeLayout the same rounded-corner clipping as GeneralRoundFrameLayout by calling
 * its shared helpers from the constructor, so it also reads round_radius and defaults to 8dp.
 */
package vip.qfq.sdk.ad.view.round.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose content is clipped to rounded corners.
 */
public class GeneralRoundRelativeLayout extends RelativeLayout {

    public GeneralRoundRelativeLayout(Context context) {
        this(context, null);
    }

    public GeneralRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        GeneralRoundFrameLayout.clipToRoundedCorners(this, GeneralRoundFrameLayout.radiusOf(context, attrs));
    }
}
