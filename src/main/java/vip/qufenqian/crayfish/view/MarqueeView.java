/*
 * Cycles single-line texts vertically on a timer: each flip slides the new line up from below
 * while fading it in, and slides the old line up out of the view while fading it out. Text size,
 * color and interval come from styled attributes, defaulting to 16 px, white and 5000 ms. A
 * self-reposting runnable, started at construction, calls showNext every interval once children
 * exist, and detaching stops it. setData and setText keep the texts list and the child TextViews
 * index-aligned, adding one TextView per new entry and retexting existing ones.
 */
package vip.qufenqian.crayfish.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import vip.qufenqian.powersaver.R;

public class MarqueeView extends ViewFlipper {

    /**
     * Held in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled again.
     */
    public int textSize;
    public int textColor;
    public int interval;
    public Runnable scrollTask;
    /**
     * Entry i is shown by child i.
     */
    public List<CharSequence> texts;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
        textColor = ta.getColor(1, Color.WHITE);
        // getDimension returns pixels, so the fallback 16 is 16 px.
        textSize = (int) ta.getDimension(0, 16f);
        interval = ta.getInteger(2, 5000);
        ta.recycle();
        initAnimations();
    }

    public final void addTextView(CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        addView(textView);
    }

    public final void initAnimations() {
        // New text slides up from below the parent while fading in
        AnimationSet in = new AnimationSet(true);
        TranslateAnimation slideIn = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        in.addAnimation(slideIn);
        in.addAnimation(fadeIn);
        in.setDuration(500);
        setInAnimation(in);

        // Old text slides up out of the parent while fading out
        AnimationSet out = new AnimationSet(true);
        TranslateAnimation slideOut = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, -1f);
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        out.addAnimation(slideOut);
        out.addAnimation(fadeOut);
        out.setDuration(500);
        setOutAnimation(out);
        // Scrolling begins at construction; flips start once texts are added.
        startScroll();
    }

    public void startScroll() {
        // Clearing any pending run first keeps a single chain, however often this is called.
        stopScroll();
        if (scrollTask == null) {
            scrollTask = () -> {
                // With no texts yet there is nothing to flip (showNext divides by the child count).
                if (getChildCount() > 0) showNext();
                // The task reposts itself until stopScroll, so an interval of 5000 flips once
                // every 5 seconds.
                postDelayed(scrollTask, interval);
            };
        }
        post(scrollTask);
    }

    public void stopScroll() {
        if (scrollTask != null)
            removeCallbacks(scrollTask);
    }

    public final void updateTextView(int index) {
        int childCount = getChildCount();
        // Only retexts when the child count equals the list size and the index is a real child.
        if (childCount == texts.size() && index < childCount) {
            TextView oldTextView = (TextView) getChildAt(index);
            oldTextView.setText(texts.get(index));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // A pending flip would otherwise keep the view posting after detach; nothing here restarts
        // scrolling on reattach.
        stopScroll();
        super.onDetachedFromWindow();
    }

    public void setData(List<CharSequence> texts) {
        // The stored list is set only when none exists yet, and the loop below walks the stored
        // list.
        if (this.texts == null)
            this.texts = texts;
        int count = getChildCount();
        for (int index = 0; index < this.texts.size(); index++) {
            if (index < count) {
                TextView oldTextView = (TextView) getChildAt(index);
                oldTextView.setText(this.texts.get(index));
                updateTextView(index);
            } else {
                addTextView(this.texts.get(index));
            }
        }
    }

    public void setText(int index, CharSequence text) {
        if (texts == null)
            texts = new ArrayList<>();
        // An index at or past the child count appends, so with 3 children setText(5, t) adds the
        // text as entry 3.
        if (index >= getChildCount()) {
            texts.add(text);
            addTextView(text);
        } else {
            texts.set(index, text);
            updateTextView(index);
        }
    }
}
