/*
 * Shows a floating coin badge that, once bound and allowed on the page, bobs with an animation and
 * counts down to a deadline in whole seconds, or shows a fixed label for the video type. bind
 * stores the id, type and disabled flag and sets endTime, then updateVisibility either starts the
 * animation, the one-second tick chain and lifecycle observation, or tears all three down and
 * hides the view. While it is registered, the view follows its host: stop or destroy halts the
 * animation and drops pending handler messages, and resume starts both again. endTime is shared by
 * the tick and isExpired, and the tick sets it to 0 when time runs out.
 */
package vip.qufenqian.crayfish.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Locale;
import java.util.Random;

import vip.qufenqian.powermaster.R;

public class LifecycleFloatCoinView extends AppCompatTextView implements LifecycleEventObserver {

    public final Random random = new Random();
    /**
     * Every countdown tick goes through this handler, so removeCallbacksAndMessages(null) on it
     * ends the whole chain in one call.
     */
    public final Handler handler = new Handler();
    public Animation animation;
    /**
     * Deadline in epoch milliseconds, where 0 means no countdown is pending; isExpired reports
     * that state and startCountdown then does nothing.
     */
    public long endTime;
    public int floatId;
    public boolean disabled;
    public Runnable countdownTask;
    /**
     * Type 2 is the video type, which shows a fixed label and never counts down.
     */
    public int type;

    public LifecycleFloatCoinView(@NonNull Context context) {
        this(context, null);
    }

    public LifecycleFloatCoinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LifecycleFloatCoinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Removing before adding keeps a single registration even though this runs on every visible
     * update; a context that is not a LifecycleOwner gets no lifecycle handling at all.
     */
    public final void registerLifecycle() {
        Context context = getContext();
        if (context instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    public final void initView() {
        Drawable drawableTop = ContextCompat.getDrawable(getContext(), R.mipmap.ic_float_coin);
        setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
        setTextColor(Color.WHITE);
        setTextSize(14f);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setCompoundDrawablePadding(10);
        // The badge stays hidden until updateVisibility decides it may show.
        setVisibility(GONE);
    }

    public boolean isExpired() {
        // True both before any deadline is set and after the tick has cleared it on reaching zero.
        return endTime == 0;
    }

    public boolean isVideoType() {
        return type == 2;
    }

    public int getFloatId() {
        return floatId;
    }

    public final void startCountdown() {
        if (type == 2) {
            setText("视频奖励");
            return;
        }
        if (endTime == 0) return;
        if (countdownTask == null) {
            countdownTask = () -> {
                // Integer division truncates, so a deadline 30000 ms ahead shows "29秒" at the
                // first tick one second later; once under a second remains this is 0, the text is
                // cleared and endTime is reset.
                int remainSeconds = (int) ((endTime - System.currentTimeMillis()) / 1000);
                if (remainSeconds > 0) {
                    setText(String.format(Locale.getDefault(), "%d秒", remainSeconds));
                    handler.postDelayed(countdownTask, 1000);
                } else {
                    setText(null);
                    endTime = 0;
                }
            };
        }
        // Each call restarts the one tick chain, so a resume or a rebind never runs a second one.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
    }

    public final void playFloatAnimation() {
        // The animation is loaded once and reused; CycleInterpolator(2) makes it repeat its motion
        // twice over one run.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.battery_power_saver_float_coin);
            animation.setInterpolator(new CycleInterpolator(2));
        }
        clearAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Only the first run is randomly delayed
                LifecycleFloatCoinView.this.animation.setStartOffset(0);
                LifecycleFloatCoinView.this.animation.setAnimationListener(null);
            }
        });
        // Each start waits a random 0 to 999 ms, so coins started together do not move in step.
        animation.setStartOffset(random.nextInt(1000));
        startAnimation(animation);
    }

    /**
     * seconds is the countdown: 30 gives endTime = now + 30000 ms. The video type leaves endTime
     * unchanged.
     */
    public void bind(int floatId, int type, int seconds, boolean disabled, boolean pageOk) {
        this.floatId = floatId;
        this.type = type;
        this.disabled = disabled;
        if (!isVideoType())
            endTime = System.currentTimeMillis() + seconds * 1000;
        updateVisibility(pageOk);
    }

    public void updateVisibility(boolean pageOk) {
        // Showing needs both a page that allows it and a badge that is not disabled.
        if (!disabled && pageOk) {
            playFloatAnimation();
            startCountdown();
            registerLifecycle();
            setVisibility(VISIBLE);
        } else {
            Context context = getContext();
            if (context instanceof LifecycleOwner) {
                LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
                // Observation stops while hidden, so a later ON_RESUME cannot restart the
                // animation or ticks on a hidden badge.
                lifecycleOwner.getLifecycle().removeObserver(this);
            }
            clearAnimation();
            // countdownTask itself is kept, so a later startCountdown reuses the same runnable.
            handler.removeCallbacksAndMessages(null);
            setVisibility(GONE);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // endTime is left as it is, so a resume continues toward the same deadline rather than
        // restarting it.
        if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_DESTROY) {
            clearAnimation();
            handler.removeCallbacksAndMessages(null);
        } else if (event == Lifecycle.Event.ON_RESUME) {
            playFloatAnimation();
            startCountdown();
        }
    }
}
