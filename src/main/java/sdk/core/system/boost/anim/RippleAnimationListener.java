/*
 * Listens to a ripple animation on QfqBoostActivity and makes its ripple2 view visible when the
 * animation starts, so the ring appears with the animation and not before it. End and repeat do
 * nothing, so ripple2 is never hidden again here.
 */
package sdk.core.system.boost.anim;

import android.view.View;
import android.view.animation.Animation;

import vip.qfq.system.boost.activity.QfqBoostActivity;

/**
 * Shows the boost screen's second ripple ring once its animation begins, as the first ring's
 * listener does for the first.
 */
public class RippleAnimationListener implements Animation.AnimationListener {

    /**
     * Its ripple2 field must be set before the animation starts, or onAnimationStart throws.
     */
    private final QfqBoostActivity activity;

    public RippleAnimationListener(QfqBoostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.ripple2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
