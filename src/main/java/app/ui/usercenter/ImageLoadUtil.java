package app.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import f.c.a.c_2;
import f.c.a.i_2;
import f.c.a.r.e_2;

import vip.qfq.component.R;

public class ImageLoadUtil {

    /**
     * A null context counts as destroyed. isDestroyed exists only from API 17, so below that a
     * non-null context always counts as alive. Non-activity contexts are never reported destroyed.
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


    /**
     * Skips destroyed activities. Errors while building the request are printed and swallowed.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if (isActivityDestroyed(context)) {
            return;
        }
        try {
            e_2 glideOptions = new e_2()
                    .U(R.drawable.shape_default_img_bg);
            i_2<Drawable> glideBuilder = c_2.t(context).o(url);
            glideBuilder.a(glideOptions);
            glideBuilder.k(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
