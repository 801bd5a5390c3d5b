// Part of the ByteDance mediation SDK stand-in, with no counterpart in the real SDK: the plain view
// every stand-in ad shows, a solid shape with the word "Ad".
package com.bytedance.msdk.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AdPlaceholder {
    private AdPlaceholder() {
    }

    /**
     * A width or height of 0 or less fills the parent's width or wraps the text.
     */
    public static TextView create(Context context, int widthPx, int heightPx) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#607D8B"));
        view.setBackground(shape);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                widthPx > 0 ? widthPx : ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx > 0 ? heightPx : ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
