/*
 * Glide helpers that load images into views or preload them into Glide's caches. Each one first
 * checks isActivityDestroyed, so no request starts for a null context or a destroyed activity.
 * loadImage adds a placeholder and logs exceptions instead of throwing, while load and
 * preloadImage do neither.
 */
package app.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.lib.core.util.DisplayUtils;

import vip.qfq.component.R;

public class ImageLoadUtil {

    /**
     * Returns true for null, and for an activity that reports isDestroyed on API 17 or later. Any
     * other context, such as an application context, and any activity below API 17 count as alive.
     */
    public static boolean isActivityDestroyed(Context context) {
        if (context == null) {
            return true;
        } else if (context instanceof FragmentActivity) {
            if (Build.VERSION.SDK_INT >= 17 && ((FragmentActivity) context).isDestroyed()) {
                return true;
            }
        } else if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
                return true;
            }
        }
        return false;
    }


    public static void loadImage(Context context, String url, ImageView imageView) {
        if (isActivityDestroyed(context)) {
            return;
        }
        try {
            // The placeholder stays visible until the image arrives.
            RequestOptions glideOptions = new RequestOptions()
                    .placeholder(R.drawable.shape_default_img_bg);
            RequestBuilder<Drawable> glideBuilder = Glide.with(context).load(url);
            glideBuilder.apply(glideOptions);
            glideBuilder.into(imageView);
        } catch (Exception e) {
            // On failure the view keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    public static void loadImage(ImageView imageView, String url) {
        // Takes the context from the view, so the view must already be attached to an activity
        // context for the destroyed check to mean anything.
        loadImage(imageView.getContext(), url, imageView);
    }

    /**
     * Loads without a placeholder, for icons whose own tint and background must show.
     */
    public static void load(ImageView imageView, String url) {
        if (isActivityDestroyed(imageView.getContext())) {
            return;
        }
        // Binding Glide to the view ties the request to that view's lifecycle instead of a raw
        // context.
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * Fetches an image into Glide's caches before it is shown: a bottom tab icon at its size,
     * 42 dp for a protruding tab and 24 dp for a normal one.
     */
    public static void preloadImage(Context context, String url, boolean protruding) {
        if (TextUtils.isEmpty(url) || isActivityDestroyed(context)) {
            return;
        }
        int size = DisplayUtils.dpToPx(context, protruding ? 42 : 24);
        // Width and height are equal, so the cached entry matches a square icon of that size.
        Glide.with(context).load(url).preload(size, size);
    }
}
